/*
 * Holds a tab list's title, right-side title and click action, plus one nested ContentListModel.
 * Writing and reading the whole object through an Android Parcel also carries the nested model.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class TabListModel implements Parcelable {
    public String title;
    public String rightTitle;
    public String onClick;
    public ContentListModel contentList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.rightTitle);
        dest.writeString(this.onClick);
        // writeParcelable records the nested object's class name before the object's own fields,
        // so the reading side can pick the right CREATOR; a null contentList is written as null
        // and comes back null.
        dest.writeParcelable(this.contentList, flags);
    }

    public TabListModel() {
    }

    protected TabListModel(Parcel in) {
        this.title = in.readString();
        this.rightTitle = in.readString();
        this.onClick = in.readString();
        // ContentListModel's class loader is passed so the recorded class name can be resolved to
        // its CREATOR.
        this.contentList = in.readParcelable(ContentListModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<TabListModel> CREATOR = new Parcelable.Creator<TabListModel>() {
        @Override
        public TabListModel createFromParcel(Parcel source) {
            return new TabListModel(source);
        }

        @Override
        public TabListModel[] newArray(int size) {
            return new TabListModel[size];
        }
    };
}
