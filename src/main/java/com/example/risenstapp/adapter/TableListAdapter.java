/*
 * Builds a list of sections, each with a title, an optional "more" link on the right and a grid of
 * child items drawn by GvAdapter. The ConfigModel's tabList gives the keys for title, right title
 * and click, and must be set through a constructor or setModel before getView runs. Clicking
 * "more" fills the configured onclick template with values from that section's row and hands it to
 * ActionUtil.getConfigInfo together with onclickItemId.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.MyGridView;

import java.util.List;
import java.util.Map;

public class TableListAdapter extends BaseAdapter {

	/**
	 * These view fields are reassigned in every getView, so they only ever point at the most
	 * recently bound row's views.
	 */
	private TextView tv_title, tv_more;
	private MyGridView gv_zxsp;
	private List<Map<String, Object>> data;
	private Context mContext;
	private com.example.risenstapp.route.ActionUtil actionUtil;
	private WindowsManagerUtil util;
	/**
	 * Passed unchanged to getConfigInfo and to each GvAdapter; it is null when the two-argument
	 * constructor is used.
	 */
	private String onclickItemId;
	private ConfigModel model;
	private RelativeLayout layout_2;
	
	/**
	 * Needed after the two-argument constructor, which leaves model null even though getView reads
	 * it.
	 */
	public void setModel(ConfigModel model) {
		this.model = model;
	}
	
	public TableListAdapter(Context mContext, com.example.risenstapp.route.ActionUtil actionUtil) {
		super();
		this.mContext = mContext;
		this.actionUtil = actionUtil;
		util = new WindowsManagerUtil(mContext);
	}

	public TableListAdapter(Context mContext, ConfigModel model,
			com.example.risenstapp.route.ActionUtil actionUtil, String onclickItemId) {
		super();
		this.model = model;
		this.mContext = mContext;
		this.actionUtil = actionUtil;
		util = new WindowsManagerUtil(mContext);
		this.onclickItemId = onclickItemId;
	}

	public void setData(List<Map<String, Object>> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh layout is always inflated and convertView is ignored, so no view state carries
		// over between rows.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.lv_item_zxsp, null);
		Map<String, Object> tablist = data.get(position);
		tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_more = (TextView) convertView.findViewById(R.id.tv_more);
		gv_zxsp = (MyGridView) convertView.findViewById(R.id.gv_item);
		
		String key = StringUtil.getConfigKey(model.viewDesign.body.tabList.title);
		if (tablist.containsKey(key)) {
			tv_title.setText(StringUtil.getString(tablist.get(key)));
		}
		
		if (tablist.containsKey(key)) {
			tv_title.setText(StringUtil.getString(tablist.get(key)));
		}
		//右侧标题
		key = StringUtil.getConfigKey(model.viewDesign.body.tabList.rightTitle);
		if (tablist.containsKey(key)) {
			tv_more.setText(StringUtil.getString(tablist.get(key)));
			// For each template part from index 2 onward, if subTxtArray's entry after "=" names a
			// key in the row, the matching part's text after "=" is replaced by the row's value.
			// For example, open('a','b','id=userId') with userId 42 becomes open('a','b','id=42').
			// Each such part must contain "=", or split("=")[1] throws.
			tv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String onclick = model.viewDesign.body.tabList.onClick;
					String configKey = StringUtil.getConfigKey(onclick);
					String[] subTxtArray = actionUtil.subTxtArray(configKey);
					// The row is re-read from data at click time, so it comes from whatever list
					// setData last installed.
					Map<String, Object> tmpData = data.get(position);
					for (int i = 2; i < subTxtArray.length; i++) {
						String split = subTxtArray[i].split("=")[1];
						if (tmpData.containsKey(split)) {
							onclick = onclick.replace(onclick.replaceAll("'", "").replace(")", "").split(",")[i].split("=")[1],StringUtil.getString(tmpData.get(split)));
						}
					}
					actionUtil.getConfigInfo(onclick, onclickItemId);
				}
			});
		} else {
			// With no right title in the row, the "more" link is hidden.
			tv_more.setVisibility(View.GONE);
		}
		ContentListModel contentListModel = model.viewDesign.body.tabList.contentList;
		// The child items always come from the fixed "goodVoice" key, not from config. The value
		// may be null and is passed to GvAdapter as an Object.
		Object object = tablist.get("goodVoice");
		// Without a contentList config there is nothing to build cells from, so the grid is
		// hidden.
		if (contentListModel == null) {
			gv_zxsp.setVisibility(View.GONE);
		} else {
			GvAdapter adapter = new GvAdapter(mContext, actionUtil, object, contentListModel, onclickItemId);
			gv_zxsp.setAdapter(adapter);
		}
		return convertView;
	}
}
