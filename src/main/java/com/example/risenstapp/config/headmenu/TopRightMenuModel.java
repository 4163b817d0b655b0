/*
 * Models the top-right header menu as a type string, a list of entries, a background colour and a
 * menu type. The parcel layout is string, list, string, string, and the constructor reads it in
 * that order, so a change on one side moves values between fields; each list element is the nested
 * Items class with four strings of its own.
 */
package com.example.risenstapp.config.headmenu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TopRightMenuModel implements Parcelable {
    public String type;
    public List<Items> items;
    public String backgroundColor;
    public String menusType;

    public TopRightMenuModel() {
    }

    /**
     * If backgroundColor and menusType were read in the other order, a menusType written as "grid"
     * would end up in backgroundColor.
     */
    protected TopRightMenuModel(Parcel in) {
        this.type = in.readString();
        this.items = new ArrayList<Items>();
        // The loader resolves each stored element class to this class's own nested Items.
        in.readList(this.items, Items.class.getClassLoader());
        this.backgroundColor = in.readString();
        this.menusType = in.readString();
    }

    public static final Parcelable.Creator<TopRightMenuModel> CREATOR = new Parcelable.Creator<TopRightMenuModel>() {
        @Override
        public TopRightMenuModel createFromParcel(Parcel source) {
            return new TopRightMenuModel(source);
        }

        @Override
        public TopRightMenuModel[] newArray(int size) {
            return new TopRightMenuModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list sits between the type and the two trailing strings, and the reader expects that
        // layout.
        dest.writeString(this.type);
        dest.writeList(this.items);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.menusType);
    }

    /**
     * One top-right entry; its field order is caption, onClick, iconUrl, iconType, which differs
     * from LeftSlideMenuModel.Items.
     */
    public static class Items implements Parcelable {
        public String caption;
        public String onClick;
        public String iconUrl;
        public String iconType;

        public Items() {
        }

        /**
         * Reads the four strings in the same order as writeToParcel below, not in the order of the
         * slide-menu entry.
         */
        protected Items(Parcel in) {
            this.caption = in.readString();
            this.onClick = in.readString();
            this.iconUrl = in.readString();
            this.iconType = in.readString();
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
            dest.writeString(this.onClick);
            dest.writeString(this.iconUrl);
            dest.writeString(this.iconType);
        }
    }
}
