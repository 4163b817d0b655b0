/*
 * Models the long-click menu as a list of entries, each holding a click value and a caption. The
 * outer class writes the list with writeList and reads it back into a new ArrayList; each element
 * is this class's nested Items, which parcels its own two strings and is rebuilt through its
 * CREATOR.
 */
package com.example.risenstapp.config.headmenu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LongClickMenusModel implements Parcelable {
    public List<Items> items;

    public LongClickMenusModel() {
    }

    /**
     * readList needs an existing list to fill, so the ArrayList is created first; the loader
     * resolves elements to LongClickMenusModel.Items.
     */
    protected LongClickMenusModel(Parcel in) {
        this.items = new ArrayList<Items>();
        in.readList(this.items, Items.class.getClassLoader());
    }

    public static final Parcelable.Creator<LongClickMenusModel> CREATOR = new Parcelable.Creator<LongClickMenusModel>() {
        @Override
        public LongClickMenusModel createFromParcel(Parcel source) {
            return new LongClickMenusModel(source);
        }

        @Override
        public LongClickMenusModel[] newArray(int size) {
            return new LongClickMenusModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.items);
    }

    /**
     * One long-click entry; unlike the other menu entry types it puts onClick before caption in
     * the parcel.
     */
    public static class Items implements Parcelable {
        public String onClick;
        public String caption;

        public Items() {
        }

        /**
         * onClick is read first and caption second, matching writeToParcel; reading them the other
         * way round would show the click value as the label.
         */
        protected Items(Parcel in) {
            this.onClick = in.readString();
            this.caption = in.readString();
        }

        public static final Parcelable.Creator<Items> CREATOR = new Parcelable.Creator<Items>() {
            @Override
            public Items createFromParcel(Parcel source) {
                return new Items(source);
            }

            @Override
            public Items[] newArray(int size) {
                return new Items[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.onClick);
            dest.writeString(this.caption);
        }
    }
}
