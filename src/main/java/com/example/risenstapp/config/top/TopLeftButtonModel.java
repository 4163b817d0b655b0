/*
 * Holds the header's left button settings as plain strings and supports two ways of copying:
 * Object.clone and a Parcel round trip. TopModel.clone calls clone here so that a cloned TopModel
 * gets its own left button rather than sharing one.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 左按钮
 */
public class TopLeftButtonModel implements Cloneable,Parcelable {

    /**
     * caption : 图标位于文字右侧
     * iconType : url
     * onClick : risen://sms-finish
     * visible : true
     * fontColor : "333333"
     */

    public String caption;
    public String iconType;
    public String iconUrl;
    public String onClick;
    public String visible;
    public String fontColor;

    public TopLeftButtonModel() {
    }

    /**
     * Must read the six strings in exactly the order writeToParcel writes them, or values land in
     * the wrong fields.
     */
    protected TopLeftButtonModel(Parcel in) {
        caption = in.readString();
        iconType = in.readString();
        iconUrl = in.readString();
        onClick = in.readString();
        visible = in.readString();
        fontColor = in.readString();
    }

    /**
     * Makes a field-by-field copy through Object.clone. Every field is an immutable String, so the
     * copy is independent of the original. Declaring Cloneable on the class is what lets
     * super.clone succeed instead of throwing.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static final Creator<TopLeftButtonModel> CREATOR = new Creator<TopLeftButtonModel>() {
        @Override
        public TopLeftButtonModel createFromParcel(Parcel in) {
            return new TopLeftButtonModel(in);
        }

        @Override
        public TopLeftButtonModel[] newArray(int size) {
            return new TopLeftButtonModel[size];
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
    }
}
