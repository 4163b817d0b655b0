/*
 * Facade with one shared instance that forwards every call to a static IShowImage backend.
 * newInstance selects the Universal Image Loader backend and getInstance the Glide backend.
 * Because the backend is static, calling either one switches it for every holder of the instance.
 * The wrapper methods fix the placeholder to defaultpic and set the animate flag from the method
 * name.
 */
package com.example.basiclibery.image;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.example.basiclibery.R;

public class ShowImageUtil {
    public static ShowImageUtil mShowImageUtil;
    /**
     * Null until newInstance, getInstance or setmIShowImage sets it; any wrapper called before
     * that throws NullPointerException.
     */
    private static IShowImage mIShowImage;

    /**
     * A backend set here is replaced by the next newInstance or getInstance call, unless it is
     * already of the class that call selects.
     */
    public static void setmIShowImage(IShowImage mIShowImage) {
        ShowImageUtil.mIShowImage = mIShowImage;
    }

    public IShowImage getmIShowImage() {
        return mIShowImage;
    }

    private ShowImageUtil(){}

    // returns the shared instance backed by Universal Image Loader
    public static ShowImageUtil newInstance(){
        if (mShowImageUtil == null){
            synchronized (ShowImageUtil.class){
                // Checked again under the lock so that two threads which both passed the first
                // check do not each construct an instance.
                if (mShowImageUtil == null){
                    mShowImageUtil = new ShowImageUtil();
                }
            }
        }


        // Replaced only when the current backend is not an ImageLoader one, so repeated calls keep
        // the same object; after getInstance, this swaps the Glide backend back out.
        if (!(mIShowImage instanceof ShowImageByImageLoader)){
            mIShowImage = new ShowImageByImageLoader();
        }
        return mShowImageUtil;
    }

    // returns the shared instance backed by Glide
    public static ShowImageUtil getInstance(){
        if (mShowImageUtil == null){
            synchronized (ShowImageUtil.class){
                if (mShowImageUtil == null){
                    mShowImageUtil = new ShowImageUtil();
                }
            }
        }


        // Mirror of newInstance: keeps an existing Glide backend and replaces anything else.
        if (!(mIShowImage instanceof ShowImageByGlide)){
            mIShowImage = new ShowImageByGlide();
        }
        return mShowImageUtil;

    }

    public void showImageView(Context context,  Uri uri, ImageView img) {
        mIShowImage.showImageView(context, R.mipmap.defaultpic,uri, img, true);
    }

    public void showImageView(Fragment fragment,  Uri uri, ImageView img) {
        mIShowImage.showImageView(fragment, R.mipmap.defaultpic,uri, img, true);
    }

    public void showImageViewNoCache(Fragment fragment,  String str, ImageView img) {
        mIShowImage.showImageViewNoCache(fragment, R.mipmap.defaultpic,str, img, true);
    }

    public void showImageViewNoCache(Context context,  String str, ImageView img) {
        mIShowImage.showImageViewNoCache(context, R.mipmap.defaultpic,str, img, true);
    }

    /**
     * The NoAnimate variants pass false; the ImageLoader backend ignores the flag.
     */
    public void showImageViewNoCacheNoAnimate(Context context,  String str, ImageView img) {
        mIShowImage.showImageViewNoCache(context, R.mipmap.defaultpic,str, img, false);
    }

    public void showImageViewNoCacheNoAnimate(Fragment fragment,  String str, ImageView img) {
        mIShowImage.showImageViewNoCache(fragment, R.mipmap.defaultpic,str, img, false);
    }


    public void showImageView(Context context,  String str, ImageView img) {
        mIShowImage.showImageView(context, R.mipmap.defaultpic,str, img, true);
    }

    public void showImageView(Fragment fragment,  String str, ImageView img) {
        mIShowImage.showImageView(fragment, R.mipmap.defaultpic,str, img, true);
    }

    public void showImageViewNoAnimate(Context context,  Uri uri, ImageView img) {
        mIShowImage.showImageView(context, R.mipmap.defaultpic,uri, img, false);
    }

    public void showImageViewNoAnimate(Fragment fragment,  Uri uri, ImageView img) {
        mIShowImage.showImageView(fragment, R.mipmap.defaultpic,uri, img, false);
    }

    public void showImageViewNoAnimate(Context context,  String str, ImageView img) {
        mIShowImage.showImageView(context, R.mipmap.defaultpic,str, img, false);
    }

    public void showImageViewNoAnimate(Fragment fragment,  String str, ImageView img) {
        mIShowImage.showImageView(fragment, R.mipmap.defaultpic,str, img, false);
    }


    public void clearMemory(Application application) {
        mIShowImage.clearMemory(application);
    }

    /**
     * Acts only on the current backend: the Glide one clears asynchronously, the ImageLoader one
     * on the calling thread.
     */
    public void clearDiskCache(Application application) {
        mIShowImage.clearDiskCache(application);

    }

    public void loadImage(Context context, String str, IImageLoaderListener iImageLoaderListener) {
        mIShowImage.loadImage(context, str, iImageLoaderListener);

    }
    public void loadImage(Fragment fragment, String str, IImageLoaderListener iImageLoaderListener) {
        mIShowImage.loadImage(fragment, str, iImageLoaderListener);
    }

    /**
     * The listener returned depends on the backend active at the time of this call.
     */
    public AbsListView.OnScrollListener listViewPauseScrollListener() {
        return mIShowImage.listViewPauseScrollListener();
    }

}
