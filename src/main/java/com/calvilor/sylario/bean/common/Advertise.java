/*
 * Holds one advertisement: its picture path, link target and optional app name and package.
 * linkType picks what a tap does, and the three is* checks test it against the LINK constants. It
 * can pass through a Parcel and can also be stored as a Serializable object.
 */
package com.calvilor.sylario.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 广告：图片 filePath，点击后按 linkType 下载应用（1）、打开网页（2）或不跳转（0）。
 * Serializable because the splash ad is kept in ACache as an object.
 */
public class Advertise implements Parcelable, Serializable {
    /**
     * The only values the three checks recognise; any other linkType makes all three return false.
     */
    public static final int LINK_NONE = 0;
    public static final int LINK_APK = 1;
    public static final int LINK_WEBPAGE = 2;

    private int id;
    private String name;
    private String filePath;
    private int linkType;
    private String url;
    private String appName;
    private String packageName;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isApkDownload() {
        return linkType == LINK_APK;
    }

    public boolean isWebpage() {
        return linkType == LINK_WEBPAGE;
    }

    public boolean isNoLink() {
        return linkType == LINK_NONE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven values; the Parcel constructor must read them back in this same order and
        // with the same types, or every later field is misread.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.filePath);
        dest.writeInt(this.linkType);
        dest.writeString(this.url);
        dest.writeString(this.appName);
        dest.writeString(this.packageName);
    }

    /**
     * A no-argument constructor, so an instance can be built first and then have its fields filled
     * in.
     */
    public Advertise() {
    }

    protected Advertise(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.filePath = in.readString();
        this.linkType = in.readInt();
        this.url = in.readString();
        this.appName = in.readString();
        this.packageName = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, for example when an Advertise is
     * put into an Intent.
     */
    public static final Parcelable.Creator<Advertise> CREATOR = new Parcelable.Creator<Advertise>() {
        @Override
        public Advertise createFromParcel(Parcel source) {
            return new Advertise(source);
        }

        @Override
        public Advertise[] newArray(int size) {
            return new Advertise[size];
        }
    };
}
