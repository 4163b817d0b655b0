/*
 * Configures this build of the app by assigning MyApplication's static settings (service codes,
 * server URLs, VPN values, WeChat, push and Bugly identifiers) before the base class
 * initialization runs.
 */
package com.example.risnestapp_wxdj;

import com.example.risenstapp.MyApplication;

public class WXDJApplication extends MyApplication {
    @Override
    public void onCreate() {
        CONFIGCODE = 10033;//服务代码
        CONFIGZWTCODE = 10001;//政务通代码
        // STRURL must be assigned before the three lines below, because they build INDEX,
        // INDEXCONFIG and LOGIN by appending paths to it.
        STRURL = "http://203.0.113.10:8085";
        INDEX = STRURL + "/rsmas2/vd/vdroot?appid=rsapp";//首页url
        INDEXCONFIG = STRURL + "/rsmas2/vd/vdcode";//首页config
        LOGIN = STRURL + "/rsmas2/mdm/login";//登录地址
        PHONEBOOK = "http://203.0.113.10/public/apps/findChildrenOrgMixedAccount.action?userUuid=";//通讯录地址
        PHONEBOOKDETAIL = "http://203.0.113.10/public/apps/getAccountToJson.action?itemUuid=";//通讯录详情地址
        UPLOADFILE = "http://203.0.113.10/upload/upload.action";//上传文件地址
        ALLPHONEBOOKTITLE = "全县通讯录";//标题
        PHONEBOOKTITLE = "";
        LOGURL = "";
        VPN_IP = "";
        VPN_PORT = 443;
        USER = "";
        PASSWD = "";
        ResetPasswordUrl = "http://203.0.113.10/public/apps/updatePwd.action?";//修改密码
        isTest = false;//是否测试
        WEI_XIN_APP_ID = "YOUR_WEIXIN_APP_ID";
        APP_ID = "YOUR_MIPUSH_APP_ID";//小米id
        APP_KEY = "YOUR_MIPUSH_APP_KEY";//小米key
        badgeStart = true;
        buglyAppID = "YOUR_BUGLY_APP_ID";//bugly统计
        // Called last so that every field above is already assigned when the base onCreate runs.
        super.onCreate();
    }
}
