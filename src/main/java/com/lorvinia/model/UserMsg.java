/*
 * Data holder for one chat message as built by PullXmlUtil.getUserMsg. The parser fills the
 * private fields through setters and writes img, protocol and fromid straight into the public
 * fields. At </message> it uses img and protocol to rewrite msgContent, fileName and msgType.
 * Every value is kept as a string except the numeric msgType and the three flags.
 */
package com.lorvinia.model;

/**
 * 一条聊天消息。msgType：1 文本，2/21 文件，3/31 图片，4 语音，5 位置；
 * fileName 为本地路径或下载地址，msgContent 为文本或文件名。
 */
public class UserMsg {
    /**
     * The raw '#'-separated value from <img>. getUserMsg reads its fields 0 and 4 to build an
     * image download address.
     */
    public String img;
    /**
     * "ftp" or "http" makes getUserMsg Base64-decode msgContent as GB2312 and turn the backslashes
     * in fileName into slashes. Any other value leaves both as received.
     */
    public String protocol;
    /**
     * Taken from <fromid> and kept apart from sendUserId, which comes from the message's from
     * attribute.
     */
    public String fromid;

    private String msgId;
    private String sendUserName;
    private String sendUserId;
    private String receiveUserName;
    private String receiveUserId;
    private String sendTime;
    private String receiveTime;
    private String msgContent;
    private String fileName;
    private String fileSize;
    private String voiceTime;
    /**
     * Latitude and longitude stay as the parsed text, with no conversion to numbers.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String detailAdress;
    /**
     * A new instance holds 0, which is none of the listed types; getUserMsg sets 1 as soon as it
     * creates one.
     */
    private int msgType;
    private boolean readed;
    private boolean file;
    private boolean localLoading;

    public String getFromid() {
        return fromid;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAdress() {
        return detailAdress;
    }

    public void setDetailAdress(String detailAdress) {
        this.detailAdress = detailAdress;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public void setLocalLoading(boolean localLoading) {
        this.localLoading = localLoading;
    }
}
