/*
 * Universal Image Loader backend for IShowImage. Every call goes to the global ImageLoader that
 * BasicApplication.onCreate initialises, so that method must run first. The Context or Fragment,
 * the placeholder resource and the animate flag are ignored, so requests are not tied to a
 * lifecycle. The placeholder always comes from the chosen options: BasicApplication.options for
 * cached display and nullOptions for no-cache display.
 */
package com.example.basiclibery.image;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.example.basiclibery.BasicApplication;
import com.example.basiclibery.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ShowImageByImageLoader implements IShowImage {
    /**
     * Built once per instance, with the same defaultpic states as BasicApplication.options but
     * with memory and disk caching off for each request that uses it.
     */
    DisplayImageOptions nullOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.defaultpic)
            .showImageForEmptyUri(R.mipmap.defaultpic)
            .showImageOnFail(R.mipmap.defaultpic).cacheInMemory(false)
            .cacheOnDisk(false).build();
    @Override
    public void showImageView(Context context, int defaultPicResId, Uri uri, ImageView img, boolean isAnimate) {
        showImageView(uri, img);
    }

    private void showImageView(Uri uri, ImageView img) {
        ImageLoader.getInstance().displayImage(uri.toString(), img, BasicApplication.options);
    }

    @Override
    public void showImageView(Fragment fragment, int defaultPicResId, Uri uri, ImageView img, boolean isAnimate) {
        showImageView(uri, img);
    }

    @Override
    public void showImageView(Context context, int defaultPicResId, String str, ImageView img, boolean isAnimate) {
        showImageView(str, img);
    }

    private void showImageView(String str, ImageView img) {
        ImageLoader.getInstance().displayImage(str, img, BasicApplication.options);
    }

    @Override
    public void showImageView(Fragment fragment, int defaultPicResId, String str, ImageView img, boolean isAnimate) {
        showImageView(str, img);
    }

    @Override
    public void clearMemory(Application application) {
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void clearDiskCache(Application application) {
        // Runs on the calling thread, whereas the Glide backend clears its disk cache on a new
        // thread.
        ImageLoader.getInstance().clearDiskCache();
    }

    @Override
    public void loadImage(Context context, String str, IImageLoaderListener iImageLoaderListener) {
        loadImage(str, iImageLoaderListener);
    }

    private void loadImage(String str, final IImageLoaderListener iImageLoaderListener) {
        // There is no target view, so the image is decoded with the configuration's default
        // options (createSimple in BasicApplication). A cancelled load reaches no callback, so the
        // listener may never hear back.
        ImageLoader.getInstance().loadImage(str, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (iImageLoaderListener != null){
                    // Universal Image Loader supplies no drawable on failure, so null is passed.
                    iImageLoaderListener.loadFailure(null);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (iImageLoaderListener != null){
                    iImageLoaderListener.loadSuccess(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    @Override
    public void loadImage(Fragment fragment, String str, IImageLoaderListener iImageLoaderListener) {
        loadImage(str, iImageLoaderListener);
    }

    @Override
    public void showImageViewNoCache(Fragment fragment, int defaultPicResId, String str, ImageView img, boolean isAnimate) {
        // Nothing is kept in memory or on disk, so each call fetches the image again.
        ImageLoader.getInstance().displayImage(str, img,
                nullOptions);
    }

    @Override
    public void showImageViewNoCache(Context context, int defaultPicResId, String str, ImageView img, boolean isAnimate) {
        ImageLoader.getInstance().displayImage(str, img,
                nullOptions);
    }


    @Override
    public AbsListView.OnScrollListener listViewPauseScrollListener() {
        // These arguments pause loading during both touch scroll and fling, whereas
        // GlidePauseOnScrollListener pauses only on fling.
        return new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
    }


}
