/*
 * The bitmap field is filled in after creation. Until then draw paints nothing; afterwards the
 * bitmap is drawn unscaled at the canvas origin with this drawable's paint.
 */
package com.example.risenstapp.util.htmlimg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * 网络图片加载完成前为空白，加载完成后绘制 bitmap
 */
public class URLDrawable extends BitmapDrawable {
    public Bitmap bitmap;

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, getPaint());
        }
    }
}
