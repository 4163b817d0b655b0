/*
 * Carries the address for a WebView component as a single string and makes it Parcelable so it can
 * be passed between Android components.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WebView组件Model
 */
public class WebViewModel implements Parcelable {
    //地址
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The only value written is url; the constructor reads that one string back, and null comes
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    public WebViewModel() {
    }

    protected WebViewModel(Parcel in) {
        this.url = in.readString();
    }

    public static final Parcelable.Creator<WebViewModel> CREATOR = new Parcelable.Creator<WebViewModel>() {
        @Override
        public WebViewModel createFromParcel(Parcel source) {
            return new WebViewModel(source);
        }

        @Override
        public WebViewModel[] newArray(int size) {
            return new WebViewModel[size];
        }
    };
}
