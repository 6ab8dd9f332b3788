package com.calvilor.sylario.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 接口返回的公共部分：状态码和说明。code 为 200 时表示成功，data 由各子类自己带。
 * Serializable so a response can be kept in ACache as an object.
 */
public class BaseResponse implements Parcelable, Serializable {

    public static final int CODE_SUCCESS = 200;

    private int code;
    private String msg;

    /**
     * True only for code 200. Any other code, including 0 when unset, counts as failure.
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses call this first and read the same fields back first in their Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.msg);
    }

    public BaseResponse() {
    }

    /**
     * Must mirror writeToParcel: int code first, then the msg string.
     */
    protected BaseResponse(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
    }

    /**
     * Rebuilds only the base fields. A subclass needs its own CREATOR to get its data back.
     */
    public static final Parcelable.Creator<BaseResponse> CREATOR = new Parcelable.Creator<BaseResponse>() {
        @Override
        public BaseResponse createFromParcel(Parcel source) {
            return new BaseResponse(source);
        }

        @Override
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };
}
