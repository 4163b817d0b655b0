/*
 * Lets the user take or pick a picture, previews it, uploads it and then opens a configured list
 * with the picture path as scan info. Button clicks hand off to CrameUtils, and onActivityResult
 * turns the returned picture into a local path for upload, which shows the preview and starts
 * UploadFile with tvState. A receiver for "com.submitReturnState" reads the shared
 * MyApplication.filePath and, when it is not empty, calls openList. openList parses the "action"
 * extra, opens the list and finishes this screen.
 */
package com.example.risenstapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.CrameUtils;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.network.UploadFile;
import com.example.risenstapp.util.StringUtil;

/**
 * 扫描图片（openScanningPhoto('标题','vdUuid')）：拍照或选图后上传，上传成功后把图片路径
 * 作为扫描信息（picture）打开vdUuid对应的列表
 */
public class ScanningPictureActivity extends CommonActivitySupport {
    private CrameUtils crameUtils = new CrameUtils();
    private ImageView ivPicture;
    private TextView tvState;
    /**
     * Registered at the end of setUpViewAndData and unregistered in onDestroy; the two calls must
     * stay paired.
     */
    private BroadcastReceiver uploadReceiver;

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_scanning_picture);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
        ivPicture = (ImageView) findViewById(R.id.iv_picture);
        tvState = (TextView) findViewById(R.id.tv_state);
        findViewById(R.id.btnCamera).setOnClickListener(this);
        findViewById(R.id.btnAlbum).setOnClickListener(this);
        uploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The path is read from the shared MyApplication.filePath, not from the broadcast
                // intent; nothing is opened while it is empty.
                if (!"".equals(MyApplication.filePath)) {
                    openList(MyApplication.filePath);
                }
            }
        };
        registerReceiver(uploadReceiver, new IntentFilter("com.submitReturnState"));
    }

    private void openList(String picture) {
        // The second part of the split action becomes the openRSView argument, so an action with
        // fewer than two parts cannot name a list.
        String[] args = StringUtil.subTxtArray(getIntent().getStringExtra("action"));
        if (args.length < 2) {
            toast("参数配置错误!");
            return;
        }
        // e.g. a picture path /a/b.jpg is passed as {picture=/a/b.jpg}; the scan info is set
        // before getConfigInfo opens the view.
        actionUtil.setScanInfo("{picture=" + picture + "}");
        actionUtil.getConfigInfo("openRSView('" + args[1] + "')", "");
        finish();
    }

    private void upload(String path) {
        ShowImageUtil.getInstance().showImageView(this, Uri.parse("file://" + path), ivPicture);
        new UploadFile(this).uploadFile(path, MyApplication.UPLOADFILE, tvState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnCamera) {
            crameUtils.camera(this);
        } else if (v.getId() == R.id.btnAlbum) {
            crameUtils.album(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results do nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 2 uploads the file CrameUtils kept in saveFile; request code 4 turns the
        // returned Uri into a path with getPath.
        if (requestCode == 2 && crameUtils.saveFile != null) {
            upload(crameUtils.saveFile.getAbsolutePath());
        } else if (requestCode == 4 && data != null) {
            upload(crameUtils.getPath(this, data.getData()));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in setUpViewAndData.
        unregisterReceiver(uploadReceiver);
        super.onDestroy();
    }
}
