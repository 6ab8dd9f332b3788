/*
 * Holds one shared picture from the square: its own id, the template id, name, thumbnail, large
 * picture, GIF flag, and share and like counts. It can be passed through a Parcel.
 */
package com.calvilor.sylario.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广场里别人分享的图片。itemId 是做图所用模板的 id，用户自己上传的图为 0；
 * shareNum、likeNum 是分享数和收藏数。
 */
public class MaterialShare implements Parcelable {
    private int id;
    /**
     * 0 here marks a picture the user uploaded, not one made from a template.
     */
    private int itemId;
    private String name;
    private String picPath;
    private String shareImageUrl;
    private boolean gif;
    private int shareNum;
    private int likeNum;

    public int getId() {
        return id;
    }

    public int getItemId() {
        return itemId;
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

    public int getShareNum() {
        return shareNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.itemId);
        dest.writeString(this.name);
        dest.writeString(this.picPath);
        dest.writeString(this.shareImageUrl);
        // The GIF flag goes as one byte between the strings and the two counts; the reading
        // constructor expects the same position.
        dest.writeByte(this.gif ? (byte) 1 : (byte) 0);
        dest.writeInt(this.shareNum);
        dest.writeInt(this.likeNum);
    }

    public MaterialShare() {
    }

    /**
     * Reads the eight values in writeToParcel's order; any mismatch in order or type corrupts the
     * later fields.
     */
    protected MaterialShare(Parcel in) {
        this.id = in.readInt();
        this.itemId = in.readInt();
        this.name = in.readString();
        this.picPath = in.readString();
        this.shareImageUrl = in.readString();
        this.gif = in.readByte() != 0;
        this.shareNum = in.readInt();
        this.likeNum = in.readInt();
    }

    /**
     * Used by Android to rebuild instances and arrays of MaterialShare from a Parcel.
     */
    public static final Parcelable.Creator<MaterialShare> CREATOR = new Parcelable.Creator<MaterialShare>() {
        @Override
        public MaterialShare createFromParcel(Parcel source) {
            return new MaterialShare(source);
        }

        @Override
        public MaterialShare[] newArray(int size) {
            return new MaterialShare[size];
        }
    };
}
