/*
 * Describes one header button (caption, icon source and placement, click action, visibility, font
 * and background colour, type and a hint count), keeps every value as a string, and packs it into
 * a Parcel for transfer. Instances are the elements of the button lists in TopLeftContentModel,
 * TopMiddleContentModel and TopRightContentModel.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 顶部头部中间按钮
 */
public class TopButtonModel implements Parcelable {

    /**
     * caption : 图标位于文字下方
     * iconType : url
     * onClick : risen://false-finish
     * visible : true
     * iconDirection : down
     * fontSize : 12.0
     * fontColor : "333333"
     * backgroundCcolor : "333333"
     * type : 图标
     * hintCount : test:test.ftl
     */

    public String caption;
    public String iconType;
    public String iconUrl;
    public String onClick;
    public String visible;
    public String iconDirection;
    /**
     * Kept as text such as "12.0"; nothing in this class converts it to a number.
     */
    public String fontSize;
    public String fontColor;
    public String backgroundCcolor;
    public String type;
    public String hintCount;

    public TopButtonModel() {
    }

    /**
     * After the first five fields the parcel order is fontColor, iconDirection, type,
     * backgroundCcolor, hintCount, fontSize, which differs from the declaration order.
     * writeToParcel uses the same sequence, so a new field must be added at the same position in
     * both methods.
     */
    protected TopButtonModel(Parcel in) {
        caption = in.readString();
        iconType = in.readString();
        iconUrl = in.readString();
        onClick = in.readString();
        visible = in.readString();
        fontColor = in.readString();
        iconDirection = in.readString();
        type = in.readString();
        backgroundCcolor = in.readString();
        hintCount = in.readString();
        fontSize = in.readString();
    }

    public static final Creator<TopButtonModel> CREATOR = new Creator<TopButtonModel>() {
        @Override
        public TopButtonModel createFromParcel(Parcel in) {
            return new TopButtonModel(in);
        }

        @Override
        public TopButtonModel[] newArray(int size) {
            return new TopButtonModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(caption);
        dest.writeString(iconType);
        dest.writeString(iconUrl);
        dest.writeString(onClick);
        dest.writeString(visible);
        dest.writeString(fontColor);
        dest.writeString(iconDirection);
        dest.writeString(type);
        dest.writeString(backgroundCcolor);
        dest.writeString(hintCount);
        dest.writeString(fontSize);
    }
}
