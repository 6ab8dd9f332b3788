/*
 * A checked exception that carries an integer error code next to its message, and can be written
 * to and rebuilt from an Android Parcel so the code and message travel together.
 */
package com.belvivio.fhjl.zalnovel.downloader.exception;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A download failure with its error code; parcelable so it can reach a listener in another
 * process.
 */
public class DownloadException extends Exception implements Parcelable {
    private final int errorCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    protected DownloadException(Parcel in) {
        // Reads the code first and then the message, the same order writeToParcel writes them. If
        // either side's order changed, the int and the string would be read from the wrong places.
        this(in.readInt(), in.readString());
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the code and the message are written, so the cause and the stack trace are not
        // carried across.
        dest.writeInt(errorCode);
        dest.writeString(getMessage());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadException> CREATOR = new Creator<DownloadException>() {
        @Override
        public DownloadException createFromParcel(Parcel in) {
            return new DownloadException(in);
        }

        @Override
        public DownloadException[] newArray(int size) {
            return new DownloadException[size];
        }
    };
}
