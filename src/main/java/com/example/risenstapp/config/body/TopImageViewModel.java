/*
 * Holds the image at the top of a page, as strings: icon url and type, title and click action. The
 * class copies them to and from an Android Parcel.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class TopImageViewModel implements Parcelable {
    public String iconUrl;
    public String iconType;
    public String title;
    public String onClick;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings in declaration order, and the Parcel constructor reads them in the
     * same order, since only position links a value to its field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconType);
        dest.writeString(this.title);
        dest.writeString(this.onClick);
    }

    public TopImageViewModel() {
    }

    protected TopImageViewModel(Parcel in) {
        this.iconUrl = in.readString();
        this.iconType = in.readString();
        this.title = in.readString();
        this.onClick = in.readString();
    }

    /**
     * CREATOR lets the framework rebuild instances and allocate arrays of them.
     */
    public static final Parcelable.Creator<TopImageViewModel> CREATOR = new Parcelable.Creator<TopImageViewModel>() {
        @Override
        public TopImageViewModel createFromParcel(Parcel source) {
            return new TopImageViewModel(source);
        }

        @Override
        public TopImageViewModel[] newArray(int size) {
            return new TopImageViewModel[size];
        }
    };
}
