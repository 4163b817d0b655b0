/*
 * Holds one news item as strings (title, image url, click action, item id and footer text) and
 * copies them to and from an Android Parcel.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsViewModel implements Parcelable {
    public String title;//新闻标题
    public String iconUrl;//新闻图片
    public String onClick;//点击事件
    public String itemId;//新闻ID
    public String footInfo;//脚注信息

    public NewsViewModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Five positional writes whose order must match the reads in the Parcel constructor; adding a
     * field means adding it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.iconUrl);
        dest.writeString(this.onClick);
        dest.writeString(this.itemId);
        dest.writeString(this.footInfo);
    }

    protected NewsViewModel(Parcel in) {
        this.title = in.readString();
        this.iconUrl = in.readString();
        this.onClick = in.readString();
        this.itemId = in.readString();
        this.footInfo = in.readString();
    }

    /**
     * Static CREATOR field the framework uses to rebuild NewsViewModel instances and arrays of
     * them.
     */
    public static final Parcelable.Creator<NewsViewModel> CREATOR = new Parcelable.Creator<NewsViewModel>() {
        @Override
        public NewsViewModel createFromParcel(Parcel source) {
            return new NewsViewModel(source);
        }

        @Override
        public NewsViewModel[] newArray(int size) {
            return new NewsViewModel[size];
        }
    };
}
