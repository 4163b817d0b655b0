/*
 * Holds one tab's dataset, click action, title and id as strings, and copies them through an
 * Android Parcel in declaration order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class TabLayoutModel implements Parcelable {
    public String dataset;
    public String onClick;//标签页事件
    public String title;//标题
    public String id;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings by position, and the Parcel constructor reads them back in this same
     * order, so the two lists must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dataset);
        dest.writeString(this.onClick);
        dest.writeString(this.title);
        dest.writeString(this.id);
    }

    public TabLayoutModel() {
    }

    protected TabLayoutModel(Parcel in) {
        this.dataset = in.readString();
        this.onClick = in.readString();
        this.title = in.readString();
        this.id = in.readString();
    }

    /**
     * CREATOR rebuilds tabs from a Parcel by way of the Parcel constructor.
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
