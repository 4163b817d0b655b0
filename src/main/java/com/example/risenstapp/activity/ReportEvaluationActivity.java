/*
 * Builds an evaluation-report form from a ConfigModel passed as JSON in the intent's "model"
 * extra: each configured component becomes a view tagged with its id inside llContent, and each
 * toolbar entry becomes a footer button. Pressing a button walks the key=value pairs of its
 * onClick action, finds the tagged view for each key and writes its text, star mark or
 * uploaded-file list into the action string, then opens another configured view or submits through
 * ActionUtil. Picture components fill an XCFlowLayout from the gallery or camera, and each
 * accepted picture starts an upload and raises a shared counter that submit checks before sending.
 * ShowImagActivity calls back deletePicture, which keeps pictureList and the flow layout in step.
 */
package com.example.risenstapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.BasicApplication;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.CrameUtils;
import com.example.basiclibery.util.FileUtils;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromSubmitConfigModel;
import com.example.risenstapp.model.PopBean;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.network.UploadFile;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.PopUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.Star_Bar;
import com.example.risenstapp.view.XCFlowLayout;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评估报告
 */
public class ReportEvaluationActivity extends CommonActivitySupport implements XCFlowLayout.OnItemClick,ShowImagActivity.PictureDeal {

	private LinearLayout llContent, llFootView;
	private HeadBar headBar;
	private ConfigModel model;

	/**
	 * Local paths of the accepted pictures, kept at the same indexes as the picture views in
	 * xcflowLayout; the add button always stays after them as the last child.
	 */
	private ArrayList<String> pictureList;
	private CrameUtils crameUtils;
	private WindowsManagerUtil widManagerUtil;

	/** 显示上传图片的集合 */
	private XCFlowLayout xcflowLayout;
	/** 弹出框集合 */
	private List<PopBean> popBeanList;
	/**
	 * Target file of the current camera capture; it is saved in the instance state so the result
	 * handler can still find it if the activity is recreated while the camera is in front.
	 */
	private File saveFile;
	private UploadFile uploadFile;
	private DownLoadFile downLoadFile;
	private String picturePath;
	public static FileObserver mFileObserver;
	private WindowsManagerUtil wmUtil;
	private static TextView tvUploadSize;
	/**
	 * Component id to its submit settings (component type, id, label), filled by setConfigure; a
	 * repeated id keeps only the last component's entry.
	 */
	private Map<String, FromSubmitConfigModel> mapType;
	public static String FILEPATH = "";

	private static int attachmentALL;//上传附件
	/**
	 * Compared with attachmentALL in submit; in this file it is only read there and reset to zero
	 * after a successful check.
	 */
	public static int attachment;//已经成功上传图片

