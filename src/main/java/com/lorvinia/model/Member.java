/*
 * Group member with five string fields that can travel between components as a Parcelable.
 * writeToParcel writes the strings and the Parcel constructor reads them back in the same order:
 * groupId, userType, userId, userName, avatarid. The two must stay in step whenever a field is
 * added or moved.
 */
package com.lorvinia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群成员（表 UserMember 的一行）：userType 为 1 表示群主/管理员
 */
public class Member implements Parcelable {
    private String groupId;
    private String userType;
    private String userId;
    private String userName;
    private String avatarid;

    public Member() {
    }

    /**
     * Reads must follow the order of writeToParcel exactly. A Parcel carries no field names, so a
     * swap silently mixes up the values.
     */
    protected Member(Parcel in) {
        groupId = in.readString();
        userType = in.readString();
        userId = in.readString();
        userName = in.readString();
        avatarid = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild single instances and
     * arrays.
     */
    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(userType);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(avatarid);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatarid(String avatarid) {
        this.avatarid = avatarid;
    }
}
