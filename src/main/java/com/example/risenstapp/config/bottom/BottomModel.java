/*
 * Bundles the bottom area's list of tool-bar entries with one navigation-button set into a
 * Parcelable. The list is written element by element through writeList and read into a fresh
 * ArrayList, then the nav buttons follow as a nested Parcelable, so the list must come first on
 * both sides.
 */
package com.example.risenstapp.config.bottom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BottomModel implements Parcelable {
    public List<ToolsBarModel> toolsBar;
    public BottomNavButtonsModel navButtons;

    public BottomModel() {
    }

    protected BottomModel(Parcel in) {
        // readList fills a list that already exists, so the ArrayList has to be created first; the
        // loader resolves each element's stored class.
        this.toolsBar = new ArrayList<ToolsBarModel>();
        in.readList(this.toolsBar, ToolsBarModel.class.getClassLoader());
        this.navButtons = in.readParcelable(BottomNavButtonsModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<BottomModel> CREATOR = new Parcelable.Creator<BottomModel>() {
        @Override
        public BottomModel createFromParcel(Parcel source) {
            return new BottomModel(source);
        }

        @Override
        public BottomModel[] newArray(int size) {
            return new BottomModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list must be written before navButtons because the constructor reads it first.
        dest.writeList(this.toolsBar);
        dest.writeParcelable(this.navButtons, flags);
    }
}
