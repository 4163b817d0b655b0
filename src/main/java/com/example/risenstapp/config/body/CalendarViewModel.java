/*
 * Holds a click action and a visibility string for the calendar slot of BodyModel, and copies both
 * through a Parcel in a fixed order, rebuilt via CREATOR.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

//周历组件
public class CalendarViewModel implements Parcelable {
    public String onClick;                              //点击事件
    public String visible;                              //是否显示

    /**
     * Reads onClick first, then visible, to match writeToParcel. Both are Strings, so a swap would
     * not fail; it would exchange the values.
     */
    protected CalendarViewModel(Parcel in) {
        onClick = in.readString();
        visible = in.readString();
    }

    public static final Creator<CalendarViewModel> CREATOR = new Creator<CalendarViewModel>() {
        @Override
        public CalendarViewModel createFromParcel(Parcel in) {
            return new CalendarViewModel(in);
        }

        @Override
        public CalendarViewModel[] newArray(int size) {
            return new CalendarViewModel[size];
        }
    };

    public CalendarViewModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(onClick);
        dest.writeString(visible);
    }
}
