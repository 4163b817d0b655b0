/*
 * Starts the camera or the picker with fixed request codes the caller matches in onActivityResult;
 * the camera result is the file in saveFile, the picker result a Uri that getPath turns into a
 * path.
 */
package com.example.basiclibery.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.basiclibery.BasicApplication;

import java.io.File;

/**
 * 拍照（请求码2，照片写入 saveFile）与相册选图（请求码4）
 */
public class CrameUtils {
    /**
     * Replaced on each camera call; null until the first one.
     */
    public File saveFile;

    public void camera(Activity activity) {
        File dir = new File(BasicApplication.photoPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named after the current time to the millisecond, inside BasicApplication.photoPath.
        saveFile = new File(dir, FileUtils.setFileName() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
        activity.startActivityForResult(intent, 2);
    }

    public void album(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 4);
    }

    /**
     * 把选图返回的 Uri 转成文件路径
     */
    public String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // file URIs already carry the path; other URIs are looked up through the content resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // Only the first row's DATA column is read; a null cursor or no row leaves the result
            // null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
