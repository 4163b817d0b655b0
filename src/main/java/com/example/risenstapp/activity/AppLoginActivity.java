/*
 * Turns a ConfigModel passed as JSON in the "model" extra into a login-style screen. The top bar
 * is set from viewDesign.top. Each formView component is then turned into a view and appended to
 * llContent in list order. Only "QRCodeText" and "sendButton" components produce views; other
 * types are recorded in mapType but show nothing. setUpViewAndData must run before any click,
 * since it inflates the layout and fills model, which the head-bar and button handlers both read.
 */
package com.example.risenstapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromSubmitConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AppLoginActivity extends CommonActivitySupport{
		private HeadBar headBar;
		private LinearLayout llContent;
		/**
		 * Maps a component id to a FromSubmitConfigModel holding the component type, id and label;
		 * a repeated id replaces the earlier entry.
		 */
		private Map<String, FromSubmitConfigModel> mapType;
		private ConfigModel model;
		private IndexDictionaries dictionaries;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
	@Override
	public void setUpViewAndData(Bundle savedInstanceState) {
		super.setUpViewAndData(savedInstanceState);
		setContentView(R.layout.app_login_activity);
		llContent=(LinearLayout) findViewById(R.id.ll_content);
		headBar=(HeadBar) findViewById(R.id.headBar);
		init();
	}
	
	private void init() {
		mapType=new HashMap<>();
		dictionaries=new IndexDictionaries();
		String results=getIntent().getStringExtra("model");
		Gson gson=new Gson();
		model=gson.fromJson(results, ConfigModel.class);
		// Gson yields null when the extra is absent, so the screen stops here with a toast and
		// builds neither the head bar nor the body.
		if(model==null) {
			toast("数据加载失败,请稍候再试!");
			return;
		}
		setHeadBarConfig(model);
		setConfigure(model);
		
	}
	/**
	 * 设置头部配置信息
	 * @param model
	 */
	private void setHeadBarConfig(ConfigModel model) {
		headBar.setTopInfo(model.viewDesign.top);
		headBar.setHeadBarOnclick(this);
	}
	/**
	 * 设置body信息
	 * @param model
	 */
	private void setConfigure(ConfigModel model) {
		for(int i=0;i<model.viewDesign.body.formView.components.size();i++) {
			FromSubmitConfigModel fromSubmitModel = new FromSubmitConfigModel();
			fromSubmitModel.action=model.viewDesign.body.formView.components.get(i).component;
			fromSubmitModel.mFrom=model.viewDesign.body.formView.components.get(i).id;
			fromSubmitModel.mTitle=model.viewDesign.body.formView.components.get(i).lable;
			mapType.put(model.viewDesign.body.formView.components.get(i).id, fromSubmitModel);
			// Views are added in list order. A null from getContentView, returned for an
			// unsupported type, is skipped and the loop continues.
			View view=getContentView(model.viewDesign.body.formView.components.get(i));
			if(view!=null) {
				llContent.addView(view);
			}
		}
		
	}
	/**
	 * 根据组件配置生成界面控件
	 * @param component 组件配置
	 * @return 生成的控件，类型不支持时为null
	 */
	private View getContentView(final ComponentsModel component){
		View view=null;
		if("QRCodeText".equals(component.component)) {
			view=LayoutInflater.from(this).inflate(R.layout.qr_code_text,null);
			TextView tvTitle=(TextView) view.findViewById(R.id.tv_title);
			ImageView ivIcon=(ImageView) view.findViewById(R.id.iv_icon);
			if(!TextUtils.isEmpty(component.lable)) {
				tvTitle.setText(component.lable);
			}
			// An iconType of "1" loads iconUrl as a remote image. Any other non-empty iconType
			// treats iconUrl as a key into IndexDictionaries, whose getMapV gives a drawable
			// resource id. An empty iconType leaves the layout's default icon.
			if(!TextUtils.isEmpty(component.iconType)) {
				if("1".equals(component.iconType)) {
					if(!TextUtils.isEmpty(component.iconUrl)) {
						ShowImageUtil.getInstance().showImageView(this, component.iconUrl, ivIcon);
					}
				}else {
					ivIcon.setImageResource(dictionaries.getMapV(String.valueOf(component.iconUrl)));
				}
			}
		}else if("sendButton".equals(component.component)) {
			view=LayoutInflater.from(this).inflate(R.layout.app_login_button,null);
			Button bt=(Button) view.findViewById(R.id.button);
			if(!TextUtils.isEmpty(component.backgroundColor)) {
				// Color strings go through Color.parseColor, so "#FF0000" gives opaque red.
				int color=Color.parseColor(component.backgroundColor);
				bt.setBackgroundColor(color);
			}
			if(!TextUtils.isEmpty(component.fontColor)) {
				int color=Color.parseColor(component.fontColor);
				bt.setTextColor(color);
			}
			if(!TextUtils.isEmpty(component.lable)) {
				bt.setText(component.lable);
			}
			bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Runs the component's onClick action with the "id" extra this screen was
					// started with.
					actionUtil.setOnclick(component.onClick, getIntent().getExtras().getString("id"), null, "", "");
					
				}
			});
		}
		return view;
	}

	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// A new ActionUtil is made on every head-bar click before dispatching.
		actionUtil=ActionUtil.newInstance(this);
		if (view.getId() == R.id.tvBack) {
			actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption,
					model.viewDesign.menus, "", model.viewTemplate.id);
		} else if (view.getId() == R.id.ivRight) {
			// Right-button actions containing "openRSView" are resolved by getConfigInfo from the
			// action and caption. All others go through setOnclick with the menus and template id,
			// like the back button.
			if (model.viewDesign.top.rightButton.onClick.contains("openRSView")) {
				actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick,
						model.viewDesign.top.rightButton.caption);
			}else {				
				actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick,
						model.viewDesign.top.rightButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
			}
		}
	}
	
}
