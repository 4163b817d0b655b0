/*
 * Describes one tab of the header title (dataset, click action, id and title) and is carried
 * through a Parcel inside TopModel's titleTabLayout list.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

public class TopTitleTabModel implements Cloneable,Parcelable {

    /**
     * dataset : tab2
     * onClick : risen://sms-finish
     * id : 000
     * title : 标题二
     */

    public String dataset;
    public String onClick;
    public String id;
    public String title;

    public TopTitleTabModel() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them; a string written as null
     * comes back as null.
     */
    protected TopTitleTabModel(Parcel in) {
        dataset = in.readString();
        onClick = in.readString();
        id = in.readString();
        title = in.readString();
    }

    /**
     * Shallow copy through Object.clone. All four fields are Strings, so the copy stands apart
     * from the original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static final Creator<TopTitleTabModel> CREATOR = new Creator<TopTitleTabModel>() {
        @Override
        public TopTitleTabModel createFromParcel(Parcel in) {
            return new TopTitleTabModel(in);
        }

        @Override
        public TopTitleTabModel[] newArray(int size) {
            return new TopTitleTabModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dataset);
        dest.writeString(onClick);
        dest.writeString(id);
        dest.writeString(title);
    }
}
