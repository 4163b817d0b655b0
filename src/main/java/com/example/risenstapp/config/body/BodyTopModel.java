/*
 * Describes one entry of the body's top area, as six strings that a Parcel copies in a fixed
 * order. BodyModel keeps these entries in its bodyTop list and parcels them as list elements.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

//顶部页全局变量
public class BodyTopModel implements Parcelable {
    public String caption;                              //标题*
    public String iconUrl;                              //图标路径
    public String iconType;                             //图标类型
    public String onClick;                              //点击事件*
    public String count;                                //中间数量
    public String requireField;                         //请求字段（规划中）

    /**
     * Reads in the same order writeToParcel writes. With six String fields, dropping or moving one
     * line shifts every later value, for example putting count into requireField.
     */
    protected BodyTopModel(Parcel in) {
        caption = in.readString();
        iconUrl = in.readString();
        iconType = in.readString();
        onClick = in.readString();
        count = in.readString();
        requireField = in.readString();
    }

    public static final Creator<BodyTopModel> CREATOR = new Creator<BodyTopModel>() {
        @Override
        public BodyTopModel createFromParcel(Parcel in) {
            return new BodyTopModel(in);
        }

        @Override
        public BodyTopModel[] newArray(int size) {
            return new BodyTopModel[size];
        }
    };

    /**
     * All fields start null; null strings survive the parcel round trip as null.
     */
    public BodyTopModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(caption);
        dest.writeString(iconUrl);
        dest.writeString(iconType);
        dest.writeString(onClick);
        dest.writeString(count);
        dest.writeString(requireField);
    }
}
