/*
 * Parcelable and cloneable page layout config grouping top, body, bottom, head menus, bottom menus
 * and the outerurl string. Parcelling writes the five nested parcelables followed by outerurl, and
 * the Parcel constructor reads them back in exactly that order, each with its own class loader.
 * After clone, a copy's top can be edited without affecting the original, while body, bottom and
 * both menu models remain the same objects in both.
 */
package com.example.risenstapp.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.risenstapp.config.body.BodyModel;
import com.example.risenstapp.config.bottom.BottomModel;
import com.example.risenstapp.config.bottommenu.BottomMenusModel;
import com.example.risenstapp.config.headmenu.HeadMenusModel;
import com.example.risenstapp.config.top.TopModel;

/**
 * 页面设计模型（viewDesign）：头部、主体、底部、菜单、底部导航
 */
public class ViewDesignModel implements Cloneable, Parcelable {
    public TopModel top;
    public BodyModel body;
    public BottomModel bottom;
    public HeadMenusModel menus;
    public BottomMenusModel bottomMenus;
    //外网地址（只判断是否配置）
    public String outerurl;

    public ViewDesignModel() {
    }

    /**
     * 只深拷贝top，其余字段与原对象共用
     */
    @Override
    public Object clone() {
        // Stays null if cloning fails, so callers then receive null.
        ViewDesignModel cloned = null;
        try {
            cloned = (ViewDesignModel) super.clone();
            // After super.clone the copy's top is the original's reference, so the null check is
            // on the same object that is then cloned.
            if (cloned.top != null) {
                cloned.top = (TopModel) top.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloned;
    }

    /**
     * The order must match writeToParcel exactly; a mismatch would shift every later field into
     * the wrong slot.
     */
    protected ViewDesignModel(Parcel in) {
        this.top = in.readParcelable(TopModel.class.getClassLoader());
        this.body = in.readParcelable(BodyModel.class.getClassLoader());
        this.bottom = in.readParcelable(BottomModel.class.getClassLoader());
        this.menus = in.readParcelable(HeadMenusModel.class.getClassLoader());
        this.bottomMenus = in.readParcelable(BottomMenusModel.class.getClassLoader());
        this.outerurl = in.readString();
    }

    public static final Creator<ViewDesignModel> CREATOR = new Creator<ViewDesignModel>() {
        @Override
        public ViewDesignModel createFromParcel(Parcel source) {
            return new ViewDesignModel(source);
        }

        @Override
        public ViewDesignModel[] newArray(int size) {
            return new ViewDesignModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.top, flags);
        dest.writeParcelable(this.body, flags);
        dest.writeParcelable(this.bottom, flags);
        dest.writeParcelable(this.menus, flags);
        dest.writeParcelable(this.bottomMenus, flags);
        dest.writeString(this.outerurl);
    }
}
