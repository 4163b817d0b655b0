/*
 * Builds a row of tab headers from a page config and swaps the content area below them for the
 * fragment that fits the selected tab's view template. onCreateView requests the config named by
 * the static strOnclick; configInfo parses it and calls addHeadMenus, which builds the headers,
 * selects the first tab and calls getConfigInfo. getConfigInfo uses cached view JSON from
 * MyApplication when present. Otherwise it fetches the config from INDEXCONFIG and caches it. The
 * template id then picks TabFragment, TabListFragment, ApplicationFragment or TabIMFragment. The
 * class keeps one shared instance in a static field.
 */
package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.formview.TabLayoutModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.google.gson.Gson;

import java.util.List;

public class NewsTabFragment extends Fragment implements GetConfigInfo.ConfigInfo {
    View view;
    LinearLayout llHeadMenus;
    RelativeLayout rlContent;
    /**
     * Shared instance: every newInstance call returns this same object once it exists.
     */
    static NewsTabFragment fragment;
    static String strOnclick;
    WindowsManagerUtil windowsManagerUtil;
    /**
     * Config that lists the header tabs; set by configInfo.
     */
    ConfigModel xmlAddModel;//存放点配置文件实体类
    ActionUtil actionUtil;
    /**
     * vBottomFgx and selectTvTitle track the selected header's underline and title, so the next
     * click can clear them.
     */
    View vBottomFgx;
    TextView selectTvTitle;
    /**
     * Config of the tab whose content is shown.
     */
    ConfigModel flcModel;

    public static NewsTabFragment newInstance() {
        if (fragment == null) {
            fragment = new NewsTabFragment();
        }
        return fragment;
    }

