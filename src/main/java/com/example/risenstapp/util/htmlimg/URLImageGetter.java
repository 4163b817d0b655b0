/*
 * Supplies images for HTML text shown in a TextView. getDrawable returns an empty URLDrawable at
 * once and asks ShowImageUtil to load the URL; the listener later fills that same placeholder and
 * refreshes the TextView.
 */
package com.example.risenstapp.util.htmlimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;

public class URLImageGetter implements Html.ImageGetter {

    private static final String TAG = "URLImageGetter";

    TextView textView;
    Context mContext;

    public URLImageGetter(TextView textView, Context mContext) {
        this.textView = textView;
        this.mContext = mContext;
    }

    @Override
    public Drawable getDrawable(String url) {
        final URLDrawable urlDrawable = new URLDrawable();
        ShowImageUtil.getInstance().loadImage(mContext, url, new IImageLoaderListener() {
            @Override
            public void loadSuccess(Bitmap bitmap) {
                urlDrawable.bitmap = bitmap;
                if (bitmap != null) {
                    // The drawable's bounds take the bitmap's pixel size. A null bitmap leaves the
                    // bounds as they were.
                    urlDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
                // Setting the same text again makes the TextView lay out and draw its spans anew,
                // so the filled placeholder appears at its new bounds.
                textView.setText(textView.getText());
            }

            @Override
            public void loadFailure(Drawable drawable) {
                // On failure the placeholder returned earlier stays unchanged, and only a log line
                // is written.
                LogUtil.e(TAG, "加载图片错误");
            }
        });
        return urlDrawable;
    }
}
