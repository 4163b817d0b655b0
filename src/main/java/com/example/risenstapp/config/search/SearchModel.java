/*
 * Holds the configuration for a search box (id, click action, url, default value, a visibility
 * flag and a list of selectable search types) and moves it between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must walk the fields in the same order: five strings,
 * then the type list. The list's elements are unpacked with SearchTypeModel's class loader.
 */
package com.example.risenstapp.config.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 搜索模型
 */
public class SearchModel implements Parcelable {

    /**
     * id : express
     * onClick : express
     * url : www.baidu.com
     * defaultValue : 百度
     * type : [{"typeId":"express","typeName":"发货单号"},{"typeId":"express","typeName":"货单号"}]
     * visible : false
     */

    public String id;
    public String onClick;
    public String url;
    public String defaultValue;
    /**
     * Visibility is kept as text such as "false", not as a boolean, and is carried through the
     * parcel unchanged.
     */
    public String visible;
    public ArrayList<SearchTypeModel> type;

    public SearchModel() {
    }


    protected SearchModel(Parcel in) {
        id = in.readString();
        onClick = in.readString();
        url = in.readString();
        defaultValue = in.readString();
        visible = in.readString();
        // A fresh list is created first because readList appends into an existing list rather than
        // returning one.
        type = new ArrayList<>();
        in.readList(type, SearchTypeModel.class.getClassLoader());
    }

    public static final Creator<SearchModel> CREATOR = new Creator<SearchModel>() {
        @Override
        public SearchModel createFromParcel(Parcel in) {
            return new SearchModel(in);
        }

        @Override
        public SearchModel[] newArray(int size) {
            return new SearchModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(onClick);
        dest.writeString(url);
        dest.writeString(defaultValue);
        dest.writeString(visible);
        // writeList stores each element together with its class, which is why the reader has to
        // pass SearchTypeModel's class loader.
        dest.writeList(type);
    }
}
