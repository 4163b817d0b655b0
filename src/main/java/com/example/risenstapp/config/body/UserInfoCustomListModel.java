/*
 * Holds the display data of one entry in a customizable user-info list and lets Android move it
 * between components through a Parcel. writeToParcel and the Parcel constructor handle the nine
 * string fields in one shared sequence. CREATOR is the hook the platform calls to run that
 * constructor when unpacking one entry or allocating an array of them.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *	个人信息Model
 */
public class UserInfoCustomListModel implements Parcelable {

	/**
	 * Every field is a plain string, including colors and the click action, so nothing here parses
	 * or checks values; a null field is written as null and read back as null.
	 */
	public String itemId; //itemId
	public String iconUrl; //icon
	public String iconType; //icon 属性
	public String title;	//标题
	public String content; //内容
	public String titleFontColor; //标题字体颜色
	public String contentFontColor; //内容字体颜色
	public String backgroundColor; //背景颜色
	public String onClick; //点击事件

    //-------parcel--------------
    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Writes the fields in exactly the sequence the Parcel constructor reads them; a new field
     * must go at the same position in both or every later field shifts by one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconType);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.titleFontColor);
        dest.writeString(this.contentFontColor);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.onClick);
    }

    public UserInfoCustomListModel() {
    }

    /**
     * Reads the nine strings back in the write sequence, so itemId comes first and onClick last.
     */
    protected UserInfoCustomListModel(Parcel in) {
        this.itemId = in.readString();
        this.iconUrl = in.readString();
        this.iconType = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.titleFontColor = in.readString();
        this.contentFontColor = in.readString();
        this.backgroundColor = in.readString();
        this.onClick = in.readString();
    }

    public static final Parcelable.Creator<UserInfoCustomListModel> CREATOR = new Parcelable.Creator<UserInfoCustomListModel>() {
        @Override
        public UserInfoCustomListModel createFromParcel(Parcel source) {
            return new UserInfoCustomListModel(source);
        }

        @Override
        public UserInfoCustomListModel[] newArray(int size) {
            return new UserInfoCustomListModel[size];
        }
    };

}
