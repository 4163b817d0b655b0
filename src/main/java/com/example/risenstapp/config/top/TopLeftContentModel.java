/*
 * Wraps the list of buttons shown on the left of the header and parcels it as a typed list of
 * TopButtonModel.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TopLeftContentModel implements Parcelable {


    public List<TopButtonModel> LeftButtons;

    public TopLeftContentModel() {
    }

    protected TopLeftContentModel(Parcel in) {
        // createTypedArrayList rebuilds each element through TopButtonModel.CREATOR. It pairs with
        // writeTypedList in writeToParcel, which writes no class names, so the element type is
        // fixed to TopButtonModel.
        LeftButtons = in.createTypedArrayList(TopButtonModel.CREATOR);
    }

    public static final Creator<TopLeftContentModel> CREATOR = new Creator<TopLeftContentModel>() {
        @Override
        public TopLeftContentModel createFromParcel(Parcel in) {
            return new TopLeftContentModel(in);
        }

        @Override
        public TopLeftContentModel[] newArray(int size) {
            return new TopLeftContentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(LeftButtons);
    }
}
