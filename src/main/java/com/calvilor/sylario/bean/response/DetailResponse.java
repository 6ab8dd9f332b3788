/*
 * Pairs a downloaded picture file with its MaterialDetailResponse so both can travel in one
 * Parcel, for example as an Intent extra. The file is flattened to its absolute path string and
 * rebuilt as a File on the reading side. The detail is nested as its own Parcelable.
 */
package com.calvilor.sylario.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * 带给编辑页的模板：已下载的图片文件和模板详情
 */
public class DetailResponse implements Parcelable {
    private File picFile;
    private MaterialDetailResponse detailResponse;

    public DetailResponse(File picFile, MaterialDetailResponse detailResponse) {
        this.picFile = picFile;
        this.detailResponse = detailResponse;
    }

    public File getPicFile() {
        return picFile;
    }

    public MaterialDetailResponse getDetailResponse() {
        return detailResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The file goes as its path; the Parcel constructor reads path then detail in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null file is written as a null string, so the reader can tell it apart and leave
        // picFile null.
        dest.writeString(this.picFile == null ? null : this.picFile.getAbsolutePath());
        dest.writeParcelable(this.detailResponse, flags);
    }

    protected DetailResponse(Parcel in) {
        String path = in.readString();
        this.picFile = path == null ? null : new File(path);
        // The class loader of MaterialDetailResponse is passed so readParcelable can find its
        // CREATOR.
        this.detailResponse = in.readParcelable(MaterialDetailResponse.class.getClassLoader());
    }

    public static final Parcelable.Creator<DetailResponse> CREATOR = new Parcelable.Creator<DetailResponse>() {
        @Override
        public DetailResponse createFromParcel(Parcel source) {
            return new DetailResponse(source);
        }

        @Override
        public DetailResponse[] newArray(int size) {
            return new DetailResponse[size];
        }
    };
}
