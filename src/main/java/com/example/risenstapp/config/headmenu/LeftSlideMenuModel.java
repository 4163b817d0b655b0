/*
 * Models the left slide menu as a type string plus a list of entries, each with caption, icon URL,
 * icon type and click value. The outer class writes the type and then the list through writeList;
 * the list elements are the nested Items class, which parcels its own four strings and is rebuilt
 * through its CREATOR when the outer constructor reads the list.
 */
package com.example.risenstapp.config.headmenu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LeftSlideMenuModel implements Parcelable {
    public String type;
    public List<Items> items;

    public LeftSlideMenuModel() {
    }

    /**
     * The type comes before the list on both sides; the new ArrayList is needed because readList
     * fills a list that already exists.
     */
    protected LeftSlideMenuModel(Parcel in) {
        this.type = in.readString();
        this.items = new ArrayList<Items>();
        // Items here is this class's own nested type, so the loader resolves the stored element
        // class to LeftSlideMenuModel.Items.
        in.readList(this.items, Items.class.getClassLoader());
    }

    public static final Parcelable.Creator<LeftSlideMenuModel> CREATOR = new Parcelable.Creator<LeftSlideMenuModel>() {
        @Override
        public LeftSlideMenuModel createFromParcel(Parcel source) {
            return new LeftSlideMenuModel(source);
        }

        @Override
        public LeftSlideMenuModel[] newArray(int size) {
            return new LeftSlideMenuModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeList(this.items);
    }

    /**
     * One entry of the slide menu; this type has the same name as the nested entry types in the
     * other menu models, so code outside this class has to qualify it.
     */
    public static class Items implements Parcelable {
        public String caption;
        public String iconUrl;
        public String iconType;
        public String onClick;

        public Items() {
        }

        /**
         * Reads caption, iconUrl, iconType and onClick in the order writeToParcel writes them.
         */
        protected Items(Parcel in) {
            this.caption = in.readString();
            this.iconUrl = in.readString();
            this.iconType = in.readString();
            this.onClick = in.readString();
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
            dest.writeString(this.caption);
            dest.writeString(this.iconUrl);
            dest.writeString(this.iconType);
            dest.writeString(this.onClick);
        }
    }
}
