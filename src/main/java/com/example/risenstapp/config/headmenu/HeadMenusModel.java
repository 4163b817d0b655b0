/*
 * Gathers the header menus, the top-left, top-right, left slide and long-click menus, into one
 * Parcelable. Each menu is written as a nested Parcelable in that order and read back in the same
 * order with its own class loader, so each menu's contents go through the writeToParcel and
 * CREATOR of its own class.
 */
package com.example.risenstapp.config.headmenu;

import android.os.Parcel;
import android.os.Parcelable;

public class HeadMenusModel implements Parcelable {
    public TopLeftMenuModel topLeftMenu;
    public TopRightMenuModel topRightMenu;
    public LeftSlideMenuModel leftSlideMenu;
    public LongClickMenusModel longClickMenus;

    public HeadMenusModel() {
    }

    /**
     * Order must match writeToParcel; a menu that was null when written is read back as null, not
     * as an empty menu.
     */
    protected HeadMenusModel(Parcel in) {
        this.topLeftMenu = in.readParcelable(TopLeftMenuModel.class.getClassLoader());
        this.topRightMenu = in.readParcelable(TopRightMenuModel.class.getClassLoader());
        this.leftSlideMenu = in.readParcelable(LeftSlideMenuModel.class.getClassLoader());
        this.longClickMenus = in.readParcelable(LongClickMenusModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<HeadMenusModel> CREATOR = new Parcelable.Creator<HeadMenusModel>() {
        @Override
        public HeadMenusModel createFromParcel(Parcel source) {
            return new HeadMenusModel(source);
        }

        @Override
        public HeadMenusModel[] newArray(int size) {
            return new HeadMenusModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because writeParcelable records the class name, even the field-less TopLeftMenuModel
        // comes back as a non-null instance when it was set.
        dest.writeParcelable(this.topLeftMenu, flags);
        dest.writeParcelable(this.topRightMenu, flags);
        dest.writeParcelable(this.leftSlideMenu, flags);
        dest.writeParcelable(this.longClickMenus, flags);
    }
}
