/*
 * Holds one step of a flow chart: title, date, content and state, each as a string. The step is
 * made Parcelable so FormViewModel can nest it, and the write and read methods share one field
 * sequence.
 */
package com.example.risenstapp.config.body.formview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *	流程图控件Model
 */
public class FlowChartModel implements Parcelable {
    //标题
    public String title;
    //日期
    public String date;
    //内容
    public String content;
    //状态
    public String state;

    //-------parcel--------------
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes content before date, unlike the declaration order. The constructor reads in this same
     * order, which keeps each value in its field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.date);
        dest.writeString(this.state);
    }

    public FlowChartModel() {
    }

    /**
     * Mirrors writeToParcel exactly; swapping any two reads here would exchange those values
     * without any error.
     */
    protected FlowChartModel(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.date = in.readString();
        this.state = in.readString();
    }

    public static final Parcelable.Creator<FlowChartModel> CREATOR = new Parcelable.Creator<FlowChartModel>() {
        @Override
        public FlowChartModel createFromParcel(Parcel source) {
            return new FlowChartModel(source);
        }

        @Override
        public FlowChartModel[] newArray(int size) {
            return new FlowChartModel[size];
        }
    };
}
