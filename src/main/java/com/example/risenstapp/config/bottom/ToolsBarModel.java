/*
 * Holds one tool-bar entry as nine strings: caption, icon URL and type, click value, default
 * value, required-field marker, and background and font styling. As a Parcelable it is carried
 * inside BottomModel's toolsBar list, where each element is written through this writeToParcel and
 * rebuilt through CREATOR.
 */
package com.example.risenstapp.config.bottom;

import android.os.Parcel;
import android.os.Parcelable;

public class ToolsBarModel implements Parcelable {
    public String caption;
    public String iconUrl;
    public String iconType;
    public String onClick;
    public String defaultValue;
    public String requireField;
    public String backgroundColor;
    public String fontColor;
    public String fontsize;

    public ToolsBarModel() {
    }

    /**
     * Nine reads must line up with the nine writes below; if a field were added only to
     * writeToParcel, fontsize would take the new field's value and the rest of the parcel would be
     * misread.
     */
    protected ToolsBarModel(Parcel in) {
        this.caption = in.readString();
        this.iconUrl = in.readString();
        this.iconType = in.readString();
        this.onClick = in.readString();
        this.defaultValue = in.readString();
        this.requireField = in.readString();
        this.backgroundColor = in.readString();
        this.fontColor = in.readString();
        this.fontsize = in.readString();
    }

    public static final Parcelable.Creator<ToolsBarModel> CREATOR = new Parcelable.Creator<ToolsBarModel>() {
        @Override
        public ToolsBarModel createFromParcel(Parcel source) {
            return new ToolsBarModel(source);
        }

        @Override
        public ToolsBarModel[] newArray(int size) {
            return new ToolsBarModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every value is written as a string, null included, so all nine slots are always present
        // and the reader can count on them.
        dest.writeString(this.caption);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconType);
        dest.writeString(this.onClick);
        dest.writeString(this.defaultValue);
        dest.writeString(this.requireField);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.fontColor);
        dest.writeString(this.fontsize);
    }
}
