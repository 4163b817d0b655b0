/*
 * Pairs a report card's total block with one part block and makes the pair a Parcelable. Each
 * nested model goes through writeParcelable, which records its class before its fields, and is
 * read back with that class's loader, so total has to come before part on both sides.
 */
package com.example.risenstapp.config.body.reportcard;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportCardModel implements Parcelable {
    public TotalModel total;
    public PartModel part;

    public ReportCardModel() {
    }

    /**
     * Each read uses the nested type's own class loader to resolve the class name stored by
     * writeParcelable; a null field is written as a null marker and comes back null.
     */
    protected ReportCardModel(Parcel in) {
        this.total = in.readParcelable(TotalModel.class.getClassLoader());
        this.part = in.readParcelable(PartModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ReportCardModel> CREATOR = new Parcelable.Creator<ReportCardModel>() {
        @Override
        public ReportCardModel createFromParcel(Parcel source) {
            return new ReportCardModel(source);
        }

        @Override
        public ReportCardModel[] newArray(int size) {
            return new ReportCardModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The caller's flags are passed on so the nested models are written under the same
        // context.
        dest.writeParcelable(this.total, flags);
        dest.writeParcelable(this.part, flags);
    }
}
