/*
 * Response wrapper that carries a list of MaterialShare entries after the BaseResponse fields, and
 * is Parcelable so it can be passed through a Parcel. The list is stored with writeTypedList, so
 * each element is written without its class name and read back through MaterialShare.CREATOR.
 */
package com.calvilor.sylario.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvilor.sylario.bean.common.MaterialShare;

import java.util.List;

public class ShareMaterialResponse extends BaseResponse {
    private List<MaterialShare> data;

    public List<MaterialShare> getData() {
        return data;
    }

    public void setData(List<MaterialShare> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.data);
    }

    public ShareMaterialResponse() {
    }

    protected ShareMaterialResponse(Parcel in) {
        super(in);
        // This must follow super(in) so the parent's fields are consumed before the list, matching
        // writeToParcel.
        this.data = in.createTypedArrayList(MaterialShare.CREATOR);
    }

    public static final Parcelable.Creator<ShareMaterialResponse> CREATOR = new Parcelable.Creator<ShareMaterialResponse>() {
        @Override
        public ShareMaterialResponse createFromParcel(Parcel source) {
            return new ShareMaterialResponse(source);
        }

        @Override
        public ShareMaterialResponse[] newArray(int size) {
            return new ShareMaterialResponse[size];
        }
    };
}