	public ActionUtil actionUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the capture path written by onSaveInstanceState under the same "saveFile" key.
		if (savedInstanceState != null && savedInstanceState.getString("saveFile") != null) {
			saveFile = new File(savedInstanceState.getString("saveFile"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (saveFile != null) {
			outState.putString("saveFile", saveFile.getPath());
		}
	}

	@Override
	public void setUpViewAndData(Bundle savedInstanceState){
		super.setUpViewAndData(savedInstanceState);
		setContentView(R.layout.report_evaluation_activity);
		initView();
		initData();
	}

 //  加载页面组件
	private void initView() {
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		headBar = (HeadBar) findViewById(R.id.headBar);

		llFootView = (LinearLayout) findViewById(R.id.llFootView);
	}

//  初始化数据
	private void initData() {
		pictureList = new ArrayList<String>();
		wmUtil = new WindowsManagerUtil(this);
		crameUtils = new CrameUtils();
		uploadFile = new UploadFile(this);
		downLoadFile = new DownLoadFile(this);
		widManagerUtil = new WindowsManagerUtil(this);
		popBeanList = new ArrayList<PopBean>();
		ShowImagActivity.setPictureListener(this);
		mapType=new HashMap<String, FromSubmitConfigModel>();

		actionUtil = ActionUtil.newInstance(this);

		initPopData();
		String json=getIntent().getStringExtra("model");
		// Gson returns null for a missing extra, so an absent "model" lands in the branch below
		// and the page stays empty.
		model=new Gson().fromJson(json, ConfigModel.class);
		if(model==null){
			toast("数据加载失败,请稍候再试!");
			return;
		}
		setModel(model);
	}

//	初始数据
	private void initPopData() {
		// Each option's id is its array index as a string, and showPopWindow treats "0" as album
		// and "1" as camera, so the order of picture_option decides which option does what.
		String[] strings = getResources().getStringArray(R.array.picture_option);
		for (int i = 0; i < strings.length; i++) {
			PopBean popBean = new PopBean();
			popBean.id = String.valueOf(i);
			popBean.name = strings[i];
			popBeanList.add(popBean);
		}

	}

//	设置组件信息
	private void setModel(ConfigModel model) {
		setHeadBarConfig(model);
		setConfigure(model);
	}

	//	设置头布局的样式
	private void setHeadBarConfig(ConfigModel model) {
		headBar.setTopInfo(model.viewDesign.top);
		headBar.setHeadBarOnclick(this);
	}

	//配置组件信息
	private void setConfigure(ConfigModel model) {
		// Every component is recorded in mapType even when getContentView returns null for an
		// unknown type; submit then finds no view for that key and skips it.
		for (int i = 0; i < model.viewDesign.body.formView.components.size(); i++) {
			FromSubmitConfigModel submitForm=new FromSubmitConfigModel();
			submitForm.action=model.viewDesign.body.formView.components.get(i).component;
			submitForm.mFrom=model.viewDesign.body.formView.components.get(i).id;
			submitForm.mTitle=model.viewDesign.body.formView.components.get(i).lable;
			mapType.put(model.viewDesign.body.formView.components.get(i).id, submitForm);
			View view = getContentView(model.viewDesign.body.formView.components.get(i));//组件布局
			if (view != null) {
				llContent.addView(view);
			}
		}
		// llFootView is switched to visible only inside getButtonView, so with no toolbar entries
		// no footer button is built.
		if (model.viewDesign.bottom.toolsBar != null) {
			for (int i = 0; i < model.viewDesign.bottom.toolsBar.size(); i++) {
				View footView = getButtonView(i, model.viewDesign.bottom.toolsBar.get(i), model.viewDesign.bottom.toolsBar.size());
				if (footView != null) {
					llFootView.addView(footView);
				}
			}

		}
	}

	//获取组建布局  1.input组件  2.图片上传 3 点评星级 4.纯文字 5.背景颜色
	private View getContentView(ComponentsModel component) {
		View view = null;
		if ("inputTextPicture".equals(component.component)) {//input 组件
			view = LayoutInflater.from(this).inflate(R.layout.input_text_picture, null);
			EditText ed_content = (EditText) view.findViewById(R.id.ed_content);
			if(!TextUtils.isEmpty(component.hintText)){
				ed_content.setHint(component.hintText);
			}
			if(!TextUtils.isEmpty(component.lines)){
				// Integer.parseInt throws on a non-numeric lines value, which would abort building
				// the form.
				ed_content.setMinLines(Integer.parseInt(component.lines));
			}
		} else if ("uploadPicture".equals(component.component)) {//图片上传控件
			view = LayoutInflater.from(this).inflate(R.layout.xcflow_layout, null);
			xcflowLayout = (XCFlowLayout) view.findViewById(R.id.xcflowLayout);
			View addView = LayoutInflater.from(this).inflate(R.layout.picture_gridview_item, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, widManagerUtil.dip2px(5), widManagerUtil.dip2px(5));
			addView.setLayoutParams(layoutParams);
			// The add button is inserted first and stays last; onSingleClick and deletePicture
			// rely on that position.
			xcflowLayout.addView(addView);
			xcflowLayout.setOnItemClick(this);
		} else if ("view".equals(component.component)) {// 背景
			view = LayoutInflater.from(this).inflate(R.layout.view_background, null);
		}else if("pureText".equals(component.component)){//纯文字组件
			view = LayoutInflater.from(this).inflate(R.layout.pure_text, null);
			TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
			if(!TextUtils.isEmpty(component.lable)){
				tv_title.setText(component.lable);
			}
		}else if("inputTextareaStar".equals(component.component)){//带星级评价的输入文字
			view = LayoutInflater.from(this).inflate(R.layout.input_textarea_star, null);
			TextView tv_title =(TextView) view.findViewById(R.id.tv_title);
			Star_Bar star_bar=(Star_Bar) view.findViewById(R.id.star_bar);
			star_bar.setIsMoved(false);
			star_bar.setIntegerMark(true);
			if(!TextUtils.isEmpty(component.lable)){
				tv_title.setText(component.lable);
			}
		}

		if (view != null) {
			// The tag is what submit looks up with findViewWithTag. Submit casts the tagged root
			// to RelativeLayout and reads child 0 as the EditText or child 1 as the Star_Bar, so
			// these layouts must keep that root type and child order.
			view.setTag(component.id);
		}
		return view;
	}

   //底部的按钮布局
	private View getButtonView(final int index, final ToolsBarModel toolsBarModel, final int size) {
		Button button = new Button(this);
		button.setText(toolsBarModel.caption);
		button.setTextSize(16);
		button.setTextColor(Color.parseColor("#ffffff"));
		// Color.parseColor throws IllegalArgumentException for a missing or malformed color string
		// in the configuration.
		button.setBackgroundColor(Color.parseColor(toolsBarModel.backgroundColor));
		// Buttons share the window width equally: a 1080 px wide window with 3 buttons gives each
		// button 360 px.
		button.setLayoutParams(new LinearLayout.LayoutParams(wmUtil.getWindowsWidth() / size, LinearLayout.LayoutParams.MATCH_PARENT));
		llFootView.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(index,toolsBarModel);
			}
		});
		return button;
	}
	//提交数据
	private void submit(int index, ToolsBarModel toolsBarModel) {
		String itemID = toolsBarModel.onClick;
		String[] strings=actionUtil.subTxtArray(toolsBarModel.onClick);

		String requireField=toolsBarModel.requireField;
		actionUtil = ActionUtil.newInstance(this);

		boolean isSubmit = true;
		// Entries from index 2 on are treated as key=value pairs that name form fields. A failed
		// required check sets isSubmit to false but does not stop the loop, so later fields are
		// still checked and may show their own toasts.
		if(strings.length>2){
			for (int i = 2; i < strings.length; i++) {
				if(strings[i].indexOf("=")==-1){
					toast("按钮的键值对格式错误,缺少\"=\"符号");
					return;
				}
				// For a pair such as content=[this.c1], the value "[this.c1]" becomes the key
				// "c1", which must match a component id.
				String key=strings[i].split("=")[1].replace("[this.", "").replace("]", "");
				RelativeLayout relativeLayout = (RelativeLayout) llContent.findViewWithTag(key);
				if (relativeLayout != null && mapType.containsKey(key)) {
					FromSubmitConfigModel submitConfig=mapType.get(key);
					if ("inputTextPicture".equals(submitConfig.action)) {// 获取input输入的文字信息
						EditText ed_content = (EditText) relativeLayout.getChildAt(0);
						//根据是否必填应对不同的逻辑
						if(((String.valueOf(requireField).contains(submitConfig.mFrom+","))|(String.valueOf(requireField).contains(","+submitConfig.mFrom)))
								|String.valueOf(requireField).equals(submitConfig.mFrom) && ed_content.getText().toString().trim().length()==0){
							toast("内容不能为空!");
							isSubmit=false;
						}else{
							// The "[this.c1]" placeholder in the action is replaced by the typed
							// text, which may be empty when the field is optional.
							itemID = itemID.replace(strings[i].split("=")[1],ed_content.getText().toString());
						}
			        }else if("inputTextareaStar".equals(submitConfig.action)){//点评星级
			        	Star_Bar star_bar =(Star_Bar) relativeLayout.getChildAt(1);
			        	if(((String.valueOf(requireField).contains(submitConfig.mFrom+","))|(String.valueOf(requireField).contains(","+submitConfig.mFrom)))
								|String.valueOf(requireField).equals(submitConfig.mFrom) && star_bar.getStarMark()<=0){
							toast(submitConfig.mTitle.replace(":", "").replace("：", "")+"不能为空!");
							isSubmit=false;
						}else{
							// A mark of zero or less counts as no rating; otherwise the mark is
							// written into the action as a string.
							itemID = itemID.replace(strings[i].split("=")[1],String.valueOf(star_bar.getStarMark()));
						}
			        }else if("uploadPicture".equals(submitConfig.action)){//提交上传图片
			        	if(((String.valueOf(requireField).contains(submitConfig.mFrom+","))|(String.valueOf(requireField).contains(","+submitConfig.mFrom)))
								|String.valueOf(requireField).equals(submitConfig.mFrom) && "".equals(MyApplication.filePath)){
							toast("图片不能为空!");
							isSubmit=false;
						}else{
							// MyApplication.filePath holds the uploaded files joined with "@@@",
							// and that whole list is written into the action.
							itemID = itemID.replace(strings[i].split("=")[1],MyApplication.filePath);
						}
			        }
				}
				// 替换跳转后当前页面的所要携带的信息
				String getAction = getIntentValue(strings[i]);
				itemID = itemID.replace(strings[i],getAction);
			}
		}
	     //替换当前页面所要携带的信息
		if (toolsBarModel.onClick.contains("[this.itemId]")) {
			// When the intent has no "onclickItemId" extra, getStringExtra gives null and the
			// concatenation writes the text "null" into the action.
			itemID = itemID.replace("[this.itemId]", getIntent().getStringExtra("onclickItemId") + "");
		}

		// 判断是否跳转到下一页面还是本页面调用服务器
		if (toolsBarModel.onClick.contains("openRSView")) {
			actionUtil.getConfigInfo(itemID,getIntent().getStringExtra("onclickItemId"));
		} else if("".equals(toolsBarModel.onClick)){
			toast("参数配置错误!");
		}else{//调取本页面的数据上传接口

			Log.e("attachment", attachment+"");
			Log.e("attachmentALL", attachmentALL+"");
			if(isSubmit){
				// Blocks the server call while fewer uploads are counted as finished than were
				// started, so the file list written above is complete before sending.
				if(attachment<attachmentALL){
					new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage("图片未上传完，请稍候提交！")
							.setNegativeButton("确定", null)
							.show();
					return;
				}else{
					// Both counters are cleared before submitting so the next batch of pictures
					// starts from zero.
					attachment=0;
					attachmentALL=0;
					actionUtil.setOnclick(itemID, getIntent().getStringExtra("onclickItemId"), null,model.viewData.ds_Main.url,"");
				}
			}
		}

	}

