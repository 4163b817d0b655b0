/*
 * Parcelable holder for a page's data source; its one field, ds_Main, carries the url and tempUrl
 * strings. Both classes must write and read fields in the same order, which Parcel requires. The
 * outer model nests DsMain as a parcelable, so DsMain's class loader is passed when reading. A new
 * field has to be added at the same position in writeToParcel and in the Parcel constructor.
 */
package com.example.risenstapp.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 页面数据源模型（viewData）
 */
public class ViewDataModel implements Parcelable {
    /**
     * May be null; writeParcelable and readParcelable carry a null through unchanged.
     */
    public DsMain ds_Main;

    public ViewDataModel() {
    }

    /**
     * 主数据源：url 为数据地址，tempUrl 为修改密码等使用的地址模板
     */
    public static class DsMain implements Parcelable {
        public String url;
        public String tempUrl;

        public DsMain() {
        }

        /**
         * Reads url and then tempUrl, mirroring the order in writeToParcel.
         */
        protected DsMain(Parcel in) {
            this.url = in.readString();
            this.tempUrl = in.readString();
        }

        /**
         * Used by readParcelable when the outer ViewDataModel is rebuilt from a parcel.
         */
        public static final Creator<DsMain> CREATOR = new Creator<DsMain>() {
            @Override
            public DsMain createFromParcel(Parcel source) {
                return new DsMain(source);
            }

            @Override
            public DsMain[] newArray(int size) {
                return new DsMain[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.tempUrl);
        }
    }

    protected ViewDataModel(Parcel in) {
        this.ds_Main = in.readParcelable(DsMain.class.getClassLoader());
    }

    public static final Creator<ViewDataModel> CREATOR = new Creator<ViewDataModel>() {
        @Override
        public ViewDataModel createFromParcel(Parcel source) {
            return new ViewDataModel(source);
        }

        @Override
        public ViewDataModel[] newArray(int size) {
            return new ViewDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.ds_Main, flags);
    }
}
