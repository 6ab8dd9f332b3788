/*
 * Response holding a list of Tag, parcelled by writing BaseResponse's code and message first and
 * then the tags as a typed list.
 */
package com.calvilor.sylario.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvilor.sylario.bean.common.Tag;

import java.util.List;

/**
 * 热门标签，也用于按类型取标签
 */
public class HotTagListResponse extends BaseResponse {
    private List<Tag> data;

    public List<Tag> getData() {
        return data;
    }

    public void setData(List<Tag> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first because the Parcel constructor calls super(in) before reading
        // the list. Swapping either order would misread every field.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.data);
    }

    public HotTagListResponse() {
    }

    protected HotTagListResponse(Parcel in) {
        super(in);
        // createTypedArrayList rebuilds each Tag through Tag.CREATOR, matching writeTypedList in
        // writeToParcel.
        this.data = in.createTypedArrayList(Tag.CREATOR);
    }

    public static final Parcelable.Creator<HotTagListResponse> CREATOR = new Parcelable.Creator<HotTagListResponse>() {
        @Override
        public HotTagListResponse createFromParcel(Parcel source) {
            return new HotTagListResponse(source);
        }

        @Override
        public HotTagListResponse[] newArray(int size) {
            return new HotTagListResponse[size];
        }
    };
}
