/*
 * Holds the settings of one news introduction entry, namely icon url and type, title, font color,
 * click action and view type, all as strings. The class copies them through an Android Parcel in
 * one fixed order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsIntroduceViewModel implements Parcelable {
    public String iconUrl;
    public String iconType;
    public String title;//标题
    public String fontColor;
    public String onClick;
    public String viewType;//类型，标题 子项图片  多张图片

    public NewsIntroduceViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six strings in declaration order. Nothing in the stream names them, so the Parcel
     * constructor must read them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconType);
        dest.writeString(this.title);
        dest.writeString(this.fontColor);
        dest.writeString(this.onClick);
        dest.writeString(this.viewType);
    }

    /**
     * Mirrors writeToParcel read for read; changing the order of either one alone mixes up the
     * fields.
     */
    protected NewsIntroduceViewModel(Parcel in) {
        this.iconUrl = in.readString();
        this.iconType = in.readString();
        this.title = in.readString();
        this.fontColor = in.readString();
        this.onClick = in.readString();
        this.viewType = in.readString();
    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor when the framework unparcels them.
     */
    public static final Parcelable.Creator<NewsIntroduceViewModel> CREATOR = new Parcelable.Creator<NewsIntroduceViewModel>() {
        @Override
        public NewsIntroduceViewModel createFromParcel(Parcel source) {
            return new NewsIntroduceViewModel(source);
        }

        @Override
        public NewsIntroduceViewModel[] newArray(int size) {
            return new NewsIntroduceViewModel[size];
        }
    };
}
