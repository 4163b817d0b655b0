/*
 * Holds the look and click action of a list or tag item as eight strings, and copies them through
 * a Parcel. The Parcel constructor and writeToParcel share one fixed order, and CREATOR lets the
 * platform rebuild instances for BodyModel's centerList slot.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

//列表组件和标签组件：类型二
public class CenterListModel implements Parcelable {
    public String iconUrl;                  //图标类型
    public String iconType;                 //图标类型
    public String title;                    //标题
    public String subTitle;                 //副标题
    public String fontColor;                //标题字色
    public String subTitleFontColor;        //副标题字色
    public String onClick;                  //点击事件*
    public String viewType;                 //展示状态*

    /**
     * Mirrors writeToParcel. The two colour fields sit next to each other, so a swap here would
     * quietly use the title colour for the subtitle.
     */
    protected CenterListModel(Parcel in) {
        iconUrl = in.readString();
        iconType = in.readString();
        title = in.readString();
        subTitle = in.readString();
        fontColor = in.readString();
        subTitleFontColor = in.readString();
        onClick = in.readString();
        viewType = in.readString();
    }

    public static final Creator<CenterListModel> CREATOR = new Creator<CenterListModel>() {
        @Override
        public CenterListModel createFromParcel(Parcel in) {
            return new CenterListModel(in);
        }

        @Override
        public CenterListModel[] newArray(int size) {
            return new CenterListModel[size];
        }
    };

    /**
     * Fields start null; nulls pass through the parcel unchanged.
     */
    public CenterListModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconUrl);
        dest.writeString(iconType);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(fontColor);
        dest.writeString(subTitleFontColor);
        dest.writeString(onClick);
        dest.writeString(viewType);
    }
}
