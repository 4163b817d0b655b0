/*
 * Plain holder for one conversation-list entry, filled by JsonUtile.parenUser and
 * PullXmlUtil.parse. Those parsers store userId with a domain suffix already added, and the other
 * fields hold the server's strings as given.
 */
package com.lorvinia.model;

/**
 * 会话列表的一项：一个联系人或一个群组（userId 为 id@fydj 或 uuid@linktimegroup.fydj）
 */
public class User {
    /**
     * Holds the full address with its suffix, not the bare server id.
     */
    private String userId;
    private String userName;
    private String userType;
    private String msgTime;
    private String userLastMsg;
    private String avatarid;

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

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getUserLastMsg() {
        return userLastMsg;
    }

    public void setUserLastMsg(String userLastMsg) {
        this.userLastMsg = userLastMsg;
    }

    public void setAvatarid(String avatarid) {
        this.avatarid = avatarid;
    }
}
