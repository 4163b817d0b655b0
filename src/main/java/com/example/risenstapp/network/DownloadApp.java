package com.example.risenstapp.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.basiclibery.BasicApplication;
import com.lorvinia.TCComActivity;

import java.io.File;

/**
 * 应用中心的第三方应用：打开(带登录账号)、下载安装、卸载。
 */
public class DownloadApp {

    private Activity mActivity;

    public DownloadApp(Activity activity) {
        mActivity = activity;
    }

    /**
     * 打开已安装的应用，userName/passWord 交给对方启动页自动登录
     *
     * @param packageName  包名
     * @param className    启动的Activity，""时用应用的启动页
     * @param compressSize 安装包大小，打开时不需要
     */
    public void startApp(String packageName, String userName, String passWord, String className, String compressSize) {
        Intent intent;
        if (TextUtils.isEmpty(className)) {
            intent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        } else {
            intent = new Intent().setComponent(new ComponentName(packageName, className));
        }
        if (intent == null) {
            Toast.makeText(mActivity, "未安装该应用", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra("userName", userName);
        intent.putExtra("passWord", passWord);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "未安装该应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下载安装包并打开安装界面
     *
     * @param packageUri "package:包名"，已安装时直接提示
     * @param modelJson  当前界面配置，下载不需要
     */
    public void downFile(String url, String packageUri, String modelJson, String name) {
        if (packageUri != null && mActivity.getPackageManager()
                .getLaunchIntentForPackage(packageUri.replace("package:", "")) != null) {
            Toast.makeText(mActivity, "该应用已安装", Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在下载" + name);
        progressDialog.show();
        DownLoadFile.download(url, new File(BasicApplication.photoPath, name + ".apk"), new DownLoadFile.Progress() {
            @Override
            public void onProgress(final double progress, final File file) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress < 0) {
                            progressDialog.dismiss();
                            Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        progressDialog.setProgress((int) (progress * 100));
                        if (progress >= 1) {
                            progressDialog.dismiss();
                            mActivity.startActivity(TCComActivity.openFile(file.getPath(), "apk"));
                        }
                    }
                });
            }
        });
    }

    /**
     * 卸载应用
     *
     * @param packageUri "package:包名"
     */
    public void delete(String packageUri, String name) {
        if (packageUri == null) {
            Toast.makeText(mActivity, "未配置" + name + "的包名", Toast.LENGTH_SHORT).show();
            return;
        }
        mActivity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse(packageUri)));
    }
}
