/*
 * Response wrapper that carries a single Advertise on top of the common BaseResponse fields, and
 * is Parcelable so it can pass through a Parcel. The parent writes its fields first, and the
 * Parcel constructor reads them back through super(in) in the same order. The advertise comes
 * after them.
 */
package com.calvilor.sylario.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvilor.sylario.bean.common.Advertise;

public class AdvertiseResponse extends BaseResponse {

    private Advertise data;

    public void setData(Advertise data) {
        this.data = data;
    }

    public Advertise getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This must stay the last write so that it matches the read order in the Parcel
        // constructor.
        dest.writeParcelable(this.data, flags);
    }

    public AdvertiseResponse() {
    }

    protected AdvertiseResponse(Parcel in) {
        super(in);
        this.data = in.readParcelable(Advertise.class.getClassLoader());
    }

    public static final Parcelable.Creator<AdvertiseResponse> CREATOR = new Parcelable.Creator<AdvertiseResponse>() {
        @Override
        public AdvertiseResponse createFromParcel(Parcel source) {
            return new AdvertiseResponse(source);
        }

        @Override
        public AdvertiseResponse[] newArray(int size) {
            return new AdvertiseResponse[size];
        }
    };
}
