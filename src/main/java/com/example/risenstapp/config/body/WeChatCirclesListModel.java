/*
 * Holds one entry of a circles-style list as seven strings and makes it Parcelable. writeToParcel
 * and the Parcel constructor walk the fields in declaration order, from iconHead through itemId.
 * CREATOR gives the platform access to the constructor for single objects and arrays.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class WeChatCirclesListModel  implements Parcelable {
    /**
     * No field is parsed or validated here; publicTime in particular stays whatever string was
     * assigned.
     */
    public String iconHead;
    public String nameTxt;
    public String nameTxt2;
    public String publicTime;
    public String content;
    public String onClick;
    public String itemId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in declaration order; the constructor depends on this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconHead);
        dest.writeString(this.nameTxt);
        dest.writeString(this.nameTxt2);
        dest.writeString(this.publicTime);
        dest.writeString(this.content);
        dest.writeString(this.onClick);
        dest.writeString(this.itemId);
    }

    public WeChatCirclesListModel() {
    }

    /**
     * Reads back in the same order written, so a null written for any field returns as null.
     */
    protected WeChatCirclesListModel(Parcel in) {
        this.iconHead = in.readString();
        this.nameTxt = in.readString();
        this.nameTxt2 = in.readString();
        this.publicTime = in.readString();
        this.content = in.readString();
        this.onClick = in.readString();
        this.itemId = in.readString();
    }

    /**
     * newArray returns an array of nulls; filling it is the caller's job.
     */
    public static final Parcelable.Creator<WeChatCirclesListModel> CREATOR = new Parcelable.Creator<WeChatCirclesListModel>() {
        @Override
        public WeChatCirclesListModel createFromParcel(Parcel source) {
            return new WeChatCirclesListModel(source);
        }

        @Override
        public WeChatCirclesListModel[] newArray(int size) {
            return new WeChatCirclesListModel[size];
        }
    };
}
