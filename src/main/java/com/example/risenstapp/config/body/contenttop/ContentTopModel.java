/*
 * Groups the left, middle and right buttons of a content-top bar. The three ContentTopButtonModel
 * objects are nested in one Parcel. The outer writeToParcel and constructor handle the three slots
 * in a fixed sequence, and each button packs its own fields.
 */
package com.example.risenstapp.config.body.contenttop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *	ContentTop控件Model
 */
public class ContentTopModel implements Parcelable {
    //左侧按钮
    public ContentTopButtonModel leftButton;
    //中间按钮
    public ContentTopButtonModel middleButton;
    //右侧按钮
    public ContentTopButtonModel rightButton;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records each button's class name before its fields, and a null button is
     * recorded as null. An absent button therefore takes no field data but still keeps its slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.leftButton, flags);
        dest.writeParcelable(this.middleButton, flags);
        dest.writeParcelable(this.rightButton, flags);
    }

    public ContentTopModel() {
    }

    /**
     * The button class's loader is passed so the stored class name can be resolved; a slot that
     * was written as null is read back as null.
     */
    protected ContentTopModel(Parcel in) {
        this.leftButton = in.readParcelable(ContentTopButtonModel.class.getClassLoader());
        this.middleButton = in.readParcelable(ContentTopButtonModel.class.getClassLoader());
        this.rightButton = in.readParcelable(ContentTopButtonModel.class.getClassLoader());
    }

    public static final Creator<ContentTopModel> CREATOR = new Creator<ContentTopModel>() {
        @Override
        public ContentTopModel createFromParcel(Parcel source) {
            return new ContentTopModel(source);
        }

        @Override
        public ContentTopModel[] newArray(int size) {
            return new ContentTopModel[size];
        }
    };
}
