/*
 * Holds the items of a switch-button group inside the header and passes them through a Parcel as
 * an untyped list whose elements are TopSwitchItemModel. TopModel nests this object in its own
 * parcel with writeParcelable.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * top中imageview中按钮
 */
public class TopSwitchButtonModel implements Cloneable,Parcelable {

    /**
     * items : [{"caption":"交接班预览","onClick":"risen://sms-finish","iconType":"url","type":"图片"}]
     */

    public List<TopSwitchItemModel> items;

    public TopSwitchButtonModel() {
    }

    protected TopSwitchButtonModel(Parcel in) {
        // readList fills an existing list, so one is created first; its elements are rebuilt with
        // TopSwitchItemModel's class loader.
        items = new ArrayList<>();
        in.readList(items,TopSwitchItemModel.class.getClassLoader());
    }

    /**
     * Protected, so only this package and subclasses can call it. The copy comes from Object.clone
     * and shares the same items list with the original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static final Creator<TopSwitchButtonModel> CREATOR = new Creator<TopSwitchButtonModel>() {
        @Override
        public TopSwitchButtonModel createFromParcel(Parcel in) {
            return new TopSwitchButtonModel(in);
        }

        @Override
        public TopSwitchButtonModel[] newArray(int size) {
            return new TopSwitchButtonModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(items);
    }
}
