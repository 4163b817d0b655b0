/*
 * Describes one bottom-menu button with ten string fields covering the click value, normal and
 * selected icons, icon type, title, normal and selected font colour, font size, menu type and a
 * checked marker. It is a Parcelable and travels inside BottomMenusModel's list; both the Parcel
 * constructor and writeToParcel walk the fields from onClick to isChecked.
 */
package com.example.risenstapp.config.bottommenu;

import android.os.Parcel;
import android.os.Parcelable;

public class NavButtonsModel implements Parcelable {
    public String onClick;
    public String iconUrl;
    public String iconSelectedUrl;
    public String iconType;
    public String title;
    public String fontColor;
    public String fontSize;
    public String fontSelectedColor;
    public String menusType;
    /**
     * Kept as text rather than a boolean, so it is written with writeString like every other
     * field.
     */
    public String isChecked;

    public NavButtonsModel() {
    }

    /**
     * Ten reads in the same order as writeToParcel; iconUrl and iconSelectedUrl sit next to each
     * other, and swapping them would show the selected icon as the normal one.
     */
    protected NavButtonsModel(Parcel in) {
        this.onClick = in.readString();
        this.iconUrl = in.readString();
        this.iconSelectedUrl = in.readString();
        this.iconType = in.readString();
        this.title = in.readString();
        this.fontColor = in.readString();
        this.fontSize = in.readString();
        this.fontSelectedColor = in.readString();
        this.menusType = in.readString();
        this.isChecked = in.readString();
    }

    public static final Parcelable.Creator<NavButtonsModel> CREATOR = new Parcelable.Creator<NavButtonsModel>() {
        @Override
        public NavButtonsModel createFromParcel(Parcel source) {
            return new NavButtonsModel(source);
        }

        @Override
        public NavButtonsModel[] newArray(int size) {
            return new NavButtonsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.onClick);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconSelectedUrl);
        dest.writeString(this.iconType);
        dest.writeString(this.title);
        dest.writeString(this.fontColor);
        dest.writeString(this.fontSize);
        dest.writeString(this.fontSelectedColor);
        dest.writeString(this.menusType);
        dest.writeString(this.isChecked);
    }
}
