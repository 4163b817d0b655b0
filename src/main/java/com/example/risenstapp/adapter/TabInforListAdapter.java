/*
 * Fills a tabbed information list in which each row shows an HTML title and content, a left icon,
 * a number on the right and an optional right icon. The icons come either from a URL or from a
 * resource id that IndexDictionaries looks up by name, chosen by a type field in the row. Clicking
 * a row passes that row's onclick value and title to ActionUtil.setOnclick.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;

import java.util.Map;

public class TabInforListAdapter extends BaseAdapter {
	private Context context;
	private FromListData dataList;
	private ConfigModel model;
	private ActionUtil actionUtil;
	/**
	 * Maps an icon name string to a drawable resource id through getMapV. It is used whenever a
	 * row's icon type is not "1".
	 */
	private IndexDictionaries dictionaries;

	public TabInforListAdapter(Context context, ConfigModel model, ActionUtil actionUtil) {
		this.context = context;
		this.model = model;
		this.actionUtil = actionUtil;
		dictionaries = new IndexDictionaries();
	}
 
	public void setData(FromListData dataList){
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		if(dataList == null || dataList.data == null){
			return 0;
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Title, content, left icon and number are written on every call, so a recycled row shows
		// this row's values for those fields.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_tabinfor_listdata, null);
		}
		
		RelativeLayout rl_relativeLayout = ViewHolder.get(convertView, R.id.relativeLayout);
		ImageView ivIcon = ViewHolder.get(convertView, R.id.ivIcon);//图片类型分为两种
		ImageView countIcon = ViewHolder.get(convertView, R.id.count_icon);//右侧图标
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);//标题
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);//内容信息
		TextView tv_number = ViewHolder.get(convertView, R.id.tv_number);//右侧数字
		
		final Map<String, String> data = dataList.data.get(position);
		String key;
		// 内容信息 content
		key = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.title));
		if (data.containsKey(key)) {
			// The value is rendered as HTML, so "<b>Hi</b>" shows "Hi" in bold.
			tv_title.setText(Html.fromHtml(data.get(key)));
		} else {
			tv_title.setText("");
		}
		key = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.content));
		if (data.containsKey(key)) {
			tv_content.setText(Html.fromHtml(data.get(key)));
		} else {
			tv_content.setText("");
		}

		// 标题图标-图片路径和字体图标
		key = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.iconurl));
		if (data.containsKey(key)) {
			// The type key is taken from the config expression by stripping "[ds." and "]", so
			// "[ds.iconType]" becomes "iconType". If the row has no such value, String.valueOf
			// yields "null", which is not "1" and so falls to the font-icon branch.
			String icontype = String.valueOf(data
					.get(model.viewDesign.body.contentList.icontype.replace("[ds.", "").replace("]", "")));
			// "1" means the value is an image URL; any other value is treated as a name to look up
			// in dictionaries.
			if ("1".equals(icontype)) {
				// 图片地址
				ShowImageUtil.getInstance().showImageView(context, String.valueOf(data.get(key)), ivIcon);
			} else {
				//字体图标
				ivIcon.setImageResource(dictionaries.getMapV(String.valueOf(data.get(key))));
			}
		} else {
			ivIcon.setImageDrawable(null);
		}

		// 信息数量
		key = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.subTitleRight));
		if (data.containsKey(key)) {
			tv_number.setText(data.get(key));
		} else {
			tv_number.setText("");
		}

		// 右侧图标
		key = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.countIcon));
		if (data.containsKey(key)) {
			// The right icon is set only when countIconType is configured and the row has the icon
			// key. Otherwise the ImageView is left as it was.
			if (model.viewDesign.body.contentList.countIconType != null) {
				String countIconType = String.valueOf(data
						.get(model.viewDesign.body.contentList.countIconType.replace("[ds.", "").replace("]", "")));
				if ("1".equals(countIconType)) {
					// 图片地址
					ShowImageUtil.getInstance().showImageView(context, String.valueOf(data.get(key)), countIcon);
				} else {
					//字体图标
					countIcon.setImageResource(dictionaries.getMapV(String.valueOf(data.get(key))));
				}

			}
		}

		// A new listener is attached on each bind and captures this row's map, so a click uses the
		// row that was bound last to this view.
		rl_relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Open Activity onclick
				String onclickkey = model.viewDesign.body.contentList.onClick.replace("[ds.", "").replace("]", "");
				if (data.containsKey(onclickkey)) {
					String onclick = data.get(onclickkey);
					String titleKey = model.viewDesign.body.contentList.title.replace("[ds.", "").replace("]", "");
					String title = data.get(titleKey);
					// The title comes from the row by the stripped title key and is null when the
					// row lacks it.
					actionUtil.setOnclick(onclick, title, null, "", "");
				}
			}
		});

		return convertView;
	}

}
