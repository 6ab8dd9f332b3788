/*
 * Holds one tag's id, name and picture path, and moves it between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must handle id, name and picPath in the same order.
 */
package com.calvilor.sylario.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标签：名字和封面图，点开是该标签下的图片或模板
 */
public class Tag implements Parcelable {
    private int id;
    private String name;
    private String picPath;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicPath() {
        return picPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (id, name, picPath) must match the read order in Tag(Parcel). A new
        // field has to be added at the same position in both.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.picPath);
    }

    public Tag() {
    }

    protected Tag(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.picPath = in.readString();
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel source) {
            return new Tag(source);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
