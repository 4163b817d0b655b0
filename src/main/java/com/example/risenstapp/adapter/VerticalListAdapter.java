/*
 * Shows a row of fixed-width items, each built from a string map whose keys are named by a
 * VerticalListViewModel: title, icon type, icon URL and click action. Every item is sized to a
 * quarter of the window width, and taps go through ActionUtil, so the Context passed in must be an
 * Activity.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.VerticalListViewModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class VerticalListAdapter extends RecyclerView.Adapter {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * viewModel
	 */
	private VerticalListViewModel verticalListModel;
	/**
	 * 数据
	 */
	private List<Map<String,String>>  verticalListData;
	/**
	 * 获取资源ID
	 */
	private IndexDictionaries dictionaries;
	private WindowsManagerUtil windowsManagerUtil;

	public VerticalListAdapter(Context context, VerticalListViewModel verticalListModel, List<Map<String,String>> verticalListData){
		this.context = context;
		this.verticalListModel = verticalListModel;
		this.verticalListData = verticalListData;
		dictionaries = new IndexDictionaries();
		windowsManagerUtil = new WindowsManagerUtil(context);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflating against parent without attaching gives the item RecyclerView.LayoutParams,
		// which onBindViewHolder casts and resizes.
		View view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item,parent,false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull  RecyclerView.ViewHolder holder1, int position) {
		ViewHolder holder = (ViewHolder)holder1;
		final Map<String, String> map = verticalListData.get(position);

		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
		// A 1080 px wide window gives 270 px per item, so four fit across; the value goes to
		// params.width only.
		int view_height = windowsManagerUtil.getWindowsWidth() / 4;
		params.width=view_height ;
		holder.itemView.setLayoutParams(params);

		String title = StringUtil.getConfigKey(verticalListModel.title);
		// 设置title
		if(map.containsKey(title)){
			holder.tvTitle.setText(map.get(title));
		}
		// 设置图标
		String iconUrl = StringUtil.getConfigKey(verticalListModel.iconUrl);
		String iconType = StringUtil.getConfigKey(verticalListModel.iconType);
		// The icon is set only when the URL key exists; type "1" loads the value as an image
		// address, any other or missing type looks it up as a resource name, with
		// IndexDictionaries' default for unknown names.
		if (map.containsKey(iconUrl)){
			if("1".equals(map.get(iconType))){
				ShowImageUtil.getInstance().showImageView(context, map.get(iconUrl), holder.icon);
			}else{
				holder.icon.setImageResource(dictionaries.getMapV(map.get(iconUrl)));
			}
		}

		// 点击事件
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String onClick = StringUtil.getConfigKey(verticalListModel.onClick);
				String gotitle = StringUtil.getConfigKey(verticalListModel.title);
				if(map.containsKey(onClick)){
					if (map.get(onClick).contains("openRSView")){
						// The title value, not an item id, is passed as the second argument to
						// both ActionUtil calls.
						new ActionUtil((Activity) context).getConfigInfo(map.get(onClick), map.get(gotitle));
					}else{
						new ActionUtil((Activity) context).setOnclick(map.get(onClick), map.get(gotitle), null, "", "");
					}
				}
			}
		});

	}

	@Override
	public int getItemCount() {
		// Zero when constructed with a null list.
		return verticalListData ==null ?0: verticalListData.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder{
		// 缩略图
		private ImageView icon;
		// 标题
		private TextView tvTitle;

		public ViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
		}
	}

}
