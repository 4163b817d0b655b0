/*
 * Pages through a list of image paths in a ViewPager, creating one PhotoView per page and loading
 * its image through ShowImageUtil. Each page's view is also its key object, which is why
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.view.PhotoView;

import java.util.List;

public class SamplePagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<String> picturepath;

	public SamplePagerAdapter(Context context, List<String> pic) {
		mContext = context;
		picturepath = pic;
	}
	
	@Override
	public int getCount() {
		// An empty list gives zero pages; the list itself must not be null.
		if(picturepath.size() > 0){
			return picturepath.size();
		}else{
			return 0;
		}
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		ShowImageUtil.getInstance().showImageView(mContext, picturepath.get(position), photoView);
		// Now just add PhotoView to ViewPager and return it
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
