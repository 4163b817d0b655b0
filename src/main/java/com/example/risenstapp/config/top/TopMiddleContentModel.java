/*
 * Wraps the list of buttons for the middle of the header. It parcels them as a single typed list
 * of TopButtonModel, so the object's parcel layout is the list size followed by each button's own
 * fields.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TopMiddleContentModel implements Parcelable {

    public List<TopButtonModel> MiddleButtons;

    public TopMiddleContentModel() {
    }

    protected TopMiddleContentModel(Parcel in) {
        // The list is rebuilt through TopButtonModel.CREATOR to match writeTypedList below;
        // reading it with readList would not match that layout.
        MiddleButtons = in.createTypedArrayList(TopButtonModel.CREATOR);
    }

    public static final Creator<TopMiddleContentModel> CREATOR = new Creator<TopMiddleContentModel>() {
        @Override
        public TopMiddleContentModel createFromParcel(Parcel in) {
            return new TopMiddleContentModel(in);
        }

        @Override
        public TopMiddleContentModel[] newArray(int size) {
            return new TopMiddleContentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(MiddleButtons);
    }
}
