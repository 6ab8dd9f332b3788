/*
 * Response wrapper for the detail of one material. Its data is a nested MaterialDetailData that
 * holds the Material itself plus its list of MaterialWord entries. Both the outer response and the
 * nested holder are Parcelable. The outer class writes the BaseResponse fields first and then the
 * holder as one Parcelable, and the holder writes the item before the list. Reading mirrors this
 * order exactly, so any new field must be added at the same position on both sides.
 */
package com.calvilor.sylario.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvilor.sylario.bean.common.Material;
import com.calvilor.sylario.bean.common.MaterialWord;

import java.util.List;

public class MaterialDetailResponse extends BaseResponse {
    private MaterialDetailData data;

    public void setData(MaterialDetailData data) {
        this.data = data;
    }

    public MaterialDetailData getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable also records the holder's class name, which is why the reader passes the
        // class loader of MaterialDetailData.
        dest.writeParcelable(this.data, flags);
    }

    public MaterialDetailResponse() {
    }

    protected MaterialDetailResponse(Parcel in) {
        super(in);
        this.data = in.readParcelable(MaterialDetailData.class.getClassLoader());
    }

    public static final Parcelable.Creator<MaterialDetailResponse> CREATOR = new Parcelable.Creator<MaterialDetailResponse>() {
        @Override
        public MaterialDetailResponse createFromParcel(Parcel source) {
            return new MaterialDetailResponse(source);
        }

        @Override
        public MaterialDetailResponse[] newArray(int size) {
            return new MaterialDetailResponse[size];
        }
    };

    /**
     * Payload of the detail response: one material and the words attached to it.
     */
    public static class MaterialDetailData implements Parcelable {
        private Material item;
        private List<MaterialWord> list;

        public void setItem(Material item) {
            this.item = item;
        }

        public void setList(List<MaterialWord> list) {
            this.list = list;
        }

        public Material getItem() {
            return item;
        }

        public List<MaterialWord> getList() {
            return list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The item is written with flags 0, then the list; the constructor below reads them in
            // this same order.
            dest.writeParcelable(this.item, 0);
            dest.writeTypedList(this.list);
        }

        public MaterialDetailData() {
        }

        protected MaterialDetailData(Parcel in) {
            // A null item or list comes back as null, because both writers record null explicitly.
            this.item = in.readParcelable(Material.class.getClassLoader());
            this.list = in.createTypedArrayList(MaterialWord.CREATOR);
        }

        public static final Parcelable.Creator<MaterialDetailData> CREATOR = new Parcelable.Creator<MaterialDetailData>() {
            @Override
            public MaterialDetailData createFromParcel(Parcel source) {
                return new MaterialDetailData(source);
            }

            @Override
            public MaterialDetailData[] newArray(int size) {
                return new MaterialDetailData[size];
            }
        };
    }
}
