/*
 * Response wrapper that holds a list of Material items after the BaseResponse fields, and is
 * Parcelable so it can be passed between components. Parent fields are written and read first,
 * then the list as a typed list through Material.CREATOR.
 */
package com.calvilor.sylario.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvilor.sylario.bean.common.Material;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门列表
 */
public class HotMarerialResponse extends BaseResponse {
    private List<Material> data;

    /**
     * Only an ArrayList is accepted here, although the field and the getter use the List type.
     */
    public void setData(ArrayList<Material> data) {
        this.data = data;
    }

    public List<Material> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list is written as a length of -1, and createTypedArrayList turns that back into
        // null, so null survives the round trip.
        dest.writeTypedList(this.data);
    }

    public HotMarerialResponse() {
    }

    protected HotMarerialResponse(Parcel in) {
        super(in);
        this.data = in.createTypedArrayList(Material.CREATOR);
    }

    public static final Parcelable.Creator<HotMarerialResponse> CREATOR = new Parcelable.Creator<HotMarerialResponse>() {
        @Override
        public HotMarerialResponse createFromParcel(Parcel source) {
            return new HotMarerialResponse(source);
        }

        @Override
        public HotMarerialResponse[] newArray(int size) {
            return new HotMarerialResponse[size];
        }
    };
}
