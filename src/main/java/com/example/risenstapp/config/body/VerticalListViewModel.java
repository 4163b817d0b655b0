/*
 * Holds one row of a vertical list: icon, title, background color and click action, all as
 * strings. The row can be passed through a Parcel, with writeToParcel and the constructor sharing
 * one sequence and CREATOR handing that constructor to the platform.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 纵向视图列表Model
 */
public class VerticalListViewModel implements Parcelable {
    public String iconUrl; //图标地址
    public String title; //标题
    public String backgroundColor; //背景颜色
    public String iconType; //图标类型
    public String onClick; //点击事件


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence is iconUrl, iconType, title, onClick, backgroundColor, which is not the
     * declaration order. The constructor reads the same sequence, and that match is what keeps
     * values in place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconType);
        dest.writeString(this.title);
        dest.writeString(this.onClick);
        dest.writeString(this.backgroundColor);
    }

    public VerticalListViewModel() {
    }

    /**
     * Any reordering here must be copied in writeToParcel.
     */
    protected VerticalListViewModel(Parcel in) {
        this.iconUrl = in.readString();
        this.iconType = in.readString();
        this.title = in.readString();
        this.onClick = in.readString();
        this.backgroundColor = in.readString();
    }

    public static final Parcelable.Creator<VerticalListViewModel> CREATOR = new Parcelable.Creator<VerticalListViewModel>() {
        @Override
        public VerticalListViewModel createFromParcel(Parcel source) {
            return new VerticalListViewModel(source);
        }

        @Override
        public VerticalListViewModel[] newArray(int size) {
            return new VerticalListViewModel[size];
        }
    };
}
