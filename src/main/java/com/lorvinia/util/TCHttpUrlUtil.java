/*
 * Holds the server addresses the app's HTTP code uses: a base address and a host with a numeric
 * port, download and upload addresses on a second port, and plugin endpoints formed by appending a
 * path and, for most, an act query parameter to the base address.
 */
package com.lorvinia.util;

public class TCHttpUrlUtil {

    /**
     * This is used as the domain suffix for user ids in PullXmlUtil.parse.
     */
    public static final String ServerYUMING = "fydj";//与不同企业端相对应
    public static final String YUMING = "lkmobile";
    /**
     * The endpoint strings below are joined to this value once, when the class is initialized, so
     * assigning a new URL at run time leaves them pointing at the old base.
     */
    public static String URL = "http://203.0.113.10:9090/";
    public static String host = "203.0.113.10";
    public static int TCCode = 10036;//端口号

    public static String DOWNLOADURL = "http://203.0.113.10:8080/fujian";
    public static String UPLOADURL = "http://203.0.113.10:8080/upload/upload.action"; //上传地址
    public static String memberUrl = "http://203.0.113.10:8080/public/app/inputSelectPeople.action?";

    public static String UPDATAGROUP = URL + "plugins/linktimegroup/linktimegroup";// 更新群组
    public static String SETACATAR = URL + "plugins/linktimeuserinfo/linktimeuserinfo?act=setAvatar";// 上传
    public static String MsgList = URL + "plugins/linktimechathistory/linktimechathistory";
    public static String addFavoriteFile = URL + "plugins/linktimefile/linktimefile?act=addFavoriteFile";
    public static String deleteFavoriteFile = URL + "plugins/linktimefile/linktimefile?act=deleteFavoriteFile";
    //获取消息列表
    public static String histMsg = URL + "plugins/linktimechathistory/linktimechathistory?act=msglist";
    //清空未读消息
    public static String clearMsgNum = URL + "plugins/linktimechathistory/linktimechathistory?act=msgrecvreceipt";
}