//  获取下个页面所须要替换的参数
	private String getIntentValue(String param) {
		String getAction = "";
		// A plain pair such as id=this.userId with a userId extra of "42" becomes id=42. Pairs
		// without "this.", without "=", or whose key has no matching extra come back unchanged.
		if (param.contains("this.")) {
			if (param.indexOf("=") != -1) {
				String getID = param.split("=")[1].replace("this.", "");
				if (getIntent().hasExtra(getID)) {
					String content = param.split("=")[1];
					getAction = param.replace(content, getIntent().getStringExtra(getID));
				} else {
					getAction = param;
				}
			} else {
				getAction = param;
			}
		} else {
			getAction = param;
		}
		return getAction;
	}

//	弹出部选择列表
	private void showPopWindow() {
		final PopUtil popUtil = PopUtil.getInstance(this, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, popBeanList);
		popUtil.show();
		popUtil.setListener(new PopUtil.OnDatePopClickListener() {
			@Override
			public void onClick(PopUtil util, PopBean popBean) {
				String id = popBean.id;
				popUtil.dismiss();
				if("0".equals(id)){//相册
					crameUtils.album(ReportEvaluationActivity.this);
				}else if("1".equals(id)){//拍照
					camera();
				}
			}
		});
	}

//	进入照相机的方法
	public void camera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			String fileName = FileUtils.setFileName();
			File file = new File(BasicApplication.photoPath,fileName + ".jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
			saveFile = file;
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



//	提交照片
	private void submmitPic(String filePath) {
		// Several paths can arrive in one string joined with "@@@", and each is handled as a
		// separate picture.
		String[] split = filePath.split("@@@");
		String toast="";//文件过大提示
		int added = 0;//本批已加入的照片数，照片列表与流式布局同序

		for (int i = 0; i < split.length; i++) {
			String path = split[i];

			picturePath = path;
			View addView = LayoutInflater.from(this).inflate(R.layout.picture_gridview_item, null);
			ImageView iv_picture = (ImageView) addView.findViewById(R.id.iv_picture);
			// This static field is overwritten for each picture, so isDelete only ever reads the
			// label of the most recently added one.
			tvUploadSize = (TextView) addView.findViewById(R.id.tv_picture_size);
			ShowImageUtil.getInstance().showImageView(ReportEvaluationActivity.this, Uri.parse("file://" + path), iv_picture);
			File file = new File(path);
			// Integer division truncates to whole megabytes: 10.9 MB gives 10 and is accepted,
			// while 11.5 MB gives 11, is left out of the layout and has its name added to the
			// warning.
			if ((file.length()/(1024*1024)) > 10) {//如果照片大于10M不予以上传
				if("".equals(toast)){
					toast+=file.getName();
				}else{
					toast+=","+file.getName();
				}
			} else {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, widManagerUtil.dip2px(5), widManagerUtil.dip2px(5));
				addView.setLayoutParams(layoutParams);
				pictureList.add(added, path);
				// New pictures are inserted at indexes 0, 1, ... of this batch, ahead of earlier
				// ones, and pictureList receives the same indexes so both stay aligned.
				xcflowLayout.addView(addView, added++);
				// Counts every upload started since the last submit; submit compares attachment against it.
				attachmentALL++;
				// Six children means five pictures plus the add button, so the add button is
				// hidden; deletePicture shows it again.
				if (xcflowLayout.getChildCount() == 6) {
					xcflowLayout.getChildAt(xcflowLayout.getChildCount() - 1).setVisibility(View.GONE);
				}
				// The picture's size label is handed to the upload call, and deletePic and
				// isDelete later read the text shown on such labels.
				uploadFile.uploadFile(file.getPath(),MyApplication.UPLOADFILE,tvUploadSize);//附件上传接口
			}
		}
		if(!"".equals(toast)){
			toast(toast+"该文件太大，无法上传");
		}
	}

