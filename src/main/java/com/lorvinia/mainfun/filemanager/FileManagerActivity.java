/*
 * Shows one received chat file. setUpViewAndData reads fileUrl, fileName, fileSize, sendName and
 * sendTime from the launching intent, fills the head bar and the file details, and registers
 * progressReceiver for the "Adapter" broadcast. Tapping the download button runs
 * TCHttpUtil.httpDownload on a new thread. The progress it broadcasts is written straight into the
 * button's text, and onDestroy unregisters the receiver.
 */
package com.lorvinia.mainfun.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.djim.util.Utils;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.view.TCHeadBar;

/**
 * 聊天中收到的文件：显示文件名、大小、发送人和时间，下载后用系统应用打开
 */
public class FileManagerActivity extends TCComActivity {

    /** 文件下载到外部存储下的目录 */
    private static final String DOWNLOAD_DIR = "AndroidMobile/download";
    private Button btnDownload;
    private String fileUrl;
    private String fileName;
    private String fileSize;
    /**
     * A receiver registered this way runs on the main thread, so it may change btnDownload
     * directly.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TCHttpUtil.httpDownload 的进度：百分比、"已下载"或下载完成
            btnDownload.setText(intent.getStringExtra("ft"));
        }
    };

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        Intent intent = getIntent();
        fileUrl = intent.getStringExtra("fileUrl");
        fileName = intent.getStringExtra("fileName");
        fileSize = intent.getStringExtra("fileSize");

        TCHeadBar headBar = findViewById(R.id.tc_headbar);
        headBar.getBtnBack().setBackgroundResource(R.mipmap.icon_white_back2);
        headBar.setTitle("文件");
        headBar.setHeadBarBackground(ContextCompat.getColor(this, R.color.red01));
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.setWidgetClickListener(this);

        ((ImageView) findViewById(R.id.iv_file_icon)).setImageResource(Utils.getFileImgId(fileName));
        ((TextView) findViewById(R.id.tv_file_name)).setText(fileName);
        ((TextView) findViewById(R.id.tv_file_size)).setText(fileSize + "b");
        ((TextView) findViewById(R.id.tv_send_info)).setText(intent.getStringExtra("sendName") + "  " + intent.getStringExtra("sendTime"));
        btnDownload = findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(this);
        // Registered only after btnDownload is assigned, so a broadcast that arrives at once never
        // finds the button null. The unregister in onDestroy pairs with this call.
        registerReceiver(progressReceiver, new IntentFilter("Adapter"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.Btn_Back06) {
            finish();
        } else if (v.getId() == R.id.btn_download) {
            // The download does network I/O, so it runs off the main thread, with this activity
            // passed as its context.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The size passed here carries the same "b" suffix shown on screen.
                    new TCHttpUtil().httpDownload(fileUrl, fileName, DOWNLOAD_DIR, fileSize + "b", "0", FileManagerActivity.this);
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(progressReceiver);
    }
}