    /**
     * Updates the static strOnclick even when the instance already exists; it is read on the next
     * onCreateView.
     */
    public static NewsTabFragment newInstance(String strOnclick) {
        newInstance();
        NewsTabFragment.strOnclick = strOnclick;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_newstabfragment, container, false);
        windowsManagerUtil = new WindowsManagerUtil(getActivity());
        actionUtil = new ActionUtil(getActivity());
        init();
        // With no strOnclick, no header config is requested and the header row stays empty.
        if (strOnclick != null) {
            new GetConfigInfo(this, getActivity()).getConfigInfoData(strOnclick);//获取点配置信息
        }
        return view;
    }

    private void init() {
        llHeadMenus = (LinearLayout) view.findViewById(R.id.llHeadMenus);
        rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);
    }

    /**
     * 动态增加Tab头菜单
     */
    private void addHeadMenus() {
        final List<TabLayoutModel> tabLayout = xmlAddModel.viewDesign.body.formView.tabLayout;
        for (int i = 0; i < tabLayout.size(); i++) {
            // A detached fragment has no activity, so building stops.
            if (getActivity() == null) {
                return;
            }
            View view = getActivity().getLayoutInflater().inflate(R.layout.view_tab_item, null);
            // The width of 10 is replaced just below: with more than 4 tabs each gets a quarter of
            // the screen (1080 px wide, 6 tabs: 270 each, so the row overflows); with 4 or fewer
            // the screen is split evenly (3 tabs: 360 each).
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (tabLayout.size() > 4) {
                params.width = windowsManagerUtil.getWindowsWidth() / 4;
            } else if (tabLayout.size() <= 4) {
                params.width = windowsManagerUtil.getWindowsWidth() / tabLayout.size();
            }

            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);//头菜单文字
            View vBottom = view.findViewById(R.id.vBottom);//头菜单下面底部标示

            // The first tab starts selected, and its content is requested at once.
            if (i == 0) {
                vBottomFgx = vBottom;
                selectTvTitle = tvTitle;
                vBottom.setVisibility(View.VISIBLE);
                getConfigInfo(tabLayout.get(i).onClick);
                // Config code 10036 colours both title and underline with red01; other codes
                // colour only the title with colorPrimary and leave the underline colour from the
                // layout.
                if (MyApplication.CONFIGCODE == 10036) {
                    tvTitle.setTextColor(getResources().getColor(R.color.red01));
                    vBottom.setBackgroundColor(getResources().getColor(R.color.red01));
                } else {
                    tvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            } else {
                vBottom.setVisibility(View.GONE);
            }
            tvTitle.setText(tabLayout.get(i).title);
            view.setLayoutParams(params);
            llHeadMenus.addView(view);
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the old underline, resets the old title to black, highlights the
                    // tapped header and records it; tapping the selected tab again reloads its
                    // content.
                    vBottomFgx.setVisibility(View.GONE);
                    v.findViewById(R.id.vBottom).setVisibility(View.VISIBLE);
                    if (MyApplication.CONFIGCODE == 10036) {
                        selectTvTitle.setTextColor(getResources().getColor(R.color.black));
                        selectTvTitle = (TextView) v.findViewById(R.id.tvTitle);
                        selectTvTitle.setTextColor(getResources().getColor(R.color.red01));
                        vBottomFgx = v.findViewById(R.id.vBottom);
                        vBottomFgx.setBackgroundColor(getResources().getColor(R.color.red01));
                    } else {
                        selectTvTitle.setTextColor(getResources().getColor(R.color.black));
                        selectTvTitle = (TextView) v.findViewById(R.id.tvTitle);
                        selectTvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                        vBottomFgx = v.findViewById(R.id.vBottom);
                    }
                    getConfigInfo(tabLayout.get(finalI).onClick);
                }
            });
        }
    }

    public void getConfigInfo(String onclick) {
        // The first part of the onclick text is the view id used for the cache lookup and the
        // request.
        if (actionUtil.subTxtArray(onclick).length == 0) {
            return;
        }

        // A non-empty cached JSON is used directly, without a network request.
        if (!"".equals(MyApplication.getRsViewVD(actionUtil.subTxtArray(onclick)[0]))) {
            String rsViewVD = MyApplication.getRsViewVD(actionUtil.subTxtArray(onclick)[0]);
            Gson gson = new Gson();
            flcModel = gson.fromJson(rsViewVD, ConfigModel.class);
            // Spaces are stripped from the template id before comparing; the result replaces
            // whatever is in rlFragmentContent, so only one content fragment is shown at a time.
            if ("FT_STR_001".equals(flcModel.viewTemplate.id.replaceAll(" ", "")) | "FTD_STR_001".equals(flcModel.viewTemplate.id.replaceAll(" ", ""))) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.rlFragmentContent, TabFragment.newInstance(rsViewVD))
                        .commit();
            } else if ("LT_STR_001".equals(flcModel.viewTemplate.id.replaceAll(" ", ""))) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.rlFragmentContent, TabListFragment.newInstance(rsViewVD))
                        .commit();
            } else if ("NT_APP_001".equals(flcModel.viewTemplate.id.replaceAll(" ", ""))) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.rlFragmentContent, ApplicationFragment.newInstance(flcModel))
                        .commit();
            } else {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.rlFragmentContent, TabIMFragment.newInstance(rsViewVD))
                        .commit();
            }
        } else {
            // An empty view id means nothing to fetch.
            if ("".equals(actionUtil.subTxtArray(onclick)[0])) {
                return;
            }
            final String url = MyApplication.INDEXCONFIG + "?vduuid=" + actionUtil.subTxtArray(onclick)[0];
            new StringRequestUtil(getActivity(), url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The user left the screen before the answer came: nothing to show it in.
                    if (!isAdded()) {
                        return;
                    }
                    flcModel = (ConfigModel) AnalyseJsonUtil.AnalyseJson(url, response, getActivity(), "ConfigModel");
                    if (flcModel == null) {
                        Toast.makeText(getActivity(), "数据读取失败!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Without an id the response cannot be cached, so it is treated as a failed
                    // read.
                    if (flcModel.id == null) {
                        Toast.makeText(getActivity(), "数据读取失败!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Caches the raw response under the config's own id.
                    MyApplication.setIndexRsViewVD_ID(flcModel.id, response);

                    if ("FT_STR_001".equals(flcModel.viewTemplate.id.replaceAll(" ", "")) | "FTD_STR_001".equals(flcModel.viewTemplate.id.replaceAll(" ", ""))) {
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.rlFragmentContent, TabFragment.newInstance(response))
                                .commit();
                    } else if ("LT_STR_001".equals(flcModel.viewTemplate.id.replaceAll(" ", ""))) {
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.rlFragmentContent, TabListFragment.newInstance(response))
                                .commit();
                    } else if ("NT_APP_001".equals(flcModel.viewTemplate.id.replaceAll(" ", ""))) {
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.rlFragmentContent, ApplicationFragment.newInstance(flcModel))
                                .commit();
                    } else {
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.rlFragmentContent, TabIMFragment.newInstance(response))
                                .commit();
                    }
                }
            });
        }
    }

    @Override
    public void configInfo(String configJson) {
        Gson gson = new Gson();
        // Callback from GetConfigInfo with the header config; the header row is built only after
        // it arrives.
        xmlAddModel = gson.fromJson(configJson, ConfigModel.class);
        addHeadMenus();
    }
}
