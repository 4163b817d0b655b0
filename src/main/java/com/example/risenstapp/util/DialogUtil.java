/*
 * A Dialog that fills a layout supplied by the caller with a message and up to three buttons, plus
 * a second mode that lists selected candidates. The message methods read the listener fields while
 * wiring the buttons, so setOnCancelClick, setOnConfirmClick and setOnMideleClick must be called
 * before configView, indexViewInfo or viewInfo. Those methods need a layout containing
 * tvMsgContext, btnCancel, btnConfirm and btnOther; configView also needs tvMsgTitle.
 * indexViewInfo assumes its context is an IndexActivity. submittheCandidates uses the map passed
 * to the two-argument constructor and edits that shared map when rows are deleted.
 */
package com.example.risenstapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.IndexActivity;
import com.example.risenstapp.adapter.OmnipotentAdapter;
import com.example.risenstapp.adapter.OmnipotentViewHodler;
import com.example.risenstapp.adapter.SelMuchAdapter;
import com.example.risenstapp.model.OrgAndAct;
import com.example.risenstapp.network.StringRequestUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 自定义dailog
 */
public class DialogUtil extends Dialog implements View.OnClickListener {
    /**
     * Used to inflate layouts and show toasts, and cast to IndexActivity in indexViewInfo.
     */
    Context mContext;  //应用上下文
    private ImageView imgClose;

    /**
     * These listeners are read only when a view method runs, so setting one afterwards does not
     * change buttons that are already shown.
     */
    View.OnClickListener mConfirmListener;  //确认按钮响应
    View.OnClickListener mMiddleListener;   //中间按钮响应
    View.OnClickListener mCancelListener;   //取消按钮响应

    /**
     * Fallback for the confirm and middle buttons when no listener was set; it only closes the
     * dialog.
     */
    View.OnClickListener defaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Keyed by candidate uuid, since deletion removes entries by getUuid. Only the map constructor
     * sets it, and submittheCandidates reads it.
     */
    private LinkedHashMap<String, OrgAndAct> orgMapAct;

    public DialogUtil(Context context){
        super(context);
        mContext=context;
    }

    public DialogUtil(Context context, LinkedHashMap<String, OrgAndAct> orgMapAct){

        // Applies the R.style.diag theme for the candidate-list mode.
        super(context, R.style.diag);
        mContext = context;
        this.orgMapAct = orgMapAct;
    }

    public DialogUtil(Context context,int theme){
        super(context,theme);
        mContext=context;
    }

    /**
     * This constructor leaves mContext unset, and the view-building methods inflate through
     * mContext.
     */
    protected DialogUtil(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 内容布局，标题内容
     * @param layout
     * @param content
     * @param isHaveCancel 是否有取消按钮
     */
    public void indexViewInfo(int layout,String content,boolean isHaveCancel){
        // Same as the four-argument form with no third button.
        indexViewInfo( layout, content,isHaveCancel,false);
    }



    public void configView(int layout, String title, String content, boolean isHaveCancel,boolean otherBtn, String mConfirmBtn){

        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        View view = LayoutInflater.from(mContext).inflate(layout, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        try{
            // The dialog is shown before its views are filled in; if show throws, the error is
            // ignored and the views are still configured.
            show();
        }catch (Exception e){

        }

        TextView tv_MsgTitle = (TextView) view.findViewById(R.id.tvMsgTitle);
        TextView tv_MsgContext = (TextView) view.findViewById(R.id.tvMsgContext);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel); //显示取消按钮
        Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);

        Button btnOther = (Button) view.findViewById(R.id.btnOther);

        /*判断标题是否有内容，如果有则显示，否则不显示*/
        if(!TextUtils.isEmpty(title)){
            tv_MsgTitle.setVisibility(View.VISIBLE);
            tv_MsgTitle.setText(title);
        }

        // The third button is hidden here and shown again below only when otherBtn is true.
        btnOther.setVisibility(View.GONE);

        if(!isHaveCancel){
            btnCancel.setVisibility(View.GONE);
        }else{
            // If a cancel button is requested but no listener was set, the button stays visible
            // with no click handler and a toast appears.
            if(mCancelListener==null){
                Toast.makeText(mContext, "请传入点击事件", Toast.LENGTH_SHORT).show();
            }else{
                btnCancel.setOnClickListener(mCancelListener);
            }

        }


        tv_MsgContext.setText(content);


        /*改变btnConfirm默认的文字*/
        if(!TextUtils.isEmpty(mConfirmBtn)){
            btnConfirm.setText(mConfirmBtn);
        }

        /*判断是否有定义的确认按钮响应，如无则用默认关闭dialog*/
        if(mConfirmListener != null)
            btnConfirm.setOnClickListener(mConfirmListener);
        else
            btnConfirm.setOnClickListener(defaultClickListener);

        /*判断是否添加第三个按钮*/
        if(!otherBtn){
            btnOther.setVisibility(View.GONE);
        }else{
            btnOther.setVisibility(View.VISIBLE);
            if(mMiddleListener != null)
                btnOther.setOnClickListener(mMiddleListener);
            else
                btnOther.setOnClickListener(defaultClickListener);
        }

    }

