/*
 * Builds a form from the config's formView.components, one row per component, and turns the filled
 * values into an action string that ActionUtil runs. setAdapter registers the receivers once,
 * fills fields and mapType, then builds the tools bar. The top-right button and each tools-bar
 * button end in submit. Picked people and places arrive by the "com.jsr" broadcast into
 * peopleMapValue. Picture and document uploads are counted in the static attachmentAll, so submit
 * waits until isDelete reports them done.
 */
package com.example.risenstapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.basiclibery.BasicApplication;
import com.example.basiclibery.util.CrameUtils;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.activity.PushFromActivity;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromSubmitConfigModel;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.network.UploadFile;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.GetCustomItemView;
import com.example.risenstapp.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单引擎：按formView.components逐行生成控件，收集填写的值，检查必填项后提交（右上按钮或底部toolsBar）
 */
public class CustomXmlListView extends LinearLayout implements FromActivity.PhotoPath, PushFromActivity.PhotoPath,
        FromActivity.HeadBarOnClick, FromActivity.HeadBarBackOnClick {
    public LinearLayout llContent;
    /** 组件id → 类型/标题 */
    public Map<String, FromSubmitConfigModel> mapType = new HashMap<>();
    /** 选人、选位置等弹出选择的组件所选的值（id） */
    public Map<String, Object> peopleMapValue = new HashMap<>();
    /**
     * register puts the first, second and fourth on the context; pdfReceiveBroadCast goes on
     * LocalBroadcastManager at the first document click.
     */
    public BroadcastReceiver uploadFileBroadCast, receiveBroadCast, pdfReceiveBroadCast, uploadWPSFileBroadCast;
    /**
     * Static, so it is shared by every form instance; register resets it to 0 and isDelete
     * compares it with attachmentAll.
     */
    public static int attachment;
    public static String FILEPATH = "";
    /** 语音输入、WPS 服务绑定的文档对象；本应用未接入语音，文档用intent交给office应用打开而不绑定其服务，保持为空 */
    public static IatDialog mIatDialog;
    public static Object officeService;
    public static ServiceConnection connection;
    public static Object mDoc, mPdfReader, mPresentation, mWorkBook;
    /**
     * Counts uploads started from this view, pictures and saved documents alike; register resets
     * it together with attachment.
     */
    private static int attachmentAll;

    private Context context;
    private ConfigModel model;
    private ActionUtil actionUtil;
    /** 组件id → 显示/输入值的控件 */
    private Map<String, TextView> fields = new LinkedHashMap<>();
    private LinearLayout llTools;
    private TextView tvUpload;
    private CrameUtils crameUtils = new CrameUtils();
    /**
     * Guards register, so the receivers are registered and the counters reset only on this
     * instance's first setAdapter.
     */
    private boolean registered;
    private UploadFile uploadFile;
    /** 正在office应用中编辑的文档（本地路径）及显示其上传结果的控件 */
    private String wpsPath;
    private TextView tvWps;
    /** "com.uploadWPSFile"广播的state：0成功，1异常，2服务器500，3网络404，4错误流，5其它 */
    private static final String[] WPS_STATE = {"上传成功", "上传失败", "请求服务器错误", "网络错误,请检查您的网络", "文件写入错误", "上传错误"};

    public static class IatDialog extends Dialog {
        public IatDialog(Context context) {
            super(context);
        }

        public void destroy() {
            dismiss();
        }
    }

    public CustomXmlListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        llContent = new LinearLayout(context);
        llContent.setOrientation(VERTICAL);
        scrollView.addView(llContent);
        // Width -1 (MATCH_PARENT), height 0 with weight 1: the scroll area takes all the height
        // that the tools bar, wrapping its content (-2) below it, leaves.
        addView(scrollView, new LayoutParams(-1, 0, 1));
        llTools = new LinearLayout(context);
        addView(llTools, new LayoutParams(-1, -2));
        FromActivity.scrollView = scrollView;
    }

    public static boolean isDelete() {
        // With no uploads both counters are 0 and this is true. With two pictures started and one
        // counted done it is 1 >= 2, false, and submit refuses.
        return attachment >= attachmentAll;
    }

    public void clearContentView() {
        llContent.removeAllViews();
    }

    public void addContentView(View view) {
        llContent.addView(view);
    }

    public void setAdapter(ConfigModel model) {
        clearContentView();
        // Clears first because the three-argument overload appends rows to llContent without
        // removing the old ones.
        setAdapter(model, true, null);
    }

    /**
     * @param editable false时组件只显示不可编辑（通讯录详情）
     * @param data     该条数据，phoneBookText组件用它保存、拨打号码
     */
    public void setAdapter(ConfigModel model, boolean editable, Map<String, Object> data) {
        this.model = model;
        actionUtil = ActionUtil.newInstance((Activity) context);
        // Creates uploadFile, which getImagepath and onWindowFocusChanged call, so it must run
        // before any upload.
        register();
        // fields and mapType are rebuilt on each call, but peopleMapValue is not cleared, so
        // earlier picks remain.
        fields.clear();
        mapType.clear();
        GetCustomItemView itemView = GetCustomItemView.newInstance(context, model, fields);
        // With no formView no rows are built, but the tools bar still is.
        List<ComponentsModel> components = model.viewDesign.body.formView == null ? null : model.viewDesign.body.formView.components;
        for (int i = 0; components != null && i < components.size(); i++) {
            ComponentsModel componentModel = components.get(i);
            if (!editable) {
                // Writes into the config's own component model, so the component stays
                // non-editable for any later use of the same config.
                componentModel.isEdited = "false";
            }
            FromSubmitConfigModel type = new FromSubmitConfigModel();
            type.action = componentModel.component;
            type.mFrom = componentModel.id;
            type.mTitle = componentModel.lable;
            // A duplicate id replaces the earlier entry, so submit sees only the last component
            // with that id.
            mapType.put(componentModel.id, type);
            View row;
            String component = StringUtil.getString(componentModel.component);
            if ("button".equals(component)) {
                row = itemView.getButtonView(i);
            } else if ("onClickButton".equals(component)) {
                row = itemView.getOnClickButtonView(i);
            } else if ("htmlText".equals(component)) {
                row = itemView.getHtmlText(i);
            } else if ("callPhone".equals(component)) {
                row = itemView.getCallPhone(i);
            } else if ("phoneBookText".equals(component)) {
                // With no record an empty map is passed, so getPhoneBookText always receives a
                // map.
                row = itemView.getPhoneBookText(i, data == null ? new HashMap<String, Object>() : data);
            } else if ("inputDialog".equals(component)) {
                row = itemView.getSelectedView(i);
                ((ImageView) row.findViewById(R.id.ivNext)).setImageResource(R.mipmap.icon_form_receiver);
            } else if ("selectLocation".equals(component)) {
                row = itemView.getSelectedLocationView(i);
                ((ImageView) row.findViewById(R.id.ivNext)).setImageResource(R.mipmap.icon_form_place);
            } else if ("radioTerm".equals(component)) {
                row = itemView.getRadioTerm(i, this);
            } else if ("map".equals(component)) {
                row = itemView.getMapView(i);
            } else if ("date".equals(component)) {
                row = getDateView(componentModel);
            } else if ("uploadPicture".equals(component)) {
                row = getUploadView(componentModel);
            } else if ("wpsFile".equals(component)) {
                row = getWpsView(componentModel);
            } else {
                // Every component not matched above, including input, textarea and label, gets a
                // text row.
                row = getInputView(componentModel);
            }
            // Hidden rows are still built and recorded, so their values are substituted on submit
            // and can be required.
            if ("false".equals(componentModel.isShow)) {
                row.setVisibility(GONE);
            }
            llContent.addView(row);
        }
        setToolsBar();
    }

    /** 文本（input）、多行文本（textarea），不可编辑时（label）只显示 */
    private View getInputView(ComponentsModel componentModel) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_form_input, null);
        view.setTag(componentModel.id);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(StringUtil.getString(componentModel.lable));
        EditText etContent = (EditText) view.findViewById(R.id.etContent);
        etContent.setText(StringUtil.getString(componentModel.value));
        etContent.setHint(StringUtil.getString(componentModel.hintText));
        if ("textarea".equals(componentModel.component)) {
            etContent.setSingleLine(false);
            // lines must be numeric: "5" gives five minimum lines, empty gives 3, and other text
            // throws NumberFormatException.
            etContent.setMinLines(TextUtils.isEmpty(componentModel.lines) ? 3 : Integer.parseInt(componentModel.lines));
        }
        if ("false".equals(componentModel.isEdited) || "label".equals(componentModel.component)) {
            etContent.setEnabled(false);
        }
        fields.put(componentModel.id, etContent);
        return view;
    }

    /** 日期：点击弹出openRSDateView的时间选择，选中后写回 */
    private View getDateView(final ComponentsModel componentModel) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_timeview, null);
        view.setTag(componentModel.id);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(StringUtil.getString(componentModel.lable));
        ((ImageView) view.findViewById(R.id.ivNext)).setImageResource(R.mipmap.icon_form_date);
        final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvContent.setText(StringUtil.getString(componentModel.value));
        // defaultValue is only the hint, so an untouched field submits "".
        tvContent.setHint(StringUtil.getString(componentModel.defaultValue));
        fields.put(componentModel.id, tvContent);
        if (!"false".equals(componentModel.isEdited)) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetched again at click time because ActionUtil is a single shared instance
                    // whose activity may have changed since setAdapter.
                    actionUtil = ActionUtil.newInstance((Activity) context);
                    actionUtil.setChangeActivityData(new ActionUtil.ChangeActivityData() {
                        @Override
                        public void changeData(String time) {
                            tvContent.setText(time);
                        }
                    });
                    // The picked time comes back through changeData, which writes it into
                    // tvContent where getValue reads it.
                    actionUtil.setOnclick("openRSDateView()", componentModel.id, null, tvContent.getText().toString(), "");
                }
            });
        }
        return view;
    }

    /** 上传图片：相册（4）/相机（2）的结果回到getImagepath/getPhotopath后上传 */
    private View getUploadView(final ComponentsModel componentModel) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_form_upload, null);
        view.setTag(componentModel.id);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(StringUtil.getString(componentModel.lable));
        // Each uploadPicture row overwrites tvUpload, so with several such rows only the last
        // shows upload state and receives pictures.
        tvUpload = (TextView) view.findViewById(R.id.tvContent);
        fields.put(componentModel.id, tvUpload);
        view.findViewById(R.id.btnAlbum).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                crameUtils.album((Activity) context);
            }
        });
        view.findViewById(R.id.btnCamera).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                crameUtils.camera((Activity) context);
            }
        });
        return view;
    }

    /** 文档（fileUrl）：点击后下载，FromActivity的下载广播在下载完后用office应用打开它 */
    private View getWpsView(final ComponentsModel componentModel) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_timeview, null);
        view.setTag(componentModel.id);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(StringUtil.getString(componentModel.lable));
        ((ImageView) view.findViewById(R.id.ivNext)).setImageResource(R.mipmap.icon_form_doc);
        final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        // The local name is the part after the last slash: "docs/plan.docx" gives "plan.docx". The
        // same name is used for the download and the later upload.
        final String name = componentModel.fileUrl.substring(componentModel.fileUrl.lastIndexOf("/") + 1);
        tvContent.setText(name);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which row and path were opened, so onWindowFocusChanged uploads this
                // document and the WPS receiver writes into this row.
                tvWps = tvContent;
                wpsPath = new File(BasicApplication.photoPath, name).getPath();
                // Cleared so that only a save made after this open triggers an upload.
                Constants.isWpsSave = false;
                // Registered once per view; the same receiver object is also stored in
                // FromActivity.ReceiveBroadCast.
                if (pdfReceiveBroadCast == null) {
                    pdfReceiveBroadCast = FromActivity.ReceiveBroadCast = new FromActivity.DownLoadReceiveBroadCast();
                    LocalBroadcastManager.getInstance(context).registerReceiver(pdfReceiveBroadCast, new IntentFilter("com.download"));
                }
                FromActivity.downLoadFile = new DownLoadFile(context);
                FromActivity.downLoadFile.donwloadFile(componentModel.fileUrl, name, "");
            }
        });
        return view;
    }

    /** office应用保存了文档（OfficeEventListenerImpl.onSaveFile）后回到表单时，上传该文档 */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs each time the window regains focus, such as on returning from the office app.
        // wpsPath stays null until a document row is clicked.
        if (hasWindowFocus && Constants.isWpsSave && wpsPath != null) {
            // Reset before uploading, so a later focus change does not upload the same save again.
            Constants.isWpsSave = false;
            // Counted before the upload starts, so isDelete stays false and submit waits until the
            // upload is counted done.
            attachmentAll++;
            tvWps.setText("正在上传");
            uploadFile.uploadFile(wpsPath, MyApplication.UPLOADFILE);
        }
    }

    private void setToolsBar() {
        llTools.removeAllViews();
        if (model.viewDesign.bottom == null || model.viewDesign.bottom.toolsBar == null) {
            return;
        }
        for (final ToolsBarModel tool : model.viewDesign.bottom.toolsBar) {
            Button button = new Button(context);
            button.setText(tool.caption);
            // Color.parseColor throws IllegalArgumentException on a malformed colour string.
            if (!TextUtils.isEmpty(tool.backgroundColor)) {
                button.setBackgroundColor(Color.parseColor(tool.backgroundColor));
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit(tool.onClick, tool.requireField);
                }
            });
            // Width 0 with weight 1, so the buttons share the bar's width equally.
            llTools.addView(button, new LayoutParams(0, -2, 1));
        }
    }

    /** 组件的值：弹出选择的取所选id，其它取显示的文字 */
    private String getValue(String id) {
        // A picked id takes precedence over the shown text: a person shown as "张三" submits "u01".
        if (peopleMapValue.get(id) != null) {
            return String.valueOf(peopleMapValue.get(id));
        }
        TextView tv = fields.get(id);
        // An id with no entry in fields yields "".
        if (tv == null) {
            return "";
        }
        // Picture rows submit MyApplication.filePath rather than the "已上传N张" text.
        if ("uploadPicture".equals(mapType.get(id).action)) {
            return MyApplication.filePath;
        }
        return tv.getText().toString().trim();
    }

    /**
     * 检查requireField（逗号分隔的组件id）后，用组件的值替换onClick中的[this.id]再执行
     */
    private void submit(String onClick, String requireField) {
        if (TextUtils.isEmpty(onClick)) {
            ((CommonActivitySupport) context).toast("参数配置错误!");
            return;
        }
        if (!TextUtils.isEmpty(requireField)) {
            for (String id : requireField.split(",")) {
                // Ids absent from mapType are skipped, and a value counts as empty only after
                // trimming.
                if (mapType.containsKey(id) && "".equals(getValue(id))) {
                    ((CommonActivitySupport) context).toast(StringUtil.getString(mapType.get(id).mTitle).replace(":", "").replace("：", "") + "不能为空!");
                    return;
                }
            }
        }
        // Checked after the required fields, so missing values are reported before pending
        // uploads.
        if (!isDelete()) {
            ((CommonActivitySupport) context).toast("图片未上传完，请稍候提交！");
            return;
        }
        // Each placeholder becomes getValue(id): with name "张三", "save('[this.name]')" becomes
        // "save('张三')". Placeholders for ids not in mapType stay as written.
        for (String id : mapType.keySet()) {
            onClick = onClick.replace("[this." + id + "]", getValue(id));
        }
        // The record id this activity was started with is passed to the action as its item id.
        String itemId = ((Activity) context).getIntent().getStringExtra("onclickItemId");
        // 单例ActionUtil的mContext可能已被其它页面换掉，与FromActivity.onClick一样先取回本页
        actionUtil = ActionUtil.newInstance((Activity) context);
        // openRSView actions load another config screen through getConfigInfo; every other action
        // is run by setOnclick.
        if (onClick.contains("openRSView")) {
            actionUtil.getConfigInfo(onClick, itemId);
        } else {
            actionUtil.setOnclick(onClick, itemId, null, "", "");
        }
    }

    @Override
    public void setOnClick(TopRightButtonModel button) {
        submit(button.onClick, button.requireField);
    }

    @Override
    public void setBackOnClick(ConfigModel model) {
        // Without a configured left button, back just closes the activity.
        if (model.viewDesign.top.leftButton == null) {
            ((Activity) context).finish();
        } else {
            // Relies on the actionUtil field that setAdapter set.
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
        }
    }

    @Override
    public void getPhotopath() {
        // The camera writes into crameUtils.saveFile; with no file nothing is uploaded.
        if (crameUtils.saveFile != null) {
            getImagepath(crameUtils.saveFile.getAbsolutePath());
        }
    }

    @Override
    public void getImagepath(String imagepath) {
        // Ignored when the form has no uploadPicture row.
        if (TextUtils.isEmpty(imagepath) || tvUpload == null) {
            return;
        }
        attachmentAll++;
        FILEPATH = imagepath;
        uploadFile.uploadFile(imagepath, MyApplication.UPLOADFILE, tvUpload);
    }

    /**
     * 选人（PhoneBookListActivity、SelectActivity）、选位置（SelectLocationActivity）以"com.jsr"广播回传：
     * inputTag为组件id，inputSelectedType为"名称&&&id"，selectLocation为"地址@@@经度@@@纬度"
     */
    private void register() {
        if (registered) {
            return;
        }
        registered = true;
        uploadFile = new UploadFile(context);
        // The static counters are reset here, so a new form view starts with isDelete true
        // whatever another form counted.
        attachment = 0;
        attachmentAll = 0;
        receiveBroadCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String tag = intent.getStringExtra("inputTag");
                // Broadcasts for ids this form lacks are ignored.
                TextView tv = tag == null ? null : fields.get(tag);
                if (tv == null) {
                    return;
                }
                if (intent.hasExtra("inputSelectedType")) {
                    // "张三&&&u01" shows 张三 and stores u01; without "&&&" the name itself is stored.
                    String[] value = intent.getStringExtra("inputSelectedType").split("&&&");
                    tv.setText(value[0]);
                    peopleMapValue.put(tag, value.length > 1 ? value[1] : value[0]);
                } else if (intent.hasExtra("selectLocation")) {
                    String[] value = intent.getStringExtra("selectLocation").split("@@@");
                    tv.setText(value[0]);
                    // "路口@@@120.1@@@30.2" shows 路口 but stores the whole string with both
                    // coordinates.
                    peopleMapValue.put(tag, intent.getStringExtra("selectLocation"));
                }
            }
        };
        // Registered on the context, not LocalBroadcastManager, so senders must use the plain
        // sendBroadcast.
        context.registerReceiver(receiveBroadCast, new IntentFilter("com.jsr"));
        uploadFileBroadCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Shows the count only once every started upload is done and at least one
                // completed.
                if (isDelete() && tvUpload != null && attachment > 0) {
                    tvUpload.setText("已上传" + attachment + "张");
                }
            }
        };
        context.registerReceiver(uploadFileBroadCast, new IntentFilter("com.submitReturnState"));
        uploadWPSFileBroadCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // 上传进度的广播不带state
                if (tvWps != null && intent.hasExtra("state")) {
                    // state must lie in 0..5 to index WPS_STATE; an intent without state never
                    // reaches here.
                    tvWps.setText(WPS_STATE[intent.getIntExtra("state", 5)]);
                }
            }
        };
        context.registerReceiver(uploadWPSFileBroadCast, new IntentFilter("com.uploadWPSFile"));
    }
}
