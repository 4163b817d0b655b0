/*
 * Fills a list of rated comments, one row per data map, showing an avatar, name, content, time and
 * a star bar. The ConfigModel says which map key feeds each field, and the key is read through
 * StringUtil.getConfigKey on every bind. Rows stay empty until setData supplies a FromListData,
 * and getView reads that same list by position.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;
import com.example.risenstapp.view.CircleImageView;
import com.example.risenstapp.view.Star_Bar;

import java.util.Map;

public class StarRatingDetailsAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Holds the rows; it stays null until setData is called, and getCount treats a null holder or
	 * a null data list as zero rows.
	 */
	private FromListData dataList;
	private ConfigModel model;
	private com.example.risenstapp.route.ActionUtil actionUtil;
	
	/**
	 * 构造函数
	 * @param context 管理活动实例
	 * @param model 配置模型
	 * @param actionUtil 行为处理工具
	 */
	public StarRatingDetailsAdapter(Context context, ConfigModel model,
                                    ActionUtil actionUtil) {
		this.context = context;
		this.model = model;
		this.actionUtil = actionUtil;
	}
	
	/**
	 * 初始化动态加载数据
	 * @param dataList 数据集
	 */
	public void setData(FromListData dataList) {
		// Does not call notifyDataSetChanged, so this call alone does not tell an attached list
		// that the data changed.
		this.dataList = dataList;
	}
	
	@Override
	public int getCount() {
		// A missing list, or a list with no data, counts as empty, so the list asks for no views.
		if(dataList == null || dataList.data == null) {
			return 0;
		} else
			return dataList.data.size();
	}
	
	@Override
	public Object getItem(int position) {
		return dataList.data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused as is. Each field below is written on every call (text
		// cleared, stars at 0, default avatar), so a reused row never keeps the previous row's
		// values.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_stardetails, null);
		}
		CircleImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);// 头像
		LinearLayout ll_title = ViewHolder.get(convertView, R.id.ll_title);	// 头顶标题一栏的布局
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);// 内容
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);// 时间
		RelativeLayout rl_content = ViewHolder.get(convertView, R.id.rl_content);// 内容布局
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);// 姓名
		Star_Bar starbar = ViewHolder.get(convertView, R.id.star_bar);
		starbar.setIsMoved(true);
		final Map<String, String> data = dataList.data.get(position);
		String key;
		// 加载内容
		setDataByKey(tv_content, data, String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.content)));
		// 加载名字
		setDataByKey(tv_title, data, String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.nameText)));
		// 加载时间
		setDataByKey(tv_time, data, String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.publicTime)));
		// 评分条
		key = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.hintCount));
		// The rating is parsed from the string, so "3.5" shows as 3.5f and a missing key shows 0.
		// A value that is not a parsable float throws NumberFormatException.
		if(data.containsKey(key)) {
			starbar.setStarMark(Float.valueOf(data.get(key)));
		} else {
			starbar.setStarMark(0f);
		}
		// 加载头像
		key = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.iconHead));
		// If the row has an avatar key, its value is loaded as an image without animation.
		// Otherwise the default icon is set, which also replaces any image left from a recycled
		// row.
		if(data.containsKey(key)) {
			ShowImageUtil.getInstance().showImageViewNoAnimate(context, data.get(key), iv_icon);
		} else {
			iv_icon.setImageResource(R.mipmap.icon5);
		}
		
		return convertView;
	}

	/**
	 * 处理显示的内容
	 * @param text 文本控件
	 * @param data 文字来源
	 * @param key 键值
	 */
	private void setDataByKey(TextView text, Map<String, String> data, String key) {
		// Text is cleared when the key is missing or its value is empty.
		if(data.containsKey(key)) {
			String content = data.get(key);
			// containsKey can be true while the value is null; TextUtils.isEmpty treats null and
			// "" alike, so both show blank text.
			text.setText(TextUtils.isEmpty(content) ? "" : content);
		} else {
			text.setText("");
		}
	}
}
