/*
 * Holds the settings for one button of a content-top bar: action, icon, caption, visibility and
 * two type strings. The button is written to and read from a Parcel in one shared sequence, so
 * ContentTopModel can nest it with writeParcelable.
 */
package com.example.risenstapp.config.body.contenttop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * contentTop控件的button参数Model
 */
public class ContentTopButtonModel implements Parcelable {
    public String onClick; //点击事件
    public String iconUrl; //图标
    public String caption; //显示文字
    /**
     * visible is a string rather than a boolean, so the view code that reads it decides what
     * counts as shown.
     */
    public String visible; //是否显示
    public String iconType; //图标属性
    public String timeType;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six strings in declaration order; the constructor reads the same six in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.onClick);
        dest.writeString(this.iconUrl);
        dest.writeString(this.caption);
        dest.writeString(this.visible);
        dest.writeString(this.iconType);
        dest.writeString(this.timeType);
    }

    public ContentTopButtonModel() {
    }

    /**
     * timeType is read last, matching its position as the last string written.
     */
    protected ContentTopButtonModel(Parcel in) {
        this.onClick = in.readString();
        this.iconUrl = in.readString();
        this.caption = in.readString();
        this.visible = in.readString();
        this.iconType = in.readString();
        this.timeType = in.readString();
    }

    /**
     * Uses the Parcelable.Creator interface through its short name.
     */
    public static final Creator<ContentTopButtonModel> CREATOR = new Creator<ContentTopButtonModel>() {
        @Override
        public ContentTopButtonModel createFromParcel(Parcel source) {
            return new ContentTopButtonModel(source);
        }

        @Override
        public ContentTopButtonModel[] newArray(int size) {
            return new ContentTopButtonModel[size];
        }
    };
}
