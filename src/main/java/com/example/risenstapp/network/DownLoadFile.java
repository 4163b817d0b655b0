/*
 * Downloads a URL into a file under BasicApplication.photoPath on a new thread and reports
 * progress as broadcasts, and opens a saved file with an outside app chosen by its extension.
 * donwloadFile wraps download with a Progress that turns each fraction into a "com.download"
 * intent. Listeners must therefore register on LocalBroadcastManager, not on the plain context.
 */
package com.example.risenstapp.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.example.basiclibery.BasicApplication;
import com.example.basiclibery.util.LogUtil;
import com.lorvinia.TCComActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 附件下载：保存到 BasicApplication.photoPath 下，进度以本应用内广播(LocalBroadcastManager) "com.download" 发出
 * (data: 0..1 的进度, fileUrl: 本地文件路径)，下载完成后可用 openDonwload 打开。
 */
public class DownLoadFile {

    /**
     * Called on the download thread with fractions in (0,1), then 1.0 on success, or -1 after an
     * IOException.
     */
    public interface Progress {
        void onProgress(double progress, File file);
    }

    private Context mContext;

    public DownLoadFile(Context context) {
        mContext = context;
    }

    /**
     * @param url  附件地址
     * @param name 保存的文件名
     * @param info 附件的其它信息(名称或大小)，下载不需要
     */
    public void donwloadFile(String url, String name, String info) {
        // The callback runs later on the download thread and broadcasts through this application
        // context.
        final Context appContext = mContext.getApplicationContext();
        download(url, new File(BasicApplication.photoPath, name), new Progress() {
            @Override
            public void onProgress(double progress, File file) {
                // A failed download (-1) sends no broadcast, so listeners only ever see fractions
                // and the final 1.0.
                if (progress < 0) {
                    return;
                }
                Intent intent = new Intent("com.download");
                intent.putExtra("data", progress);
                intent.putExtra("fileUrl", file.getPath());
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }
        });
    }

    /**
     * 按文件后缀用系统应用打开已下载的文件
     */
    public void openDonwload(String fileUrl) {
        // Takes the text after the last dot: "docs/report.pdf" gives "pdf", and a path without a
        // dot yields the whole path.
        String ext = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
        try {
            mContext.startActivity(TCComActivity.openFile(fileUrl, ext));
        } catch (Exception e) {
            Toast.makeText(mContext, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 在子线程下载 url 到 file，进度回调在子线程；失败时回调 -1
     */
    static void download(final String url, final File file, final Progress progress) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    file.getParentFile().mkdirs();
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    // This is -1 when the server sends no length, and then only the final 1.0 is
                    // reported.
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        // Intermediate reports stay below 1.0. For 20000 bytes read in 8192-byte
                        // chunks the calls are 0.4096 and 0.8192; the chunk reaching 20000 is
                        // skipped in favour of the 1.0 below.
                        if (total > 0 && done < total) {
                            progress.onProgress((double) done / total, file);
                        }
                    }
                    out.close();
                    in.close();
                    // Sent only after both streams are closed, so a listener that opens the file
                    // on 1.0 finds it complete.
                    progress.onProgress(1.0, file);
                } catch (IOException e) {
                    LogUtil.e("DownLoadFile", url + " : " + e);
                    progress.onProgress(-1, file);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }
}
