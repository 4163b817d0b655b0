/*
 * Wraps an ImageView that stretches its image to fill (FIT_XY) and is at least 6/11 of the window
 * width tall. The image is loaded by URL through the ShowImageUtil singleton. Callers add
 * getImageView() to their own layout.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;

/**
 * 头部显示图片的TopView
 */

public class TopImageView {

    private Context context;
    private ImageView imageView;
    private WindowsManagerUtil windowsManagerUtil;

    public TopImageView(Context context) {
        this.context = context;
        windowsManagerUtil = new WindowsManagerUtil(context);
        initImageView();
    }

    private void initImageView() {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // 设置最小高度为屏幕宽度的6/11
        imageView.setMinimumHeight(windowsManagerUtil.getWindowsWidth() * 6 / 11);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * 设置显示的图片
     */
    public void loadImage(String imageUrl) {
        // A null or empty URL leaves whatever image is already shown.
        if (TextUtils.isEmpty(imageUrl)) return;
        ShowImageUtil.getInstance().showImageView(context, imageUrl, imageView);
    }
}
