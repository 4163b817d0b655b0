/*
 * Binds themed activity rows (title, department label, time, left and right icons, click action)
 * into a CommonAdapter list, reusing views through a tagged ViewHolder. ConfigModel's contentList
 * gives each field's key, and bindView resolves them one after another into the shared key field.
 * Clicks go through one ActionUtil built from the context, so the context must be an Activity.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class ThematicActivitiesAdapter extends CommonAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<Map<String, String>> listData;
	private IndexDictionaries dictionaries;
	private ActionUtil actionUtil;
	/**
	 * A scratch field reused for every lookup in bindView and read again by click listeners when
	 * clicked. Every bindView that passes the contentList check ends by setting it to the onClick
	 * key, so that is its value at click time.
	 */
	private String key;//存储路由中onclick的数据key
	private ConfigModel configModel;
	
	
	public  ThematicActivitiesAdapter(Context context, ConfigModel configModel) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		dictionaries = new IndexDictionaries();
		// Casts the context, so constructing this adapter with a non-Activity context throws
		// ClassCastException.
		actionUtil = new ActionUtil((Activity)context);
		this.configModel = configModel;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData == null ? null : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A newly inflated view gets its holder stored as the tag, and a recycled view gets its
		// holder back from the tag, so findViewById runs once per view.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_thematicactivities, null, false);

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindView(position, viewHolder);
		return convertView;
	}

	@Override
	public void setData(List<Map<String, String>> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}
	
	private void bindView(final int position, ViewHolder viewHolder) {
		final Map<String, String> data = listData.get(position);
		// Without a contentList config the row's views are not written at all.
		if(configModel.viewDesign.body.contentList == null){
			return;
		}
		final ContentListModel contentList = configModel.viewDesign.body.contentList;
		//设置标题
		key = StringUtil.getConfigKey(contentList.title);
		// String.valueOf turns a missing value into the text "null", so a row without a title
		// shows "null".
		viewHolder.tvTitle.setText(String.valueOf(data.get(key)));//名称
		//设置subTitleLeft
		key = StringUtil.getConfigKey(contentList.subTitleLeft);
		viewHolder.tvdepar.setText(String.valueOf(data.get(key)));//部门（标签位置）
		key = StringUtil.getConfigKey(contentList.subTitleRight);
		viewHolder.tvTime.setText(String.valueOf(data.get(key)));//时间
		//设置左侧图标
		key = StringUtil.getConfigKey(contentList.iconurl);
		// The left icon is set only when the URL value and the icontype key are non-empty. Type
		// "1" loads the URL into the image, and any other type sets a dictionary resource as the
		// background.
		if (!StringUtil.isEmpty(String.valueOf(data.get(key)))) {
			key = StringUtil.getConfigKey(contentList.icontype);
			if(!StringUtil.isEmpty(key)){
				if ("1".equals(String.valueOf(data.get(key)))) {
					key = StringUtil.getConfigKey(contentList.iconurl);
					ShowImageUtil.getInstance().showImageView(context, String.valueOf(data.get(key)), viewHolder.ivIcon );
				}else{
					key = StringUtil.getConfigKey(contentList.iconurl);
					viewHolder.ivIcon.setBackgroundResource(dictionaries.getMapV(String.valueOf(data.get(key))));	
				}	
			}
		}
		//设置右侧图标
		key = StringUtil.getConfigKey(contentList.rightIcon);
		if (!StringUtil.isEmpty(String.valueOf(data.get(key)))){
			key = StringUtil.getConfigKey(contentList.rightIconType);//右侧图标字体
			if(!StringUtil.isEmpty(key)){
				if("1".equals(String.valueOf(data.get(key)))){
					key = StringUtil.getConfigKey(contentList.rightIcon);
					ShowImageUtil.getInstance().showImageView(context, String.valueOf(data.get(key)), viewHolder.ivRight);
				}else{
					key = StringUtil.getConfigKey(contentList.rightIcon);
					viewHolder.ivRight.setBackgroundResource(dictionaries.getMapV(String.valueOf(data.get(key))));
				}
			}
		}
		// 点击事件
		key = StringUtil.getConfigKey(contentList.onClick);
		// A missing onClick value becomes "null", which is non-empty, so the listener is still
		// attached in that case.
		if (!StringUtil.isEmpty(key) && !TextUtils.isEmpty(String.valueOf(data.get(key)))) {
			viewHolder.rl_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Open Activity onclick
					String onclick = String.valueOf(data.get(key));
					String itemIdKey = StringUtil.getConfigKey(contentList.itemId);
					String itemId = String.valueOf(data.get(itemIdKey)); 
					// Values containing "openRSView" open through getConfigInfo; any other value
					// goes to setOnclick, and both receive the itemId.
					if(onclick.contains("openRSView")){
						actionUtil.getConfigInfo(onclick, itemId);
					} else{
						actionUtil.setOnclick(onclick, itemId, null, "", "");
					}
				}
			});
		}

	}

	
	/**
	 * Created once per inflated row and kept in the view's tag.
	 */
	public static class ViewHolder {
		public View rootView;
		public ImageView ivIcon;//左侧图标
		public ImageView ivRight;//右侧图标
		public TextView tvTitle;//标题
		public TextView tvdepar;//部门
		public TextView tvTime;//时间
		public LinearLayout rl_content;//下方列表布局
		private RelativeLayout rl_root;
		
		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.ivIcon = (ImageView) rootView.findViewById(R.id.ivIcon);
			this.ivRight = (ImageView) rootView.findViewById(R.id.ivRight);
			this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
			this.tvdepar = (TextView) rootView.findViewById(R.id.tvdepar);
			this.tvTime = (TextView) rootView.findViewById(R.id.tvTime);
			this.rl_content = (LinearLayout) rootView.findViewById(R.id.rl_content);
			this.rl_root = (RelativeLayout) rootView.findViewById(R.id.rl_root);
		}
	}

}
