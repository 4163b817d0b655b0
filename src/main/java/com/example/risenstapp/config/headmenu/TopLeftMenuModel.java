/*
 * Stands for a top-left header menu with no fields, so writeToParcel writes nothing and the Parcel
 * constructor reads nothing, while CREATOR still lets HeadMenusModel rebuild an instance.
 */
package com.example.risenstapp.config.headmenu;

import android.os.Parcel;
import android.os.Parcelable;

public class TopLeftMenuModel implements Parcelable {

    public TopLeftMenuModel() {
    }

    protected TopLeftMenuModel(Parcel in) {
    }

    public static final Parcelable.Creator<TopLeftMenuModel> CREATOR = new Parcelable.Creator<TopLeftMenuModel>() {
        @Override
        public TopLeftMenuModel createFromParcel(Parcel source) {
            return new TopLeftMenuModel(source);
        }

        @Override
        public TopLeftMenuModel[] newArray(int size) {
            return new TopLeftMenuModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
