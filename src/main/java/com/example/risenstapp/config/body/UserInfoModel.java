/*
 * Holds the labels and values of a user-info header as strings and packs them into a Parcel for
 * transfer between Android components. writeToParcel and the Parcel constructor share one field
 * sequence that differs from the declaration order. CREATOR exposes that constructor to the
 * platform.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *	个人信息Model
 */
public class UserInfoModel implements Parcelable {

	public String userName; //用户名
	public String userNameTitle; //用户名标题
	public String userType; //用户类型
	public String userTypeTitle; //用户类型标题
	public String userOther; //用户其它内容
	public String userOtherTitle; //用户其它内容标题
	public String onClick; //点击事件

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes userType second, before userNameTitle, unlike the declaration order. Only the
     * matching sequence in the constructor below keeps each value in its own field, so both lists
     * must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.userType);
        dest.writeString(this.userNameTitle);
        dest.writeString(this.userTypeTitle);
        dest.writeString(this.userOther);
        dest.writeString(this.userOtherTitle);
        dest.writeString(this.onClick);
    }

    public UserInfoModel() {
    }

    /**
     * Mirrors the write sequence exactly; if this sequence and writeToParcel drift apart, titles
     * and values swap silently without any error.
     */
    protected UserInfoModel(Parcel in) {
        this.userName = in.readString();
        this.userType = in.readString();
        this.userNameTitle = in.readString();
        this.userTypeTitle = in.readString();
        this.userOther = in.readString();
        this.userOtherTitle = in.readString();
        this.onClick = in.readString();
    }

    public static final Parcelable.Creator<UserInfoModel> CREATOR = new Parcelable.Creator<UserInfoModel>() {
        @Override
        public UserInfoModel createFromParcel(Parcel source) {
            return new UserInfoModel(source);
        }

        @Override
        public UserInfoModel[] newArray(int size) {
            return new UserInfoModel[size];
        }
    };
}
