/*
 * Holds one report-card part entry as five plain strings and makes it a Parcelable so it can move
 * between Android components. writeToParcel and the Parcel constructor handle the fields in one
 * fixed order, points through descBackground, and CREATOR is what the framework calls to rebuild
 * an instance.
 */
package com.example.risenstapp.config.body.reportcard;

import android.os.Parcel;
import android.os.Parcelable;

public class PartModel implements Parcelable {
    public String points;
    public String pointsTag;
    public String description;
    public String onClick;
    public String descBackground;

    public PartModel() {
    }

    /**
     * Reads must match the write order because a Parcel keeps no field names; swapping two reads
     * would quietly exchange values, so description would receive the pointsTag text.
     */
    protected PartModel(Parcel in) {
        this.points = in.readString();
        this.pointsTag = in.readString();
        this.description = in.readString();
        this.onClick = in.readString();
        this.descBackground = in.readString();
    }

    public static final Parcelable.Creator<PartModel> CREATOR = new Parcelable.Creator<PartModel>() {
        @Override
        public PartModel createFromParcel(Parcel source) {
            return new PartModel(source);
        }

        @Override
        public PartModel[] newArray(int size) {
            return new PartModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.points);
        dest.writeString(this.pointsTag);
        dest.writeString(this.description);
        dest.writeString(this.onClick);
        dest.writeString(this.descBackground);
    }
}
