/*
 * Holds the settings of the carousel component as six strings and copies them through a Parcel.
 * The Parcel constructor reads in the same fixed order that writeToParcel writes, and CREATOR
 * rebuilds instances from that stream.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class CarouselListModel implements Parcelable {
    public String iconUrl;     //图片Url*
    public String iconType;    //图片类型*
    public String title;
    public String onClick;     //点击事件*
    public String fontColor;
    public String indicatorAlign;      //指示器布局模式



    /**
     * The read order must match writeToParcel field for field; title and fontColor take the third
     * and fifth slots.
     */
    protected CarouselListModel(Parcel in) {
        iconUrl = in.readString();
        iconType = in.readString();
        title = in.readString();
        onClick = in.readString();
        fontColor = in.readString();
        indicatorAlign = in.readString();
    }

    public static final Creator<CarouselListModel> CREATOR = new Creator<CarouselListModel>() {
        @Override
        public CarouselListModel createFromParcel(Parcel in) {
            return new CarouselListModel(in);
        }

        @Override
        public CarouselListModel[] newArray(int size) {
            return new CarouselListModel[size];
        }
    };

    /**
     * Leaves every field null for callers to fill.
     */
    public CarouselListModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconUrl);
        dest.writeString(iconType);
        dest.writeString(title);
        dest.writeString(onClick);
        dest.writeString(fontColor);
        dest.writeString(indicatorAlign);
    }
}
