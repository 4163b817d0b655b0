/*
 * Holds one tab of a form view's tab bar: data set, click action, title, id, value and three
 * colors, all as strings. FormViewModel writes a list of these with writeList, and each tab then
 * packs its own fields through writeToParcel and the Parcel constructor in declaration order.
 */
package com.example.risenstapp.config.body.formview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *	TabLayout 标签列表model
 */
public class TabLayoutModel implements Parcelable {
    public String dataset; //细则类型
    public String onClick; //点击事件
    public String title; //标题
    public String id; //唯一标识
    public String value; //值
    /**
     * The colors stay unparsed strings; fontSelectedColor sits beside fontColor, and the view code
     * chooses between them.
     */
    public String backgroundColor; //背景颜色
    public String fontColor; //字体颜色
    public String fontSelectedColor; //选中字体颜色


    //-------parcel--------------
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight strings in declaration order; the constructor reads the same eight in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dataset);
        dest.writeString(this.onClick);
        dest.writeString(this.title);
        dest.writeString(this.id);
        dest.writeString(this.value);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.fontColor);
        dest.writeString(this.fontSelectedColor);
    }

    public TabLayoutModel() {
    }

    /**
     * The read sequence must mirror writeToParcel; adding a field means inserting it at the same
     * position in both.
     */
    protected TabLayoutModel(Parcel in) {
        this.dataset = in.readString();
        this.onClick = in.readString();
        this.title = in.readString();
        this.id = in.readString();
        this.value = in.readString();
        this.backgroundColor = in.readString();
        this.fontColor = in.readString();
        this.fontSelectedColor = in.readString();
    }

    /**
     * Used when a parcel holds a single tab or an array of tabs; newArray returns nulls for the
     * caller to fill.
     */
    public static final Parcelable.Creator<TabLayoutModel> CREATOR = new Parcelable.Creator<TabLayoutModel>() {
        @Override
        public TabLayoutModel createFromParcel(Parcel source) {
            return new TabLayoutModel(source);
        }

        @Override
        public TabLayoutModel[] newArray(int size) {
            return new TabLayoutModel[size];
        }
    };
}