//  删除照片
	public void deletePic(String picPath, TextView uploadSize) {
		String textView = uploadSize.getText().toString();
		// Acts only when the label shows one of the finished states (success or an error text); a
		// picture whose label shows anything else leaves the file list and counter unchanged.
		if ("上传成功".equals(textView) || "上传失败".equals(textView) || "请求服务器错误".equals(textView)
				|| "网络错误,请检查您的网络".equals(textView) || "文件写入错误".equals(textView) || "上传错误".equals(textView)) {
			File file = new File(picPath);
			if (MyApplication.filePath.contains(uploadFile.time + "/" + file.getName())) {
				String delPic = uploadFile.time + "/" + file.getName();
				// Rebuilds the "@@@"-joined list without the "time/name" entry of this picture:
				// deleting t/b.jpg from "t/a.jpg@@@t/b.jpg" leaves "t/a.jpg".
				String[] split = MyApplication.filePath.split("@@@");
				String filrPath = "";
				for (int i = 0; i < split.length; i++) {
					if (delPic.equals(split[i])) {
						continue;
					} else {
						if ("".equals(filrPath)) {
							filrPath = filrPath + split[i];
						} else {
							filrPath = filrPath + "@@@" + split[i];
						}
					}
				}
				MyApplication.filePath = filrPath;
			}
			// Lowers the started-upload count that submit compares against, so a removed picture
			// no longer has to finish.
			attachmentALL--;
		}
	}

