/*
 * Parcelable carrier for a page template's id and returnRefresh strings. writeToParcel and the
 * Parcel constructor handle id and then returnRefresh in the same order, and either may be null.
 */
package com.example.risenstapp.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 页面模板模型（viewTemplate）
 */
public class ViewTemplateModel implements Parcelable {
    //模板编号，决定打开的界面
    public String id;
    //返回时是否刷新，"false"为不刷新
    public String returnRefresh;

    public ViewTemplateModel() {
    }

    /**
     * Must stay in step with the write order in writeToParcel.
     */
    protected ViewTemplateModel(Parcel in) {
        this.id = in.readString();
        this.returnRefresh = in.readString();
    }

    public static final Creator<ViewTemplateModel> CREATOR = new Creator<ViewTemplateModel>() {
        @Override
        public ViewTemplateModel createFromParcel(Parcel source) {
            return new ViewTemplateModel(source);
        }

        @Override
        public ViewTemplateModel[] newArray(int size) {
            return new ViewTemplateModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.returnRefresh);
    }
}
