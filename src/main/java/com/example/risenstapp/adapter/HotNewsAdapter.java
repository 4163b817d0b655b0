/*
 * Shows a list of string maps in a RecyclerView, using one of two row layouts chosen by the type
 * passed to the constructor. A ContentListModel, set through setModel, names which map keys feed
 * each view. Binding reads each row's values through those configured keys, sets text, colours and
 * icons, and tags the row view with its position so the shared onClick can find the row's map. A
 * click can run a configured action through ActionUtil and, when the row's download type is "0",
 * start a file download. Progress then arrives as local broadcasts on "com.download", which drive
 * a progress dialog and open the file once progress reaches 1. setModel must be called before rows
 * are bound or clicked, because both paths dereference the model.
 */
package com.example.risenstapp.adapter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * The adapter itself is the click listener for every row, so one onClick serves all rows and tells
 * them apart only by the position stored in each row view's tag.
 */
public class HotNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context context;
    private List<Map<String, String>> data;
    private LayoutInflater mInflater;
    private IndexDictionaries indexDictionaries;
    private ContentListModel contentList;
    private ActionUtil actionUtil;
    private DownLoadFile downLoadFile;
    private ProgressDialog progressDialog;
    /**
     * Fixed at construction: 2 selects rule-file rows, while 1 or any other value selects hot-news
     * rows.
     */
    private int type;

    /**
     * The list is kept by reference, so later changes to it show up on the next count or bind. The
     * broadcast receiver is registered here, so the adapter listens for download progress from the
     * moment it is built.
     */
    public HotNewsAdapter(Context mContext, List<Map<String, String>> Data, ActionUtil actionUtil, int type){
        context = mContext;
        data = Data;
        indexDictionaries = new IndexDictionaries();
        downLoadFile = new DownLoadFile(context);
        mInflater = LayoutInflater.from(mContext);
        this.actionUtil = actionUtil;
        this.type = type;

        initBroadcastReceiver();
        initProgressDialog();
    }

    /**
     * The dialog cannot be dismissed by the user, and its range of 0 to 100 matches the ×100
     * scaling applied in the receiver.
     */
    private void initProgressDialog(){
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialog.setMessage("正在下载...");
    }

    /**
     * Only the "com.download" action passes this filter, and onReceive checks the same string
     * again.
     */
    private void initBroadcastReceiver() {
        receiveBroadCast = new DownLoadReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.download");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiveBroadCast, intentFilter);
    }

    /**
     * Each field of the model is a configured entry that StringUtil.getConfigKey turns into the
     * map key read from every row.
     */
    public void setModel(ContentListModel contentListModel){
        this.contentList = contentListModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only returns 1 or 2, so one of these branches always creates the holder.
        if (viewType == 1){
            View view = mInflater.inflate(R.layout.hot_news_rv_item, parent, false);
            holder = new ViewHolder(view);
        } else if (viewType == 2){
            View view = mInflater.inflate(R.layout.rule_file_rv_item, parent, false);
            holder = new ViewHolderRuleFile(view);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class to the matching setDatas overload.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            setDatas(viewHolder,position);
        }else if (holder instanceof ViewHolderRuleFile) {
            ViewHolderRuleFile viewHolder = (ViewHolderRuleFile) holder;
            setDatas(viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return data == null ? 0 : data.size();
    }

    /**
     * Every position gets the same type, so a list never mixes layouts. For example, type 2 puts
     * all rows in rule_file_rv_item, while type 0 or 3 falls back to the hot-news layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (1 == type) {
            return 1;
        }
        else if(2 == type) {
            return 2;
        }
        else {
            return 1;
        }
    }

    /**
     * Holds the rule-file row views: title, subtitle, time, description and an optional right-side
     * image.
     */
    class ViewHolderRuleFile extends RecyclerView.ViewHolder{
        private TextView tvTitle;
        private TextView tvSubTitle;
        private TextView tvTime;
        private TextView tvDescription;
        private ImageView rightIcon;

        public ViewHolderRuleFile(View view) {
            super(view);
            tvTitle = (TextView)view.findViewById(R.id.tv_title);
            tvSubTitle = (TextView)view.findViewById(R.id.tv_sub_title);
            tvDescription = (TextView)view.findViewById(R.id.tv_description);
            tvTime = (TextView)view.findViewById(R.id.tv_time);
            rightIcon = (ImageView)view.findViewById(R.id.iv_righr_icon);
        }
    }

    /**
     * Holds the hot-news row views: icon, title, time and a read-count text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvRedNum;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView)view.findViewById(R.id.iv_icon);
            tvTitle = (TextView)view.findViewById(R.id.tv_title);
            tvTime = (TextView)view.findViewById(R.id.tv_time);
            tvRedNum = (TextView)view.findViewById(R.id.tv_red_num);

        }
    }

    @Override
    public void onClick(View view) {
        // The tag is rewritten on every bind, so a recycled view always maps to the row it
        // currently shows.
        int position = (Integer)view.getTag();
        Map<String, String> curMap = data.get(position);
        // 点击事件
        String onClickkey = StringUtil.getConfigKey(contentList.onClick);
        if (!TextUtils.isEmpty(onClickkey)) {
            String key = onClickkey;

            if (curMap.containsKey(key)) {
                key = curMap.get(key);
            }

            if ("openRSView".equals(key)) {
                key = StringUtil.getConfigKey(contentList.itemId);
                // The itemId key is resolved against the same row, so the row's id value is what
                // gets passed to getConfigInfo.
                actionUtil.getConfigInfo("openRSView", curMap.get(key));
            } else {
                // 点击事件
                String title = StringUtil.getConfigKey(contentList.title);
                String keyTitle = null;
                if (curMap.containsKey(title)) {
                    keyTitle = curMap.get(title);
                }
                // The row's title is passed when present and non-empty; otherwise an empty string
                // is passed.
                actionUtil.setOnclick(key, TextUtils.isEmpty(keyTitle) ? "" : keyTitle, null, "", "");
            }
        }

        //是否允许下载
        String keyDownloadType = StringUtil.getConfigKey(contentList.downloadType);
        if (!TextUtils.isEmpty(keyDownloadType)) {
            String key = keyDownloadType;
            if (curMap.containsKey(keyDownloadType)) {
                key = curMap.get(keyDownloadType);
            }
            // 0：下载并打开
            if ("0".equals(key)) {
                String fileUrl = StringUtil.getConfigKey(contentList.fileUrl);
                String fileName = StringUtil.getConfigKey(contentList.fileName);
                String fileSize = StringUtil.getConfigKey(contentList.fileSize);
                fileUrl = curMap.containsKey(fileUrl)?curMap.get(fileUrl):"";
                fileName = curMap.containsKey(fileName)?curMap.get(fileName):"";
                fileSize = curMap.containsKey(fileSize)?curMap.get(fileSize):"";
                downLoadFile.donwloadFile(fileUrl, fileName, fileSize);
            }
        }
    }

    /**
     * Each text field is set only when the row contains its key; otherwise the view is left as it
     * is.
     */
    private void setDatas(ViewHolder holder, int position){
        Map<String, String> curMap = data.get(position);
        String key = StringUtil.getConfigKey(contentList.title);
        if (curMap.containsKey(key)) {
            holder.tvTitle.setText(curMap.get(key));
        }
        key = StringUtil.getConfigKey(contentList.time);
        if (curMap.containsKey(key)) {
            holder.tvTime.setText(curMap.get(key));
        }
        key = StringUtil.getConfigKey(contentList.readNum);
        if (curMap.containsKey(key)) {
            holder.tvRedNum.setText(curMap.get(key));
        }
        // If the row lacks the icontype or iconurl key, the resolved key string itself is kept and
        // used as the value.
        String icontype = StringUtil.getConfigKey(contentList.icontype);
        if (curMap.containsKey(icontype)) {
            icontype = curMap.get(icontype);
        }
        String iconurl = StringUtil.getConfigKey(contentList.iconurl);
        if (curMap.containsKey(iconurl)) {
            iconurl = curMap.get(iconurl);
        }
        //图片类型(1:图片；其他：图标)
        if ("1".equals(icontype)) {
            ShowImageUtil.getInstance().showImageView(context, iconurl, holder.icon);
        } else {
            holder.icon.setBackgroundResource(indexDictionaries.getMapV(iconurl));
        }
        // Stores the position that onClick reads back and makes this adapter the row's click
        // handler.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    public void setDatas(ViewHolderRuleFile holder, int position){
        Map<String, String> curMap = data.get(position);
        String key = StringUtil.getConfigKey(contentList.title);
        if (curMap.containsKey(key)) {
            holder.tvTitle.setText(curMap.get(key));
        }
        key = StringUtil.getConfigKey(contentList.fontColor);
        if (curMap.containsKey(key)) {
            // Color.parseColor accepts strings such as "#RRGGBB" and throws
            // IllegalArgumentException on a string it cannot parse, so a bad colour value fails
            // during binding.
            holder.tvTitle.setTextColor(Color.parseColor(curMap.get(key)));
        }

        key = StringUtil.getConfigKey(contentList.subTitle);
        if (curMap.containsKey(key)) {
            holder.tvSubTitle.setText(curMap.get(key));
        }
        key = StringUtil.getConfigKey(contentList.subTitleFontColor);
        if (curMap.containsKey(key)) {
            holder.tvSubTitle.setTextColor(Color.parseColor(curMap.get(key)));
        }

        key = StringUtil.getConfigKey(contentList.time);
        if (curMap.containsKey(key)) {
            holder.tvTime.setText(curMap.get(key));
        }

        key = StringUtil.getConfigKey(contentList.description);
        if (curMap.containsKey(key)) {
            holder.tvDescription.setText(curMap.get(key));
        }

        String backgroundType = StringUtil.getConfigKey(contentList.backgroundType);
        if (curMap.containsKey(backgroundType)) {
            backgroundType = curMap.get(backgroundType);
        }
        String backgroundUrl = StringUtil.getConfigKey(contentList.backgroundUrl);
        if (curMap.containsKey(backgroundUrl)) {
            backgroundUrl = curMap.get(backgroundUrl);
        }

        //背景图标类型(0:图标)
        if ("0".equals(backgroundType)) {
            holder.itemView.setBackgroundResource(indexDictionaries.getMapV(backgroundUrl));
        }

        String rightIconType = StringUtil.getConfigKey(contentList.rightIconType);
        if (curMap.containsKey(rightIconType)) {
            rightIconType = curMap.get(rightIconType);
        }
        // The right-icon key is resolved against the row, and an image is loaded, only when
        // rightIconType is "1".
        String rightIcon = StringUtil.getConfigKey(contentList.rightIcon);
        //图片类型(1：图片)
        if ("1".equals(rightIconType)) {
            if (curMap.containsKey(rightIcon)) {
                rightIcon = curMap.get(rightIcon);
            }
            ShowImageUtil.getInstance().showImageView(context, rightIcon, holder.rightIcon);
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    /**
     * Assigned in initBroadcastReceiver. It holds the same instance that was registered with
     * LocalBroadcastManager.
     */
    public DownLoadReceiveBroadCast receiveBroadCast;
    public class DownLoadReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.download".equals(action)) {

                // progress is a fraction read from the "data" extra, defaulting to 0. For example,
                // 0.375 becomes (int) 37.5 = 37 on the dialog. show() is called on every update so
                // the dialog appears with the first broadcast.
                double progress = intent.getDoubleExtra("data", 0);
                String fileUrl = intent.getStringExtra("fileUrl");

                progressDialog.setProgress((int) (progress * 100));
                progressDialog.show();
                // At 1 or above, the dialog closes and openDonwload receives the fileUrl carried
                // by the same broadcast.
                if (progress >= 1) {
                    progressDialog.dismiss();
                    downLoadFile.openDonwload(fileUrl);
                }
            }
        }
    }

}
