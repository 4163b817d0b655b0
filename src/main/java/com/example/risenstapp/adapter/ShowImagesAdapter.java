/*
 * Pages through a list of ready-made ImageViews, and each page object is the ImageView itself.
 * Because getItemPosition always returns POSITION_NONE, notifyDataSetChanged makes the pager
 * destroy and rebuild every page. This is how the removal of an image from the list takes effect.
 */
package com.example.risenstapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * ShowImagActivity的图片翻页；删除一张后notifyDataSetChanged即刷新（POSITION_NONE）
 */
public class ShowImagesAdapter extends PagerAdapter {
    private List<ImageView> imageViews;

    public ShowImagesAdapter(List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews.get(position);
        // A view that still has a parent cannot be added again, so it is added only when detached.
        if (imageView.getParent() == null) {
            container.addView(imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching on destroy lets the same ImageView be added again when the page is rebuilt.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
