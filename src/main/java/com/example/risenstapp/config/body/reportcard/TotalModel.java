/*
 * Holds a report card's summary block as six strings: total points with its tag and description, a
 * click value, and an icon type and URL. It is a Parcelable whose constructor reads the fields in
 * exactly the order writeToParcel writes them, and CREATOR exposes that constructor to the
 * framework.
 */
package com.example.risenstapp.config.body.reportcard;

import android.os.Parcel;
import android.os.Parcelable;

public class TotalModel implements Parcelable {
    public String totalPoints;
    public String totalPointsTag;
    public String totalDescription;
    public String onClick;
    public String iconType;
    public String iconUrl;

    public TotalModel() {
    }

    /**
     * The order is totalPoints, totalPointsTag, totalDescription, onClick, iconType, iconUrl, the
     * same as writeToParcel; inserting a new field on only one side would shift every later value
     * by one slot.
     */
    protected TotalModel(Parcel in) {
        this.totalPoints = in.readString();
        this.totalPointsTag = in.readString();
        this.totalDescription = in.readString();
        this.onClick = in.readString();
        this.iconType = in.readString();
        this.iconUrl = in.readString();
    }

    public static final Parcelable.Creator<TotalModel> CREATOR = new Parcelable.Creator<TotalModel>() {
        @Override
        public TotalModel createFromParcel(Parcel source) {
            return new TotalModel(source);
        }

        @Override
        public TotalModel[] newArray(int size) {
            return new TotalModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.totalPoints);
        dest.writeString(this.totalPointsTag);
        dest.writeString(this.totalDescription);
        dest.writeString(this.onClick);
        dest.writeString(this.iconType);
        dest.writeString(this.iconUrl);
    }
}
