/*
 * Holds one grid cell's settings as strings: icon url and type, item id, title and subtitle with
 * their font colors, click action and view type. The class copies them through an Android Parcel
 * in declaration order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class ModuleGridContentModel implements Parcelable {
    public String iconUrl;
    public String iconType;
    public String itemId;
    public String title;
    public String subTitle;
    public String fontColor;
    public String subTitleFontColor;
    public String onClick;
    public String viewType;

    /**
     * Leaves all nine fields null; they are set afterwards by whatever code fills the model.
     */
    public ModuleGridContentModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nine positional writes. The Parcel constructor must read them back in exactly this order,
     * since a swap would place a value in the wrong field without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconType);
        dest.writeString(this.itemId);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.fontColor);
        dest.writeString(this.subTitleFontColor);
        dest.writeString(this.onClick);
        dest.writeString(this.viewType);
    }

    /**
     * Reads the nine strings in the order writeToParcel wrote them; a null value written comes
     * back as null.
     */
    protected ModuleGridContentModel(Parcel in) {
        this.iconUrl = in.readString();
        this.iconType = in.readString();
        this.itemId = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.fontColor = in.readString();
        this.subTitleFontColor = in.readString();
        this.onClick = in.readString();
        this.viewType = in.readString();
    }

    /**
     * CREATOR lets the framework rebuild instances from a Parcel and allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<ModuleGridContentModel> CREATOR = new Parcelable.Creator<ModuleGridContentModel>() {
        @Override
        public ModuleGridContentModel createFromParcel(Parcel source) {
            return new ModuleGridContentModel(source);
        }

        @Override
        public ModuleGridContentModel[] newArray(int size) {
            return new ModuleGridContentModel[size];
        }
    };
}
