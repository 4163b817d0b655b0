/*
 * Carries five string slots, item1 to item5, for a bottom navigation bar as a Parcelable. The
 * slots are written and read in the same numbered order, so each value returns to its own slot
 * after a round trip, and CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.example.risenstapp.config.bottom;

import android.os.Parcel;
import android.os.Parcelable;

public class BottomNavButtonsModel implements Parcelable {
    public String item1;
    public String item2;
    public String item3;
    public String item4;
    public String item5;

    public BottomNavButtonsModel() {
    }

    /**
     * Reads item1 to item5 in the order writeToParcel wrote them; item3 read before item2 would
     * swap their values.
     */
    protected BottomNavButtonsModel(Parcel in) {
        this.item1 = in.readString();
        this.item2 = in.readString();
        this.item3 = in.readString();
        this.item4 = in.readString();
        this.item5 = in.readString();
    }

    public static final Parcelable.Creator<BottomNavButtonsModel> CREATOR = new Parcelable.Creator<BottomNavButtonsModel>() {
        @Override
        public BottomNavButtonsModel createFromParcel(Parcel source) {
            return new BottomNavButtonsModel(source);
        }

        @Override
        public BottomNavButtonsModel[] newArray(int size) {
            return new BottomNavButtonsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.item1);
        dest.writeString(this.item2);
        dest.writeString(this.item3);
        dest.writeString(this.item4);
        dest.writeString(this.item5);
    }
}
