/*
 * Holds one template: id, name, thumbnail path, large share picture, and gif and unlock flags. It
 * can be passed through a Parcel, with the two booleans written as bytes.
 */
package com.calvilor.sylario.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 模板：列表里的缩略图 picPath，编辑和分享用的大图 shareImageUrl。
 * gif 为 true 时是动图模板，否则按静图（jpg）处理；unlock 为 true 的模板不用解锁就能发送。
 */
public class Material implements Parcelable {
    private int id;
    private String name;
    private String picPath;
    private String shareImageUrl;
    private boolean gif;
    private boolean unlock;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public boolean isGif() {
        return gif;
    }

    /**
     * Every template that is not a GIF is rendered as a still picture.
     */
    public boolean isJpg() {
        // Derived rather than stored: a template is either GIF or still, never both and never
        // neither.
        return !gif;
    }

    public boolean isUnlock() {
        return unlock;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.picPath);
        dest.writeString(this.shareImageUrl);
        // Parcel has no boolean write here, so each flag goes as one byte, 1 or 0, and is read
        // back as byte != 0.
        dest.writeByte(this.gif ? (byte) 1 : (byte) 0);
        dest.writeByte(this.unlock ? (byte) 1 : (byte) 0);
    }

    public Material() {
    }

    /**
     * Reads the six values in exactly the order writeToParcel wrote them; adding a field means
     * changing both places.
     */
    protected Material(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.picPath = in.readString();
        this.shareImageUrl = in.readString();
        this.gif = in.readByte() != 0;
        this.unlock = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Material> CREATOR = new Parcelable.Creator<Material>() {
        @Override
        public Material createFromParcel(Parcel source) {
            return new Material(source);
        }

        @Override
        public Material[] newArray(int size) {
            return new Material[size];
        }
    };
}
