/*
 * Response wrapper whose data is a list of TagListData groups, each pairing one Classification
 * with the Tag list under it. The outer list is written with writeList, so every element goes
 * through writeValue together with its class name. Inside each group the tags use a typed list,
 * read back through Tag.CREATOR. The parent fields from BaseResponse come first in both
 * directions.
 */
package com.calvilor.sylario.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvilor.sylario.bean.common.Classification;
import com.calvilor.sylario.bean.common.Tag;

import java.util.ArrayList;
import java.util.List;

public class TagListResponse extends BaseResponse {

    private List<TagListData> data;

    public void setData(List<TagListData> data) {
        this.data = data;
    }

    public List<TagListData> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList writes a null list as -1. On reading, the constructor's empty ArrayList is
        // left empty in that case, so a null list comes back as an empty one.
        dest.writeList(this.data);
    }

    public TagListResponse() {
    }

    protected TagListResponse(Parcel in) {
        super(in);
        // readList fills an existing list rather than creating one, so the list must be made
        // first. The class loader lets the element class names written by writeList be resolved.
        this.data = new ArrayList<TagListData>();
        in.readList(this.data, TagListData.class.getClassLoader());
    }

    public static final Parcelable.Creator<TagListResponse> CREATOR = new Parcelable.Creator<TagListResponse>() {
        @Override
        public TagListResponse createFromParcel(Parcel source) {
            return new TagListResponse(source);
        }

        @Override
        public TagListResponse[] newArray(int size) {
            return new TagListResponse[size];
        }
    };

    /**
     * One group of the tag list: a classification and the tags that belong to it.
     */
    public static class TagListData implements Parcelable {

        private Classification dtTypeModel;

        private List<Tag> tagList;

        public void setDtTypeModel(Classification dtTypeModel) {
            this.dtTypeModel = dtTypeModel;
        }

        public void setTagList(List<Tag> tagList) {
            this.tagList = tagList;
        }

        public Classification getDtTypeModel() {
            return dtTypeModel;
        }

        public List<Tag> getTagList() {
            return tagList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Classification first, then tags; the constructor below reads them in the same order.
            dest.writeParcelable(this.dtTypeModel, 0);
            dest.writeTypedList(this.tagList);
        }

        public TagListData() {
        }

        protected TagListData(Parcel in) {
            this.dtTypeModel = in.readParcelable(Classification.class.getClassLoader());
            this.tagList = in.createTypedArrayList(Tag.CREATOR);
        }

        public static final Parcelable.Creator<TagListData> CREATOR = new Parcelable.Creator<TagListData>() {
            @Override
            public TagListData createFromParcel(Parcel source) {
                return new TagListData(source);
            }

            @Override
            public TagListData[] newArray(int size) {
                return new TagListData[size];
            }
        };
    }
}
