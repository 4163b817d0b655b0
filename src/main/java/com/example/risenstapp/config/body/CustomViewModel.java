/*
 * Carries six string settings for a custom view entry (id, icon url and type, title, click action,
 * font color) and copies them to and from an Android Parcel in one fixed order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomViewModel implements Parcelable {
    public String id;
    public String iconUrl;
    public String iconType;
    public String title;
    public String onClick;
    public String fontColor;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The stream has no field names, so these six writes and the six reads in the Parcel
     * constructor must list the fields in the same order and change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconType);
        dest.writeString(this.title);
        dest.writeString(this.onClick);
        dest.writeString(this.fontColor);
    }

    public CustomViewModel() {
    }

    protected CustomViewModel(Parcel in) {
        this.id = in.readString();
        this.iconUrl = in.readString();
        this.iconType = in.readString();
        this.title = in.readString();
        this.onClick = in.readString();
        this.fontColor = in.readString();
    }

    /**
     * The framework finds this static CREATOR field to rebuild instances through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CustomViewModel> CREATOR = new Parcelable.Creator<CustomViewModel>() {
        @Override
        public CustomViewModel createFromParcel(Parcel source) {
            return new CustomViewModel(source);
        }

        @Override
        public CustomViewModel[] newArray(int size) {
            return new CustomViewModel[size];
        }
    };
}
