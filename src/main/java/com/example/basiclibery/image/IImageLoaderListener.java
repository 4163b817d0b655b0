/*
 * Callback for IShowImage.loadImage that receives the decoded bitmap on success, or a drawable
 * that may be null on failure.
 */
package com.example.basiclibery.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface IImageLoaderListener {
    void loadSuccess(Bitmap bitmap);
    void loadFailure(Drawable errorDrawableId);
}
