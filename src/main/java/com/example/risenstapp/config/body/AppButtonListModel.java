/*
 * Carries the settings of one icon-button or info item as twelve plain strings and copies them
 * across an Android Parcel. writeToParcel and the Parcel constructor handle the fields in one
 * fixed order, and CREATOR is what the platform calls to rebuild an instance from that stream.
 * BodyModel keeps several of these objects in separate slots.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

//图标按钮或者基本信息：类型一
public class AppButtonListModel implements Parcelable {
    public String dataset;                              //请求字段*
    public String onClick;                              //点击事件*
    public String iconUrl;                              //右侧图标
    public String iconType;                             //图标名称
    public String title;                                //标题
    public String hintCount;                            //数量
    public String numColumn;                            //列数
    public String background;                           //背景颜色
    public String fontSize;                             //字号
    public String itemId;                               //项目编号*
    public String entireBackground;                     //左侧列表整体背景色
    public String itemType;                             //显示状态模式



    /**
     * Reads the strings back in exactly the order writeToParcel wrote them. Every field is a
     * String, so a reordering raises no error; it only moves values, for example putting the title
     * text into hintCount.
     */
    protected AppButtonListModel(Parcel in) {
        dataset = in.readString();
        onClick = in.readString();
        iconUrl = in.readString();
        iconType = in.readString();
        title = in.readString();
        hintCount = in.readString();
        numColumn = in.readString();
        background = in.readString();
        fontSize = in.readString();
        itemId = in.readString();
        entireBackground = in.readString();
        itemType = in.readString();
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and
     * called CREATOR.
     */
    public static final Creator<AppButtonListModel> CREATOR = new Creator<AppButtonListModel>() {
        @Override
        public AppButtonListModel createFromParcel(Parcel in) {
            return new AppButtonListModel(in);
        }

        @Override
        public AppButtonListModel[] newArray(int size) {
            return new AppButtonListModel[size];
        }
    };

    /**
     * Leaves every field null so the object can be filled field by field; null strings go through
     * the parcel and come back as null.
     */
    public AppButtonListModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dataset);
        dest.writeString(onClick);
        dest.writeString(iconUrl);
        dest.writeString(iconType);
        dest.writeString(title);
        dest.writeString(hintCount);
        dest.writeString(numColumn);
        dest.writeString(background);
        dest.writeString(fontSize);
        dest.writeString(itemId);
        dest.writeString(entireBackground);
        dest.writeString(itemType);
    }
}
