/*
 * Holds the header's right button settings, including requireField, as strings, and can be copied
 * by clone or sent through a Parcel. TopModel.clone calls clone here so that a cloned header gets
 * its own right button. The seven strings are written and read in one order: caption, iconType,
 * iconUrl, onClick, visible, requireField, fontColor.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 右按钮
 */
public class TopRightButtonModel implements Cloneable,Parcelable {

    /**
     * caption : 图标位于文字下方
     * iconType : url
     * onClick : risen://sms-finish
     * visible : true
     * requireField : 发货单位
     * fontColor : #333333
     */

    public String caption;
    public String iconType;
    public String iconUrl;
    public String onClick;
    public String visible;
    public String requireField;
    public String fontColor;

    public TopRightButtonModel() {
    }

    protected TopRightButtonModel(Parcel in) {
        caption = in.readString();
        iconType = in.readString();
        iconUrl = in.readString();
        onClick = in.readString();
        visible = in.readString();
        requireField = in.readString();
        fontColor = in.readString();
    }

    /**
     * Made public so TopModel can call it. A shallow copy is complete here because every field is
     * an immutable String.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static final Creator<TopRightButtonModel> CREATOR = new Creator<TopRightButtonModel>() {
        @Override
        public TopRightButtonModel createFromParcel(Parcel in) {
            return new TopRightButtonModel(in);
        }

        @Override
        public TopRightButtonModel[] newArray(int size) {
            return new TopRightButtonModel[size];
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
        dest.writeString(requireField);
        dest.writeString(fontColor);
    }
}
