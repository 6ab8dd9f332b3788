/*
 * Holds one tag category: id, name and the bisShowImg flag that picks how its tags are shown. It
 * can be passed through a Parcel.
 */
package com.calvilor.sylario.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标签分类。bisShowImg 为 1 时该分类的标签显示成带图的格子，否则显示成文字标签。
 */
public class Classification implements Parcelable {
    private int id;
    private String name;
    /**
     * Kept as an int: 1 means picture cells, and any other value means word tags.
     */
    private int bisShowImg;

    public String getName() {
        return name;
    }

    public int getBisShowImg() {
        return bisShowImg;
    }

    /**
     * The only setter, so callers can change how a category is shown after loading it.
     */
    public void setBisShowImg(int bisShowImg) {
        this.bisShowImg = bisShowImg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, name and flag; the Parcel constructor reads them back in the same order.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.bisShowImg);
    }

    public Classification() {
    }

    protected Classification(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.bisShowImg = in.readInt();
    }

    public static final Parcelable.Creator<Classification> CREATOR = new Parcelable.Creator<Classification>() {
        @Override
        public Classification createFromParcel(Parcel source) {
            return new Classification(source);
        }

        @Override
        public Classification[] newArray(int size) {
            return new Classification[size];
        }
    };
}
