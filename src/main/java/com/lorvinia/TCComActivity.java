/*
 * Base activity for the chat screens. It derives the IM account before onCreate, keeps one
 * reusable loading dialog, builds view intents for files by extension and offers a receiver that
 * closes the screen.
 */
package com.lorvinia;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.example.basiclibery.BasicActivitySupport;
import com.lorvinia.util.TCHttpUrlUtil;

import java.io.File;

/**
 * 聊天库的通用Activity：当前登录用户的IM账号(sendUserId)、加载框、按后缀打开文件、关闭广播。
 */
public class TCComActivity extends BasicActivitySupport implements View.OnClickListener {

    /** 当前登录用户的IM账号，形如 id@fydj */
    public String sendUserId;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the account is already available while the base class
        // creates the screen.
        sendUserId = getAreaUserName();
        super.onCreate(savedInstanceState);
    }

    /**
     * 登录用户的IM账号(含 @fydj)，用户id取自登录时保存的 userInfo
     */
    public String getAreaUserName() {
        // The same userInfo id that MessageFragment sends as the owner of its list request.
        String id = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("id", "");
        return id + "@" + TCHttpUrlUtil.ServerYUMING;
    }

    public String getResourcesString(int resId) {
        return getResources().getString(resId);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 显示加载框
     */
    public void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("正在加载,请稍候...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Never shown for a finishing activity, whose window can no longer host a dialog, and
        // never shown twice.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    public void disDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 按文件后缀选用系统中能打开该类型的应用
     */
    public static Intent openFile(String filePath, String extension) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because this static method's intent may be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), type == null ? "*/*" : type);
        return intent;
    }

    /**
     * 收到注册的广播(如 com.risen.close 关闭APP)时关闭当前界面
     */
    public class Broadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Inner rather than static, so finish acts on the enclosing activity.
            finish();
        }
    }
}
