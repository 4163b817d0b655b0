/*
 * Contract for an image backend. It shows an image from a Uri or string in an ImageView under a
 * Context or Fragment, with or without animation or caching. It also loads a bitmap through
 * IImageLoaderListener, clears caches and supplies a scroll listener that throttles loading.
 * ShowImageByGlide and ShowImageByImageLoader implement it, and ShowImageUtil picks one.
 */
package com.example.basiclibery.image;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ImageView;

public interface IShowImage {
    /**
     * Of the two implementations, only the Glide one honours placeHolderResId and the animate
     * flag.
     */
    void showImageView(Context context, int placeHolderResId, Uri uri, ImageView img, boolean isAnimte);
    void showImageView(Fragment fragment, int placeHolderResId, Uri uri, ImageView img, boolean isAnimte);
    void showImageView(Context context, int placeHolderResId, String str, ImageView img, boolean isAnimte);
    void showImageView(Fragment fragment, int placeHolderResId, String str, ImageView img, boolean isAnimte);
    void clearMemory(Application application);
    void clearDiskCache(Application application);
    void loadImage(Context context, String str, IImageLoaderListener iImageLoaderListener);
    void loadImage(Fragment fragment, String str, IImageLoaderListener iImageLoaderListener);
    AbsListView.OnScrollListener listViewPauseScrollListener();

    void showImageViewNoCache(Fragment fragment, int placeHolderResId, String str, ImageView img, boolean isAnimte);
    void showImageViewNoCache(Context context, int placeHolderResId, String str, ImageView img, boolean isAnimte);
}
