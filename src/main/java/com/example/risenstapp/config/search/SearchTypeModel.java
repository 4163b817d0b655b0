/*
 * Describes one selectable search type as an id and a display name, and carries the pair through a
 * Parcel so it can sit inside SearchModel's type list. The constructor reads typeId and then
 * typeName, the same order writeToParcel writes them. Swapping either side would swap the two
 * values.
 */
package com.example.risenstapp.config.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索类型模型
 */
public class SearchTypeModel implements Parcelable {
    /**
     * typeId : express
     * typeName : 发货单号
     */

    public String typeId;
    public String typeName;
    public SearchTypeModel() {
    }



    protected SearchTypeModel(Parcel in) {
        typeId = in.readString();
        typeName = in.readString();
    }

    public static final Creator<SearchTypeModel> CREATOR = new Creator<SearchTypeModel>() {
        @Override
        public SearchTypeModel createFromParcel(Parcel in) {
            return new SearchTypeModel(in);
        }

        @Override
        public SearchTypeModel[] newArray(int size) {
            return new SearchTypeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeId);
        dest.writeString(typeName);
    }
}
