/*
 * Holds one post of a circles-style feed: author, text, image, time, like and comment counts, and
 * several click actions, all kept as strings. It travels between Android components through a
 * Parcel, with writeToParcel and the protected constructor sharing one fixed sequence of fifteen
 * fields. CREATOR exposes that constructor to the platform.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class WeChatCirclesModel implements Parcelable {
    public String iconHead;
    public String nameTxt;
    public String contentTxt;
    public String contentIcon;
    public String publicTime;
    /**
     * likes, comment and isLike are strings, so any counting or true/false test happens in the
     * code that reads them.
     */
    public String likes;
    public String comment;
    public String onClick;
    public String from;
    public String itemId;
    public String isLike;

    /**
     * These action fields sit apart in the declaration, but in the parcel each onClick value
     * directly follows the value it belongs to.
     */
    public String likesOnClick;
    public String commentOnClick;
    public String messageIcon;
    public String messageOnClick;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence is not the declaration order: likesOnClick follows likes and commentOnClick
     * follows comment, and messageIcon and messageOnClick come last. The constructor reads exactly
     * this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconHead);
        dest.writeString(this.nameTxt);
        dest.writeString(this.contentTxt);
        dest.writeString(this.contentIcon);
        dest.writeString(this.publicTime);
        dest.writeString(this.likes);
        dest.writeString(this.likesOnClick);
        dest.writeString(this.comment);
        dest.writeString(this.commentOnClick);
        dest.writeString(this.onClick);
        dest.writeString(this.from);
        dest.writeString(this.itemId);
        dest.writeString(this.isLike);
        dest.writeString(this.messageIcon);
        dest.writeString(this.messageOnClick);
    }

    public WeChatCirclesModel() {
    }

    /**
     * Reads fifteen strings in the write sequence; the blank lines only group related pairs and do
     * not affect the format.
     */
    protected WeChatCirclesModel(Parcel in) {
        this.iconHead = in.readString();
        this.nameTxt = in.readString();
        this.contentTxt = in.readString();
        this.contentIcon = in.readString();
        this.publicTime = in.readString();
        this.likes = in.readString();
        this.likesOnClick = in.readString();

        this.comment = in.readString();
        this.commentOnClick = in.readString();


        this.onClick = in.readString();
        this.from = in.readString();
        this.itemId = in.readString();
        this.isLike = in.readString();
        this.messageIcon = in.readString();
        this.messageOnClick = in.readString();
    }

    public static final Parcelable.Creator<WeChatCirclesModel> CREATOR = new Parcelable.Creator<WeChatCirclesModel>() {
        @Override
        public WeChatCirclesModel createFromParcel(Parcel source) {
            return new WeChatCirclesModel(source);
        }

        @Override
        public WeChatCirclesModel[] newArray(int size) {
            return new WeChatCirclesModel[size];
        }
    };
}