//	判断照片是否删除
	public static boolean isDelete() {
		String toString = "";
		// A null label or empty text is not one of the finished states, so the result is false.
		if (tvUploadSize != null) {
			toString = tvUploadSize.getText().toString();
		}
		if("上传成功".equals(toString)||"上传失败".equals(toString)||"请求服务器错误".equals(toString)
				||"网络错误,请检查您的网络".equals(toString)||"文件写入错误".equals(toString)
				||"上传错误".equals(toString)){
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 4 is handled as a gallery pick whose URI crameUtils turns into a path, and
		// code 2 matches the capture started in camera(), whose output path is held in saveFile.
		if (requestCode == 4 && resultCode == RESULT_OK && null != data) {
			// 从图库中选择
			Uri uri = data.getData();
			submmitPic(crameUtils.getPath(this, uri));
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			// 照相
			submmitPic(saveFile.getPath());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		actionUtil = ActionUtil.newInstance(this);
		// The back and right header buttons run the actions configured in the top bar; a right
		// action containing "openRSView" loads a new configured view instead of running a click
		// action.
		if (v.getId() == R.id.tvBack) {
			actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus,"",model.viewTemplate.id);
		} else if (v.getId() == R.id.ivRight) {
			if(model.viewDesign.top.rightButton.onClick.contains("openRSView")){
				actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick,
						model.viewDesign.top.rightButton.caption);
			}else{
				actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption, model.viewDesign.menus,"",model.viewTemplate.id);
			}
		}
	}

	@Override
	public void onSingleClick(View view, int position) {
		// 最后一个子项是添加按钮
		if (position == xcflowLayout.getChildCount() - 1) {
			showPopWindow();
		} else {
			Intent intent = new Intent(this, ShowImagActivity.class);
			intent.putExtra("curPage", position);
			intent.putStringArrayListExtra("pictureList", pictureList);
			startActivity(intent);
		}
	}

	@Override
	public void deletePicture(int position) {
		String filePahth = pictureList.get(position);
		// The size label is read before the view is removed, because deletePic decides from its
		// text whether to update the file list and counter.
		TextView uploadSize = (TextView) xcflowLayout.getChildAt(position).findViewById(R.id.tv_picture_size);
		xcflowLayout.removeViewAt(position);
		pictureList.remove(position);
		// After a removal there are at most five children, so the add button is made visible again
		// if the limit in submmitPic had hidden it.
		View childAt = xcflowLayout.getChildAt(xcflowLayout.getChildCount() - 1);
		if (childAt.getVisibility() == View.GONE) {
			childAt.setVisibility(View.VISIBLE);
		}
		deletePic(filePahth, uploadSize);
	}
}
