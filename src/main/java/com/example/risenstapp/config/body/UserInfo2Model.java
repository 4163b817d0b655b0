/*
 * Holds a user info header as eighteen strings: name, id card, icon, organization, level, tag and
 * signature text, with the sizes, colors, background and click actions used to show them. Sizes
 * and colors are kept as strings, not numbers, so any parsing happens in code that reads the
 * model. The class copies every field to and from an Android Parcel in one fixed order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo2Model implements Parcelable {
    public String userName;
    public String userIDCard;
    public String usericon;
    public String background;
    public String userNameSize;
    public String userIDCardSize;
    public String userNameColor;
    public String userIDCardColor;
    public String usericonOnclick;
    public String organization;
    public String hintCount;
    public String organizationSize;
    public String organizationColor;
    public String backgroundImg;
    public String userLevel;
    public String userTag;
    public String userSign;
    public String userSignOnClick;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eighteen strings by position with no field names. The Parcel constructor reads
     * them in this same order, so inserting a field in only one of the two shifts every later
     * value; for example, userTag would then be read as userSign.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.userIDCard);
        dest.writeString(this.usericon);
        dest.writeString(this.background);
        dest.writeString(this.userNameSize);
        dest.writeString(this.userIDCardSize);
        dest.writeString(this.userNameColor);
        dest.writeString(this.userIDCardColor);
        dest.writeString(this.usericonOnclick);
        dest.writeString(this.organization);
        dest.writeString(this.hintCount);
        dest.writeString(this.organizationSize);
        dest.writeString(this.organizationColor);
        dest.writeString(this.backgroundImg);
        dest.writeString(this.userLevel);
        dest.writeString(this.userTag);
        dest.writeString(this.userSign);
        dest.writeString(this.userSignOnClick);
    }

    /**
     * Leaves all eighteen fields null, so readers must treat a missing size, color or action as
     * null.
     */
    public UserInfo2Model() {
    }

    /**
     * Reads the strings back in the order writeToParcel wrote them; values written as null come
     * back as null.
     */
    protected UserInfo2Model(Parcel in) {
        this.userName = in.readString();
        this.userIDCard = in.readString();
        this.usericon = in.readString();
        this.background = in.readString();
        this.userNameSize = in.readString();
        this.userIDCardSize = in.readString();
        this.userNameColor = in.readString();
        this.userIDCardColor = in.readString();
        this.usericonOnclick = in.readString();
        this.organization = in.readString();
        this.hintCount = in.readString();
        this.organizationSize = in.readString();
        this.organizationColor = in.readString();
        this.backgroundImg = in.readString();
        this.userLevel = in.readString();
        this.userTag = in.readString();
        this.userSign = in.readString();
        this.userSignOnClick = in.readString();
    }

    /**
     * Static CREATOR field that the framework uses to rebuild UserInfo2Model instances through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<UserInfo2Model> CREATOR = new Parcelable.Creator<UserInfo2Model>() {
        @Override
        public UserInfo2Model createFromParcel(Parcel source) {
            return new UserInfo2Model(source);
        }

        @Override
        public UserInfo2Model[] newArray(int size) {
            return new UserInfo2Model[size];
        }
    };
}
