/*
 * Carries one piece of text, either a template's suggested word or text typed in the editor. It
 * can be passed through a Parcel.
 */
package com.calvilor.sylario.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 模板的一条配字；编辑页输入时也用它把文字发给贴纸
 */
public class MaterialWord implements Parcelable {
    private String word;

    public String getWord() {
        return word;
    }

    /**
     * Settable, so the editor can reuse one instance for each new piece of typed text.
     */
    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field, so writing and reading the Parcel is a single string each way.
        dest.writeString(this.word);
    }

    public MaterialWord() {
    }

    protected MaterialWord(Parcel in) {
        this.word = in.readString();
    }

    public static final Parcelable.Creator<MaterialWord> CREATOR = new Parcelable.Creator<MaterialWord>() {
        @Override
        public MaterialWord createFromParcel(Parcel source) {
            return new MaterialWord(source);
        }

        @Override
        public MaterialWord[] newArray(int size) {
            return new MaterialWord[size];
        }
    };
}
