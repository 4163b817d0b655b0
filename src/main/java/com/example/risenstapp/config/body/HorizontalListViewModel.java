/*
 * Holds an icon url and type, a title and a click action for one horizontal list entry, all as
 * strings, and copies them through an Android Parcel.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class HorizontalListViewModel implements Parcelable {
    public String iconUrl;
    public String iconType;
    public String title;
    public String onClick;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes iconUrl, iconType, title, onClick in that order. The Parcel constructor reads in the
     * same order, and the two must stay in step because values are matched only by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconType);
        dest.writeString(this.title);
        dest.writeString(this.onClick);
    }

    public HorizontalListViewModel() {
    }

    protected HorizontalListViewModel(Parcel in) {
        this.iconUrl = in.readString();
        this.iconType = in.readString();
        this.title = in.readString();
        this.onClick = in.readString();
    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor when the framework unparcels them.
     */
    public static final Parcelable.Creator<HorizontalListViewModel> CREATOR = new Parcelable.Creator<HorizontalListViewModel>() {
        @Override
        public HorizontalListViewModel createFromParcel(Parcel source) {
            return new HorizontalListViewModel(source);
        }

        @Override
        public HorizontalListViewModel[] newArray(int size) {
            return new HorizontalListViewModel[size];
        }
    };
}
