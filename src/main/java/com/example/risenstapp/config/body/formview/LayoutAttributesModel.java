/*
 * Holds layout attributes for a form view, at present a single background color string. It is made
 * Parcelable so FormViewModel can nest it with writeParcelable.
 */
package com.example.risenstapp.config.body.formview;

import android.os.Parcel;
import android.os.Parcelable;

public class LayoutAttributesModel implements Parcelable {

    /**
     * The field name is used as it stands; the write method and the constructor refer to this
     * exact field.
     */
    public String backgroudColor; //背景颜色

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes one string, which the constructor reads back; null comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.backgroudColor);
    }

    public LayoutAttributesModel() {
    }

    protected LayoutAttributesModel(Parcel in) {
        this.backgroudColor = in.readString();
    }

    public static final Parcelable.Creator<LayoutAttributesModel> CREATOR = new Parcelable.Creator<LayoutAttributesModel>() {
        @Override
        public LayoutAttributesModel createFromParcel(Parcel source) {
            return new LayoutAttributesModel(source);
        }

        @Override
        public LayoutAttributesModel[] newArray(int size) {
            return new LayoutAttributesModel[size];
        }
    };
}