    /**
     * Confirm and the optional third button always run IndexActivity actions here, so
     * mConfirmListener and mMiddleListener are ignored.
     */
    public void indexViewInfo(int layout,String content,boolean isHaveCancel,boolean otherBtn){
        View view = LayoutInflater.from(mContext).inflate(layout, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTitle("系统提示");  //没用
        setContentView(view);

        try{
            show();
        }catch (Exception e){

        }

        TextView tv_MsgContext = (TextView) view.findViewById(R.id.tvMsgContext);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel); //显示取消按钮
        Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        Button btnOther = (Button) view.findViewById(R.id.btnOther);

        btnOther.setVisibility(View.GONE);

        if(!isHaveCancel){
            btnCancel.setVisibility(View.GONE);
        }else{
            if(mCancelListener==null){
                Toast.makeText(mContext, "请传入点击事件", Toast.LENGTH_SHORT).show();
            }else {
                btnCancel.setOnClickListener(mCancelListener);
            }

        }

        tv_MsgContext.setText(content);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Throws ClassCastException if the dialog was built with a context that is not an
                // IndexActivity.
                IndexActivity indexActivity = (IndexActivity) mContext;

                indexActivity.getIndexViewId();  //获取首页ID


                // Starts the request after getIndexViewId, then closes the dialog.
                new StringRequestUtil(mContext,"正在获取获取数据,请稍后...");
                DialogUtil.this.dismiss();
            }
        });

        /*判断是否添加第三个按钮*/
        if(!otherBtn){
            btnOther.setVisibility(View.GONE);
        }else{
            btnOther.setVisibility(View.VISIBLE);
            btnOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexActivity indexActivity = (IndexActivity) mContext;
                    indexActivity.configVpn(); //启用VPN配置
                    DialogUtil.this.dismiss();
                }
            });
        }

    }

    /**
     *
     * @param layout
     * @param content
     * @param isHaveCancel 是否有取消按钮
     * @param isType   为0时取消按钮显示“确定”，确认按钮显示“取消”
     */
    public void viewInfo(int layout,String content,boolean isHaveCancel,int isType) {
        // Same as the five-argument form with the confirm button shown.
        viewInfo(layout,  content,  isHaveCancel,isType, true);
    }

    /**
     *
     * @param layout
     * @param content
     * @param isHaveCancel 是否有取消按钮
     * @param isType   为0时取消按钮显示“确定”，确认按钮显示“取消”
     * @param isHaveConfirm 是否有确认按钮
     */
    public void viewInfo(int layout,String content,boolean isHaveCancel,int isType,boolean isHaveConfirm) {
        View view = LayoutInflater.from(mContext).inflate(layout, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTitle("系统提示");  //没用
        setContentView(view);

        try{
            show();
        }catch (Exception e){

        }

        TextView tv_MsgContext = (TextView) view.findViewById(R.id.tvMsgContext);
        Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel); //显示取消按钮
        Button btnOther = (Button) view.findViewById(R.id.btnOther);

        btnOther.setVisibility(View.GONE);

        // Only the labels swap: btnCancel still runs mCancelListener, and btnConfirm still just
        // closes the dialog.
        if(isType==0){
            btnCancel.setText("确定");
            btnConfirm.setText("取消");
        }

        if(!isHaveCancel){
            btnCancel.setVisibility(View.GONE);
        }else{
            if(mCancelListener==null){
                Toast.makeText(mContext, "请传入点击事件", Toast.LENGTH_SHORT).show();
            }else{
                btnCancel.setOnClickListener(mCancelListener);
            }

        }

        tv_MsgContext.setText(content);

        /*判断是否显示确认按钮，点击时关闭dialog*/
        if(!isHaveConfirm){
            btnConfirm.setVisibility(View.GONE);
        }else{
            // mConfirmListener is not used here; confirm only dismisses.
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.this.dismiss();
                }
            });
        }

    }


    /**
     * Returns without showing anything when the map is empty. Otherwise it copies the values into
     * a list in the map's insertion order, which is the order of the LinkedHashMap.
     */
    public void submittheCandidates(final Activity activity , final SelMuchAdapter adapter){

        if(orgMapAct.size()<=0){
            return;
        }
        final List<OrgAndAct> list = new ArrayList<>();
        Collection orgAndAct = orgMapAct.values();
        for(Iterator it = orgAndAct.iterator();it.hasNext();){
            OrgAndAct org = (OrgAndAct) it.next();
            list.add(org);
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Places the window at the top with a 100 px offset. It takes the full display width and
        // half the height, so a 1080×1920 display gives 1080×960.
        dialogWindow.setGravity(Gravity.TOP);
        lp.y = 100;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        lp.width = windowManager.getDefaultDisplay().getWidth(); // 设置宽度
        lp.height = windowManager.getDefaultDisplay().getHeight() / 2;
        dialogWindow.setAttributes(lp);
        setCancelable(true);

        LinearLayout layOut = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.submitthe_candidates, null);
        imgClose = (ImageView) layOut.findViewById(R.id.close);
        ListView listView = (ListView) layOut.findViewById(R.id.listview);

        imgClose.setOnClickListener(this);

        // 通过LayoutParams指定布局的宽和高
        LinearLayout.LayoutParams params;
        // A layout inflated without a parent usually has no LayoutParams, so new ones are built
        // from the window size.
        if (null == layOut.getLayoutParams()) {
            params = new LinearLayout.LayoutParams(lp.width,lp.height);
        } else {
            params = (LinearLayout.LayoutParams) layOut.getLayoutParams();
        }
        layOut.setLayoutParams(params);
        listView.setAdapter(new OmnipotentAdapter<OrgAndAct>(list,mContext,R.layout.submitthe_candidates_list_item) {
            @Override
            public void cutomeView(final OrgAndAct orgAndAct, OmnipotentViewHodler hodler, final int position) {
                TextView text = (TextView) hodler.getView(R.id.tv_ActOrg);
                text.setText(orgAndAct.getCractFullName());
                ImageView imageView  = (ImageView) hodler.getView(R.id.iv_delete);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting a row removes that uuid from the shared map and unchecks the
                        // matching item in the caller's adapter. It then removes the row from this
                        // list and refreshes both lists.
                        orgMapAct.remove(list.get(position).getUuid());
                        for(OrgAndAct orgAndAct1 : adapter.getList()){
                            if(orgAndAct1.getUuid().equals(list.get(position).getUuid())){
                                orgAndAct1.setIschecked(false);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        });

        // The content is set after the window attributes and before the dialog is shown.
        setContentView(layOut);
        show();  //显示对话框
    }



    /**
     * These setters only store a listener, which the next view-building call uses.
     */
    public void setOnCancelClick(View.OnClickListener cListener){
        mCancelListener = cListener;
    }

    public void setOnConfirmClick(View.OnClickListener cListener){
        mConfirmListener = cListener;
    }

    public void setOnMideleClick(View.OnClickListener cListener){
        mMiddleListener = cListener;
    }


    @Override
    public void onClick(View v) {

    }
}
