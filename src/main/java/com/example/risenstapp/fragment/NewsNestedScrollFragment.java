/*
 * Lazily loads a page config, fetches index data, and fills a vertical column with up to three
 * sections: a two-column module grid, a clickable news banner and a rotating headline ticker.
 * Control runs onLazyLoad → intData → getModel; GetConfigInfo calls back configInfo, which stores
 * configModel and calls getData, whose parsed response goes to setScrollViewContent. The ticker is
 * driven by a Timer that posts a message to the iniTime Handler every three seconds, and onDestroy
 * stops both. mActivity is static, so every instance shares it: newInstance sets it, and onCreate
 * overwrites it when the host is a CommonActivitySupport.
 */
package com.example.risenstapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.adapter.ModuleGridAdapter;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.CenterListModel;
import com.example.risenstapp.config.body.ModuleGridContentModel;
import com.example.risenstapp.config.body.NewsIntroduceViewModel;
import com.example.risenstapp.config.body.formview.TabLayoutModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.AutoTextView;
import com.example.risenstapp.view.SubAutoTextView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewsNestedScrollFragment extends BaseLazyFragment implements GetConfigInfo.ConfigInfo {
    private IndexDictionaries indexDictionaries;
    private LinearLayout contentLayout;
    private ConfigModel configModel;
    /**
     * Static and shared by all instances, so the last assignment wins; getData and its response
     * handler cast it to CommonActivitySupport, which throws if the host is any other activity.
     */
    private static Activity mActivity;
    private LayoutInflater mInflater;
    private ActionUtil actionUtil;
    private Timer noticeTime;
    /**
     * Position of the next item the ticker will show; it is reset to 0 at the end of the list.
     */
    private int noticeIndex = 0;
    private AutoTextView autoTextView;
    private SubAutoTextView subAutoTextView;
    /**
     * Position of the item currently on screen, which the ticker click handler opens; it keeps its
     * default 0 until the first tick.
     */
    private int index;
    private List<IndexDataModel.Data> rollList;

    @SuppressLint("HandlerLeak")
    Handler iniTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (rollList.isEmpty()) {
                return;
            }
            // Wraps to the start if rollList was replaced by a shorter list after a reload.
            if (noticeIndex >= rollList.size()) {
                noticeIndex = 0;
            }
            autoTextView.next();
            autoTextView.setText(rollList.get(noticeIndex).title);
            subAutoTextView.setText(rollList.get(noticeIndex).subTitle);
            {
                // Moves to the next position and records the one just shown; with 3 items,
                // noticeIndex 0 shows item 0 and leaves noticeIndex 1 and index 0, while
                // noticeIndex 2 shows item 2 and leaves noticeIndex 0 and index 2.
                if (rollList.size() - 1 <= noticeIndex) {
                    noticeIndex = 0;
                    index = rollList.size() - 1;
                } else {
                    noticeIndex = noticeIndex + 1;
                    index = noticeIndex - 1;
                }
            }
        }
    };

    /**
     * The tab model goes into the arguments so it survives recreation; the activity goes only into
     * the static field.
     */
    public static NewsNestedScrollFragment newInstance(TabLayoutModel tabLayout, Activity activity) {

        NewsNestedScrollFragment fragment = new NewsNestedScrollFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tabLayout", tabLayout);
        fragment.setArguments(bundle);
        mActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof CommonActivitySupport) {
            mActivity = getActivity();
        }
        mInflater = LayoutInflater.from(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with mInflater from onCreate rather than the inflater parameter.
        View rootView = mInflater.inflate(R.layout.news_nestedscroll_layout, container, false);
        rootView.setBackgroundColor(Color.parseColor("#fef4ef"));
        initView(rootView);
        return rootView;
    }


    private void initView(View rootView) {
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_sc_content);
    }

    /**
     * Runs on first lazy load; actionUtil and indexDictionaries are created here, before the
     * config request, so they exist by the time data arrives and the sections are built.
     */
    private void intData() {
        TabLayoutModel tabLayout = getArguments().getParcelable("tabLayout");
        actionUtil = new ActionUtil(getActivity());
        indexDictionaries = new IndexDictionaries();
        getModel(tabLayout.onClick);
    }

    public void setScrollViewContent(IndexDataModel indexDataModel) {

        // Clears earlier content so a reload does not stack sections; sections are appended in the
        // order grid, news, ticker, and each needs both its config and its data to be non-null.
        contentLayout.removeAllViews();
        if (configModel != null && configModel.viewDesign != null) {
            if (configModel.viewDesign.body != null) {
                if (configModel.viewDesign.body.moduleGridContent != null && indexDataModel.listData != null) {
                    setModuleGrid(indexDataModel.listData, configModel.viewDesign.body.moduleGridContent);
                }
                if (configModel.viewDesign.body.newsIntroduceView != null && indexDataModel.newsIntroduceView != null) {
                    setNewsView(indexDataModel.newsIntroduceView, configModel.viewDesign.body.newsIntroduceView);
                }
                if (configModel.viewDesign.body.centerList != null && indexDataModel.centerList != null) {
                    setRollView(indexDataModel.centerList, configModel.viewDesign.body.centerList);
                }
            }
        }
    }

    private void setModuleGrid(List<Map<String, String>> listData, ModuleGridContentModel moduleGridContentModel) {
        View recyclerView = mInflater.inflate(R.layout.recyclerview_layout, null);
        contentLayout.addView(recyclerView);
        RecyclerView rv = (RecyclerView) recyclerView.findViewById(R.id.list_rv);
        // Two columns; each row map becomes one cell through ModuleGridAdapter.
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        ModuleGridAdapter adapter = new ModuleGridAdapter(getActivity(), listData, moduleGridContentModel, actionUtil);
        rv.setAdapter(adapter);
    }

    private void setNewsView(final Map<String, String> map, final NewsIntroduceViewModel newsIntroduceView) {
        View _newsView = mInflater.inflate(R.layout.news_introduce_layout, null);
        TextView titleView = (TextView) _newsView.findViewById(R.id.tv_title);
        ImageView iconView = (ImageView) _newsView.findViewById(R.id.iv_icon);
        contentLayout.addView(_newsView);

        // Each field resolves the same way: the key from StringUtil.getConfigKey is looked up in
        // the data map, and when the map lacks it the key text itself is used as the value.
        String titleKey = StringUtil.getConfigKey(newsIntroduceView.title);
        String title = map.containsKey(titleKey) ? map.get(titleKey) : titleKey;
        titleView.setText(title);

        String fontColorKey = StringUtil.getConfigKey(newsIntroduceView.fontColor);
        String fontColor = map.containsKey(fontColorKey) ? map.get(fontColorKey) : fontColorKey;
        // Color.parseColor throws IllegalArgumentException if the resolved text is not a colour
        // string.
        titleView.setTextColor(Color.parseColor(fontColor));

        String iconTypeKey = StringUtil.getConfigKey(newsIntroduceView.iconType);
        String iconType = map.containsKey(iconTypeKey) ? map.get(iconTypeKey) : iconTypeKey;
        String iconUrlKey = StringUtil.getConfigKey(newsIntroduceView.iconUrl);
        String iconUrl = map.containsKey(iconUrlKey) ? map.get(iconUrlKey) : iconUrlKey;
        // Icon type "1" loads iconUrl as a remote image; any other type treats iconUrl as a name
        // that IndexDictionaries maps to a drawable resource.
        if ("1".equals(iconType)) {
            ShowImageUtil.getInstance().showImageView(this, iconUrl, iconView);
        } else {
            iconView.setBackgroundResource(indexDictionaries.getMapV(iconUrl));
        }

        String onClickKey = StringUtil.getConfigKey(newsIntroduceView.onClick);
        final String onClickValue = map.containsKey(onClickKey) ? map.get(onClickKey) : onClickKey;
        _newsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "openRSView" goes through getConfigInfo; any other action goes to setOnclick
                // with the title resolved again from the map at click time.
                if ("openRSView".equals(onClickValue)) {
                    actionUtil.getConfigInfo(onClickValue, "");
                } else {
                    String clickTitleKey = StringUtil.getConfigKey(newsIntroduceView.title);
                    String clickTitle = map.containsKey(clickTitleKey) ? map.get(clickTitleKey) : clickTitleKey;
                    actionUtil.setOnclick(onClickValue, clickTitle, null, "", "");
                }
            }
        });
    }

    private void setRollView(final List<IndexDataModel.Data> rollList, final CenterListModel centerListModel) {
        // Kept in a field so the Handler and the click listener read the same list.
        this.rollList = rollList;
        View roolView = mInflater.inflate(R.layout.roll_view, null);
        ImageView iconView = (ImageView) roolView.findViewById(R.id.iv_icon);
        LinearLayout parentAutoText = (LinearLayout) roolView.findViewById(R.id.parent_auto_text);
        autoTextView = (AutoTextView) roolView.findViewById(R.id.tv_auto_text);
        subAutoTextView = (SubAutoTextView) roolView.findViewById(R.id.tv_auto_text01);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 50 above and 50 below the ticker.
        params.setMargins(0, 50, 0, 50);
        roolView.setLayoutParams(params);
        contentLayout.addView(roolView);

        if ("1".equals(centerListModel.iconType)) {
            ShowImageUtil.getInstance().showImageView(this, centerListModel.iconUrl, iconView);
        } else {
            iconView.setBackgroundResource(indexDictionaries.getMapV(centerListModel.iconUrl));
        }
        // Starts the timer only once per fragment; a later reload reuses the running timer with
        // the new rollList.
        runNotice();

        parentAutoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // index points at the item on screen, so a tap opens what the user is reading;
                // items without an action are ignored.
                if (rollList.get(index).onClick == null) {
                    return;
                }

                if ("openRSView".equals(rollList.get(index).onClick)) {
                    actionUtil.getConfigInfo(rollList.get(index).onClick, "");
                } else {
                    actionUtil.setOnclick(rollList.get(index).onClick, rollList.get(index).title, null, "", "");
                }
            }
        });
    }

    /**
     * The first tick fires after 1 s and later ticks every 3 s; message.what is not read by the
     * Handler.
     */
    private void runNotice() {
        if (null == noticeTime) {
            noticeTime = new Timer();
            TimerTask tk = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    iniTime.sendMessage(message);
                }
            };
            noticeTime.schedule(tk, 1000, 3000);
        }
    }

    private void getModel(String onClick) {
        new GetConfigInfo(this, getActivity()).getConfigInfoData(onClick);
    }

    private void getData(final String url) {
        // Lets the host activity resolve the relative config URL into a full address.
        String httpUrl = ((CommonActivitySupport) mActivity).getHttpUrl(url);
        // The request and the parser both use the host-resolved finalUrl.
        final String finalUrl = httpUrl;
        new StringRequestUtil(getActivity(), finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Matches this exact substring only. The dialog is dismissed before this exit
                // and before a failed parse returns.
                ((CommonActivitySupport) mActivity).dismissDialog();
                if (response.contains("{\"IsSuccess\":false}")) {
                    ((CommonActivitySupport) mActivity).toast("数据读取错误");
                    return;
                }
                // A null parse result ends here without changing the content.
                IndexDataModel indexData = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(finalUrl, response, getActivity(), "IndexDataModel");
                if (indexData == null) {
                    return;
                }
                setScrollViewContent(indexData);
            }
        });
    }

    @Override
    public void configInfo(String jsonStr) {
        Gson gson = new Gson();
        // Stored for setScrollViewContent, which uses it to choose sections; an empty data-source
        // URL means no request is made and the column stays empty.
        configModel = gson.fromJson(jsonStr, ConfigModel.class);
        if (!TextUtils.isEmpty(configModel.viewData.ds_Main.url)) {
            getData(configModel.viewData.ds_Main.url);
        }

    }

    @Override
    void onLazyLoad() {
        intData();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so no new ticks are posted, and then pending messages are
        // dropped so handleMessage cannot run after destroy.
        if (noticeTime != null) {
            noticeTime.cancel();
            noticeTime = null;
        }
        iniTime.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
