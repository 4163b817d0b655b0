/*
 * Glide backend for IShowImage. Each public method gets a RequestManager from Glide.with for the
 * given Context or Fragment, which ties the request to that lifecycle. It passes the manager to a
 * private helper that builds RequestOptions, with the given resource as both placeholder and error
 * image, and loads into the target. The animate flag picks between helpers that differ only in
 * dontAnimate, and the no-cache path switches the disk strategy to NONE. Bitmap loading goes
 * through a hand-written Target that forwards results to IImageLoaderListener.
 */
package com.example.basiclibery.image;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.example.basiclibery.R;

public class ShowImageByGlide implements IShowImage {
    @Override
    public void showImageView(Context context, int defaultPicResId, Uri uri, ImageView img, boolean isAnimate) {
        // With an Activity context the requests follow that activity's lifecycle; an application
        // context keeps them running for the life of the process.
        RequestManager with = Glide.with(context);
        if (isAnimate){
            showImageView(defaultPicResId, uri, img, with);
        }else {
            showImageViewNoAnimate(defaultPicResId, uri, img, with);
        }
    }

    /**
     * DiskCacheStrategy.ALL stores both the fetched data and the decoded resource, so a later
     * request for the same source at the same size can skip both fetch and decode.
     */
    private void showImageView(int defaultPicResId, Uri uri, ImageView img, RequestManager with) {
        RequestOptions requestOptions = new RequestOptions().
                placeholder(defaultPicResId)
                .error(defaultPicResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // into(img) also cancels any earlier request on the same ImageView, which keeps recycled
        // list rows from showing a stale image.
        with.load(uri).apply(requestOptions)
        .into(img);;
    }

    /**
     * dontAnimate drops the transition, so the image replaces the placeholder at once instead of
     * fading in.
     */
    private void showImageViewNoAnimate(int defaultPicResId, Uri uri, ImageView img, RequestManager with) {
        RequestOptions requestOptions = new RequestOptions().
                placeholder(defaultPicResId)
                .error(defaultPicResId)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        with.load(uri).apply(requestOptions)
                .into(img);;
    }

    /**
     * Shared by both no-cache entry points. NONE turns off only the disk cache; memory caching
     * stays on, so a recently shown string can still come from memory.
     */
    private void showImageViewNoCache(int defaultPicResId, String str, ImageView img, RequestManager with, boolean isAnimate) {
        RequestOptions requestOptions;
        if (isAnimate){
            requestOptions = new RequestOptions().
                    placeholder(defaultPicResId)
                    .error(defaultPicResId)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        }else {
            requestOptions = new RequestOptions().
                    placeholder(defaultPicResId)
                    .error(defaultPicResId)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        with.load(str).apply(requestOptions)
                .into(img);

    }

    @Override
    public void showImageView(Fragment fragment, int defaultPicResId, Uri uri, ImageView img, boolean isAnimate) {
        // A Fragment-scoped manager pauses requests when the fragment stops and clears them when
        // it is destroyed.
        RequestManager with = Glide.with(fragment);
        if (isAnimate){
            showImageView(defaultPicResId, uri, img ,with);
        }else {
            showImageViewNoAnimate(defaultPicResId, uri, img ,with);
        }
    }


    @Override
    public void showImageView(Context context, int defaultPicResId, String str, ImageView img, boolean isAnimate) {
        RequestManager with = Glide.with(context);
        if (isAnimate){
            showImageView(defaultPicResId, str, img, with);
        }else {
            showImageViewNoAnimate(defaultPicResId, str, img, with);
        }

    }



    /**
     * Same as the Uri helper, except that Glide resolves the string itself, e.g. as a URL or a
     * file path.
     */
    private void showImageView(int defaultPicResId, String str, ImageView img, RequestManager with) {
        RequestOptions requestOptions = new RequestOptions().
                placeholder(defaultPicResId)
                .error(defaultPicResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        with.load(str).apply(requestOptions)
                .into(img);;
    }
    private void showImageViewNoAnimate(int defaultPicResId, String str, ImageView img, RequestManager with) {
        RequestOptions requestOptions = new RequestOptions().
                placeholder(defaultPicResId)
                .error(defaultPicResId)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        with.load(str).apply(requestOptions)
                .into(img);;
    }

    @Override
    public void showImageView(Fragment fragment, int defaultPicResId, String str, ImageView img, boolean isAnimate) {
        RequestManager with = Glide.with(fragment);
        if (isAnimate){
            showImageView(defaultPicResId, str, img ,with);
        }else {
            showImageViewNoAnimate(defaultPicResId, str, img ,with);
        }
    }

    @Override
    public void clearMemory(Application application) {
        // Glide requires memory clearing on the main thread, while disk clearing below must run
        // off it.
        Glide.get(application).clearMemory();;
    }

    @Override
    public void clearDiskCache(final Application application) {

        // disk cache must be cleared off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new thread is started on each call, and the caller is not told when clearing
                // finishes.
                Glide.get(application).clearDiskCache();
            }
        }).start();
    }

    @Override
    public void loadImage(Context context, String str, IImageLoaderListener iImageLoaderListener) {
        RequestManager with = Glide.with(context);
        loadImage(str, iImageLoaderListener, with);

    }

    /**
     * asBitmap makes the result a decoded Bitmap. The target is a plain Target rather than an
     * ImageView, so only the listener sees the result, and a null listener means the load runs
     * with no callbacks.
     */
    private void loadImage(String str, final IImageLoaderListener iImageLoaderListener, RequestManager with) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.defaultpic)
                .error(R.mipmap.defaultpic)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
                  with.asBitmap()
                .load(str)
                .apply(requestOptions)
                .into(new Target<Bitmap>() {

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // errorDrawable comes from the error image set above (defaultpic); the
                        // annotation allows it to be null.
                        if (iImageLoaderListener != null){
                            iImageLoaderListener.loadFailure(errorDrawable);
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (iImageLoaderListener != null){
                            iImageLoaderListener.loadSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void getSize(@NonNull SizeReadyCallback cb) {
                        // SIZE_ORIGINAL asks for the full source size; e.g. a 4000x3000 image
                        // decodes to 12 million pixels, about 48 MB at 4 bytes each.
                        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    }

                    @Override
                    public void removeCallback(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void setRequest(@Nullable Request request) {

                    }

                    @Nullable
                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }
                });
    }

    @Override
    public void loadImage(Fragment fragment, String str, IImageLoaderListener iImageLoaderListener) {
        RequestManager with = Glide.with(fragment);

        loadImage(str, iImageLoaderListener, with);
    }

    @Override
    public void showImageViewNoCache(Fragment fragment, int defaultPicResId, String str, ImageView img, boolean isAnimate) {
        RequestManager with = Glide.with(fragment);
        // The animate flag is passed straight through, whereas on the cached path the public
        // method uses it to pick a helper.
        showImageViewNoCache(defaultPicResId,str, img, with,isAnimate);
    }

    @Override
    public void showImageViewNoCache(Context context, int defaultPicResId, String str, ImageView img, boolean isAnimate) {

        RequestManager with = Glide.with(context);
        showImageViewNoCache(defaultPicResId,str, img, with,isAnimate);
    }


    @Override
    public AbsListView.OnScrollListener listViewPauseScrollListener() {
        // A new listener is made on each call; attach it to the list so that flings pause this
        // context's Glide requests.
        return new GlidePauseOnScrollListener();
    }
}
