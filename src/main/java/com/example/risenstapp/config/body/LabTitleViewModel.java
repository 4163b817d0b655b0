/*
 * Holds how a label title looks: its text, left shape, background color, padding, margins and text
 * style, each kept as a string, and copies them to and from an Android Parcel.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class LabTitleViewModel implements Parcelable {
    public String title;
    public String leftShape;
    public String backgroundColor;
    public String padding;
    public String margins;
    public String textStyle;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The six strings are written by position. The Parcel constructor reads them back in this same
     * order, so any change here needs the matching change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.leftShape);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.padding);
        dest.writeString(this.margins);
        dest.writeString(this.textStyle);
    }

    public LabTitleViewModel() {
    }

    /**
     * readString returns null for a value written as null, so unset style fields stay null after
     * the round trip.
     */
    protected LabTitleViewModel(Parcel in) {
        this.title = in.readString();
        this.leftShape = in.readString();
        this.backgroundColor = in.readString();
        this.padding = in.readString();
        this.margins = in.readString();
        this.textStyle = in.readString();
    }

    /**
     * Static CREATOR field that the framework uses to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<LabTitleViewModel> CREATOR = new Parcelable.Creator<LabTitleViewModel>() {
        @Override
        public LabTitleViewModel createFromParcel(Parcel source) {
            return new LabTitleViewModel(source);
        }

        @Override
        public LabTitleViewModel[] newArray(int size) {
            return new LabTitleViewModel[size];
        }
    };
}
