/*
 * Parcelable holder of three strings, dataset, image and type, written to and read from a Parcel
 * by position in declaration order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class DataModel implements Parcelable {
    public String dataset;//新闻标题
    public String image;
    public String type;//静态or动态

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dataset);
        dest.writeString(this.image);
        dest.writeString(this.type);
    }

    public DataModel() {
    }

    /**
     * Must read in the same order writeToParcel writes; a mismatch raises no error and puts values
     * into the wrong fields.
     */
    protected DataModel(Parcel in) {
        this.dataset = in.readString();
        this.image = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<DataModel> CREATOR = new Parcelable.Creator<DataModel>() {
        @Override
        public DataModel createFromParcel(Parcel source) {
            return new DataModel(source);
        }

        @Override
        public DataModel[] newArray(int size) {
            return new DataModel[size];
        }
    };
}
