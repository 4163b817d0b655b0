/*
 * Describes one item of a switch-button group (caption, click action, icon url, icon type and item
 * type), all kept as strings. It is parceled field by field in the order caption, onClick,
 * iconUrl, iconType, type. The same order is used to read it back when TopSwitchButtonModel
 * unpacks its list.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * top中imageview中按钮item
 */
public class TopSwitchItemModel implements Cloneable,Parcelable {

    /**
     * caption : 交接班预览
     * onClick : risen://sms-finish
     * iconType : url
     * type : 图片
     */

    public String caption;
    public String onClick;
    public String iconUrl;
    public String iconType;
    public String type;

    public TopSwitchItemModel() {
    }

    /**
     * Reading out of order would hand values to the wrong fields; for example, swapping two reads
     * would exchange iconUrl and iconType.
     */
    protected TopSwitchItemModel(Parcel in) {
        caption = in.readString();
        onClick = in.readString();
        iconUrl = in.readString();
        iconType = in.readString();
        type = in.readString();
    }

    /**
     * Shallow copy through Object.clone, which is complete because every field is an immutable
     * String. It is protected, so only this package and subclasses can call it.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static final Creator<TopSwitchItemModel> CREATOR = new Creator<TopSwitchItemModel>() {
        @Override
        public TopSwitchItemModel createFromParcel(Parcel in) {
            return new TopSwitchItemModel(in);
        }

        @Override
        public TopSwitchItemModel[] newArray(int size) {
            return new TopSwitchItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(caption);
        dest.writeString(onClick);
        dest.writeString(iconUrl);
        dest.writeString(iconType);
        dest.writeString(type);
    }
}
