/*
 * Wraps the list of buttons placed on the right of the header. It parcels them as a typed list of
 * TopButtonModel, the same layout the left and middle groups use.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 右方布局按钮集合
 */
public class TopRightContentModel implements Parcelable {

    public List<TopButtonModel> RightButtons;

    public TopRightContentModel() {
    }

    protected TopRightContentModel(Parcel in) {
        // Paired with writeTypedList: each element is rebuilt by TopButtonModel.CREATOR without a
        // stored class name.
        RightButtons = in.createTypedArrayList(TopButtonModel.CREATOR);
    }

    public static final Creator<TopRightContentModel> CREATOR = new Creator<TopRightContentModel>() {
        @Override
        public TopRightContentModel createFromParcel(Parcel in) {
            return new TopRightContentModel(in);
        }

        @Override
        public TopRightContentModel[] newArray(int size) {
            return new TopRightContentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(RightButtons);
    }
}
