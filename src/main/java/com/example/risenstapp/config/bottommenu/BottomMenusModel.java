/*
 * Wraps the bottom menu's list of navigation buttons in a Parcelable. The list is written element
 * by element with writeList and read back into a new ArrayList using NavButtonsModel's class
 * loader, so each button comes back as a NavButtonsModel rebuilt through its CREATOR.
 */
package com.example.risenstapp.config.bottommenu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BottomMenusModel implements Parcelable {
    public List<NavButtonsModel> navButtons;

    public BottomMenusModel() {
    }

    /**
     * readList appends to an existing list, so the ArrayList has to be created before the call.
     */
    protected BottomMenusModel(Parcel in) {
        this.navButtons = new ArrayList<NavButtonsModel>();
        in.readList(this.navButtons, NavButtonsModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<BottomMenusModel> CREATOR = new Parcelable.Creator<BottomMenusModel>() {
        @Override
        public BottomMenusModel createFromParcel(Parcel source) {
            return new BottomMenusModel(source);
        }

        @Override
        public BottomMenusModel[] newArray(int size) {
            return new BottomMenusModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.navButtons);
    }
}
