/*
 * Push setup that only logs. initPush stops when MyApplication.APP_ID is empty or starts with
 * "YOUR_"; otherwise it logs the system reported by OSUtils.getSystem and registers nothing.
 * doHWPush logs only on SYS_EMUI devices and connects nothing.
 */
package com.example.risenstapp.api;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.badge.OSUtils;

/**
 * 推送注册: 按手机系统选择推送通道。本构建不带任何厂商推送SDK,所以不注册通道,推送id(CHANNELID)保持为空。
 */
public class RisenPushUtil {

    private static final String TAG = "RisenPushUtil";

    public void initPush(Application application) {
        if (TextUtils.isEmpty(MyApplication.APP_ID) || MyApplication.APP_ID.startsWith("YOUR_")) {
            LogUtil.e(TAG, "未配置推送id,不注册推送");
            return;
        }
        LogUtil.e(TAG, "无可用的推送通道(" + OSUtils.getSystem() + "),不注册推送");
    }

    /** 华为手机的推送需要在Activity中连接,本构建没有华为推送SDK。 */
    public void doHWPush(Activity activity) {
        if (OSUtils.SYS_EMUI.equals(OSUtils.getSystem())) {
            LogUtil.e(TAG, "无华为推送SDK,不连接华为推送");
        }
    }
}
