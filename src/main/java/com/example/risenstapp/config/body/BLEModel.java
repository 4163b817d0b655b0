/*
 * Holds two URL strings for a Bluetooth scanning component and copies them through a Parcel in the
 * fixed order scanurl, then devicelisturl, rebuilding instances through CREATOR.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

//公告,蓝牙扫描：类型四
public class BLEModel implements Parcelable {
    public String scanurl;                              //蓝牙扫描url*
    public String devicelisturl;                        //扫描设备列表url

    /**
     * Must read in writeToParcel's order; swapping these two lines would silently exchange the
     * URLs.
     */
    protected BLEModel(Parcel in) {
        scanurl = in.readString();
        devicelisturl = in.readString();
    }

    public static final Creator<BLEModel> CREATOR = new Creator<BLEModel>() {
        @Override
        public BLEModel createFromParcel(Parcel in) {
            return new BLEModel(in);
        }

        @Override
        public BLEModel[] newArray(int size) {
            return new BLEModel[size];
        }
    };

    public BLEModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scanurl);
        dest.writeString(devicelisturl);
    }
}
