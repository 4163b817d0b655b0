/*
 * Shows a configurable personal-center page: a JSON page config is requested by the shared vdId
 * through GetConfigInfo, and the configInfo callback parses it into a ConfigModel. The callback
 * then fills in the component values. When the config's data URL is empty, values come from
 * activity user info. Otherwise the URL is fetched, and response fields are copied into components
 * and into the profile header area. Reloads run when the view is created, when the fragment is
 * shown again while HomePageActivity.isMyCenterRefreshData is set, and on resume unless the config
 * disables returnRefresh.
 */
package com.example.risenstapp.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.HomeActivityFragmentUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.CircleImageView;
import com.example.risenstapp.view.CustomXmlListView;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 个人中心
 */
public class MyCenterFragment extends CommonFragment implements GetConfigInfo.ConfigInfo{

    CustomXmlListView xmlListView;
    /**
     * Single shared instance handed out by newInstance, so every caller gets the same fragment
     * object.
     */
    private static MyCenterFragment fragment;
    /**
     * Static, so each newInstance call overwrites the page id that every later reload of the
     * shared instance requests.
     */
    static String vdId;
    private LayoutInflater inflater;
    View view;
    /**
     * Resolved data URL, kept in a field because the response listener passes it to
     * AnalyseJsonUtil when parsing.
     */
    private String urlString="";
    /**
     * Last parsed config, used to restore the activity head bar when the fragment is shown again
     * and to read returnRefresh on resume.
     */
    private ConfigModel flcModel;

    /**
     * Set in onCreateView and cleared at the end of the first onResume, so the resume right after
     * creation does not request the config a second time.
     */
    private boolean isFirstLoad;

    /**
     * Runs when the fragment is shown or hidden rather than recreated; only the shown case does
     * work.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            if(HomePageActivity.isMyCenterRefreshData){
                // The activity flag is reset before the request, so one raised flag causes one
                // reload.
                HomePageActivity.isMyCenterRefreshData = false;
                new GetConfigInfo(this,getActivity()).getConfigInfoData(vdId);
            }
            // The head bar belongs to the activity and may show another fragment's config, so it
            // is set again from the cached config.
            if(flcModel!=null) {
                HomePageActivity.setHeadbar(flcModel,getActivity());
            }
        }
    }

    /**
     * Each new view starts a fresh config request; configInfo fills the list when the result
     * arrives.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        inflater = layoutInflater;
        view = layoutInflater.inflate(R.layout.layout_mycenter, viewGroup,false);
        xmlListView = (CustomXmlListView) view.findViewById(R.id.xmlListView);
        homeActivityFragmentUtil = HomeActivityFragmentUtil.newInstance();
        isFirstLoad = true;
        new GetConfigInfo(this,getActivity()).getConfigInfoData(vdId);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only acts when fragmentInActivityModel is 1 and this fragment is the activity's current
        // one.
        if(HomeActivityFragmentUtil.fragmentInActivityModel == 1 && homeActivityFragmentUtil.getCurrentFragment() instanceof MyCenterFragment){
            if(HomePageActivity.isMyCenterRefreshData){
                HomePageActivity.isMyCenterRefreshData = false;
                new GetConfigInfo(this,getActivity()).getConfigInfoData(vdId);
            }
            if(!isFirstLoad) {
                // Reloads on return unless returnRefresh is exactly "false"; null or any other
                // text such as "False" reloads, because equals is case-sensitive.
                if (flcModel != null && flcModel.viewTemplate != null && (flcModel.viewTemplate.returnRefresh == null || !"false".equals(flcModel.viewTemplate.returnRefresh))) {
                    new GetConfigInfo(this, getActivity()).getConfigInfoData(vdId);
                }
            }
        }
        // Cleared whatever the checks above decided, so only the first resume is skipped.
        isFirstLoad = false;

    }

    /**
     * Returns the existing instance if there is one and only replaces the static page id.
     */
    public static MyCenterFragment newInstance(String vdId){
        if(fragment==null){
            fragment = new MyCenterFragment();
        }
        MyCenterFragment.vdId = vdId;

        return fragment;
    }

    /**
     * Callback from GetConfigInfo with the raw config JSON. An empty data URL selects local
     * filling; any other value, null included, takes the network path.
     */
    @Override
    public void configInfo(String result) {
        ConfigModel configModel = null;
        configModel = new Gson().fromJson(result, ConfigModel.class);
        flcModel = configModel;
        HomePageActivity.setHeadbar(configModel, getActivity());
        if("".equals(configModel.viewData.ds_Main.url)){
            noHttpUrl(configModel);
        }else{
            httpUrl(configModel);
        }
    }

    private void noHttpUrl(ConfigModel configModel){
        for (int i = 0; i < configModel.viewDesign.body.formView.components.size(); i++) {
            ComponentsModel comsModel = configModel.viewDesign.body.formView.components.get(i);
            String value = comsModel.value;
            // Values that are empty or contain only whitespace and "&nbsp;" are kept as they are.
            // Every other value is replaced by the user info its config key points to.
            if (value == null || "".equals(comsModel.value) || "".equals(value.trim().replaceAll("&nbsp;", ""))) {
            } else {
                String keyKey = StringUtil.getConfigKey(comsModel.value);
                String userInfo = ((CommonActivitySupport) getActivity()).getUserInfo(keyKey);
                comsModel.value = userInfo;
            }
        }
        // Components are changed in place, so the adapter is set only after every value has been
        // resolved.
        xmlListView.setAdapter(configModel);
    }

    /**
     * Builds the full URL through the activity and fetches it, showing the loading message; cModel
     * is a final copy so the listener can change the config.
     */
    private void httpUrl(ConfigModel configModel){

        final ConfigModel cModel = configModel;

        urlString = configModel.viewData.ds_Main.url;
        urlString = ((CommonActivitySupport) getActivity()).getHttpUrl(urlString);

        new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {
            private InfoValueModel infoValueModel;

            @Override
            public void onResponse(String result) {
                // The loading dialog is a static on StringRequestUtil, so it is dismissed here
                // before any parsing.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                try {
                    Log.d("response",result);
                    infoValueModel = (InfoValueModel) AnalyseJsonUtil
                            .AnalyseJson(urlString, result, getActivity(), "InfoValueModel");
                    // Neither a data list nor a records map means nothing can be bound, so a toast
                    // is shown and the list is left as it was.
                    if(infoValueModel == null || (infoValueModel.data == null && infoValueModel.records==null)){
                        ((CommonActivitySupport) getActivity()).toast("数据读取错误");
                        return;
                    }
                    Map<String, Object> resultMap = null;
                    // The default lookup map is the first data row, or the records map when data
                    // is missing or empty.
                    if(infoValueModel.data!=null&&infoValueModel.data.size()>0){
                        resultMap = infoValueModel.data.get(0);
                    }else{
                        if(infoValueModel.records!=null){
                            resultMap = infoValueModel.records;
                        }
                    }
                    for (int i = 0; i < cModel.viewDesign.body.formView.components.size(); i++) {
                        // When there is exactly one data row per component, component i reads row
                        // i. For example, 3 components and 3 rows pair by index, but with 2 rows
                        // every component keeps using row 0.
                        if(infoValueModel.data!=null&&infoValueModel.data.size()==cModel.viewDesign.body.formView.components.size()){
                            resultMap = infoValueModel.data.get(i);
                        }
                        ComponentsModel comsModel = cModel.viewDesign.body.formView.components.get(i);



                        String value = StringUtil.getString(comsModel.value);

                        String key = "";
                        // "&&&" marks a pair of fields. For "[ds.a]&&&[ds.b]", index is 6, the key
                        // is substring(4,6) "a]" with brackets stripped to "a", and key1 below
                        // becomes "b".
                        int index = value.indexOf("&&&");
                        if (index != -1) {
                            key = value.substring(value.indexOf(".") + 1, index).replace("[", "").replace("]", "");
                        } else if (!"".equals(value) && !"null".equals(value)) {
                            // The key is cut from after the first dot and the last character is
                            // dropped. For "[ds.name]" that is substring(4,8), giving "name".
                            // Without a dot, indexOf gives -1, so "[name]" yields "[name" and then
                            // "name".
                            key = value.substring(value.indexOf(".") + 1, value.length() - 1).replace("[", "").replace
                                    ("]", "");
                        }

                        // The value is left untouched when the key is absent; the pair form also
                        // needs key1, and joins both values with "&&&".
                        if (resultMap.containsKey(key)) {
                            if (index != -1) {
                                String key1 = value.substring(index + 3, value.length()).replace("[", "").replace
                                        ("]", "").replace("ds.", "");
                                if (resultMap.containsKey(key1)) {

                                    comsModel.value = resultMap.get(key) + "&&&" + resultMap.get(key1);
                                }
                            } else {
                                // A null or literal "null" map value is shown as an empty string.
                                comsModel.value = "null".equals(String.valueOf(resultMap.get(key))) ? "" : String.valueOf(resultMap.get(key));
                            }

                        }

                        // Expressions containing "app." are read from activity user info,
                        // overriding anything matched from the response.
                        if (value.contains("app.")) {
                            String keyKey = StringUtil.getConfigKey(value);
                            String userInfo = ((CommonActivitySupport) getActivity()).getUserInfo(keyKey);
                            comsModel.value = userInfo;
                        }


                        // Each of the following fields is treated as a possible "ds." reference.
                        // With "ds." and brackets removed, if the text names a response key, the
                        // field takes that value. Since String.valueOf(null) is "null", a null
                        // field only matches a key literally named "null".
                        key = String.valueOf(comsModel.parameter).replace("ds.", "").replace("[", "").replace("]",
                                "");

                        if (resultMap.containsKey(key)) {
                            comsModel.parameter = String.valueOf(resultMap.get(key));
                        }

                        key = String.valueOf(comsModel.items).replace("ds.", "").replace("[", "").replace("]", "");
                        if (resultMap.containsKey(key)) {
                            comsModel.items = String.valueOf(resultMap.get(key));
                        }

                        key = String.valueOf(comsModel.iconType).replace("ds.", "").replace("[", "").replace("]", "");
                        if (resultMap.containsKey(key)) {
                            comsModel.iconType = String.valueOf(resultMap.get(key));
                        }

                        key = String.valueOf(comsModel.iconUrl).replace("ds.", "").replace("[", "").replace("]", "");
                        if (resultMap.containsKey(key)) {
                            comsModel.iconUrl = String.valueOf(resultMap.get(key));
                        }

                        key = String.valueOf(comsModel.isShow).replace("ds.", "").replace("[", "").replace("]", "");
                        if (resultMap.containsKey(key)) {
                            // Lowercased so values such as "TRUE" compare as "true" later.
                            comsModel.isShow = String.valueOf(resultMap.get(key)).toLowerCase();
                        }

                        key = String.valueOf(comsModel.onClick).replace("ds.", "").replace("[", "").replace("]", "");
                        if (resultMap.containsKey(key)) {
                            comsModel.onClick = String.valueOf(resultMap.get(key));
                        }

                        // The bottom toolbar is dropped from the config; this runs once per
                        // component with the same effect.
                        cModel.viewDesign.bottom.toolsBar = null;

                    }

                    xmlListView.setAdapter(cModel);

                    //个人资料
                    final RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.layout_top);
                    if (cModel.viewDesign.body.UserInfo2 != null) {

                        final CircleImageView userIcon = (CircleImageView) view.findViewById(R.id.circleImageView1);
                        final TextView userName = (TextView) view.findViewById(R.id.tv_name);
                        final TextView userIdCard = (TextView) view.findViewById(R.id.tv_idCard);
                        final TextView userLevel = (TextView) view.findViewById(R.id.tv_level);
                        final TextView userTag = (TextView) view.findViewById(R.id.tv_tag);
                        final TextView userSign = (TextView) view.findViewById(R.id.tv_sign);

                        relativeLayout.setVisibility(View.VISIBLE);
                        final Map<String, Object> headDataMap = infoValueModel.UserInfo2;

                        String backgroundImg = cModel.viewDesign.body.UserInfo2.backgroundImg;
                        // getCorrespondingValue returns the raw expression when it is not a
                        // response key, so a literal value written in the config is used as it
                        // stands.
                        String backgroundImgValue = getCorrespondingValue(backgroundImg, headDataMap);
                        if (!StringUtil.isEmpty(backgroundImgValue)) {
                            // The image loads asynchronously, so once it succeeds it replaces any
                            // background colour set just below.
                            initBackground(backgroundImgValue, relativeLayout);
                        }

                        String background = cModel.viewDesign.body.UserInfo2.background;
                        String backgroundValue = getCorrespondingValue(background, headDataMap);
                        if (!StringUtil.isEmpty(backgroundValue)) {
                            // Color.parseColor throws IllegalArgumentException on text it cannot
                            // parse; the outer catch turns that into the conversion-error toast.
                            relativeLayout
                                    .setBackgroundColor(Color.parseColor(backgroundValue));
                        }

                        String usericon = cModel.viewDesign.body.UserInfo2.usericon;
                        String usericonValue = getCorrespondingValue(usericon, headDataMap);
                        if (!StringUtil.isEmpty(usericonValue)) {
                            ShowImageUtil.newInstance().clearDiskCache(null);
                            ShowImageUtil.newInstance().clearMemory(null);
                            ShowImageUtil.newInstance().showImageViewNoCache(
                                    MyCenterFragment.this, usericonValue, userIcon);

                            userIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A non-empty handler without "ds." is used directly as a
                                    // config address; anything else is resolved through the header
                                    // data at click time.
                                    if(cModel.viewDesign.body.UserInfo2.usericonOnclick!=null&&!"".equals(cModel.viewDesign.body.UserInfo2.usericonOnclick)&&!cModel.viewDesign.body.UserInfo2.usericonOnclick.contains("ds.")){//直接配置url
                                        ActionUtil actionUtil = ((CommonActivitySupport) getActivity()).actionUtil;
                                        actionUtil.getConfigInfo(cModel.viewDesign.body.UserInfo2.usericonOnclick,"");
                                    }else{
                                        String usericonOnclick = cModel.viewDesign.body.UserInfo2.usericonOnclick;
                                        String usericonOnclickValue = getCorrespondingValue(usericonOnclick, headDataMap);
                                        if (!StringUtil.isEmpty(usericonOnclickValue)) {
                                            ActionUtil actionUtil = ((CommonActivitySupport) getActivity()).actionUtil;
                                            actionUtil.getConfigInfo(usericonOnclickValue,"");
                                        }
                                    }

                                }
                            });
                        }

                        String userNameValue = cModel.viewDesign.body.UserInfo2.userName;
                        String autoName = getCorrespondingValue(userNameValue, headDataMap);
                        // Without a resolved name the header shows the login/register text and
                        // hides the id, level, tag and sign lines; size and colour are still
                        // applied below.
                        if (!StringUtil.isEmpty(autoName)) {
                            userName.setText(autoName);

                            String userIDCard = cModel.viewDesign.body.UserInfo2.userIDCard;
                            String userIDCardValue = getCorrespondingValue(userIDCard, headDataMap);
                            if (!StringUtil.isEmpty(userIDCardValue)) {
                                userIdCard.setVisibility(View.VISIBLE);
                                userIdCard.setText(userIDCardValue);
                            }

                            // Level, tag and sign are each shown only when they resolve to
                            // non-empty text, so a view shown by an earlier response is hidden
                            // again.
                            String userLevelValue = cModel.viewDesign.body.UserInfo2.userLevel;
                            String autoLevel = getCorrespondingValue(userLevelValue, headDataMap);
                            if (!StringUtil.isEmpty(autoLevel)) {
                                userLevel.setText(autoLevel);
                                userLevel.setVisibility(View.VISIBLE);
                            } else {
                                userLevel.setVisibility(View.GONE);
                            }

                            String userTagValue = cModel.viewDesign.body.UserInfo2.userTag;
                            String autoTag = getCorrespondingValue(userTagValue, headDataMap);
                            if (!StringUtil.isEmpty(autoTag)) {
                                userTag.setText(autoTag);
                                userTag.setVisibility(View.VISIBLE);
                            } else {
                                userTag.setVisibility(View.GONE);
                            }

                            String userSignValue = cModel.viewDesign.body.UserInfo2.userSign;
                            String userSignVal = getCorrespondingValue(userSignValue, headDataMap);
                            if (!StringUtil.isEmpty(userSignVal)) {
                                userSign.setText(userSignVal);
                                userSign.setVisibility(View.VISIBLE);
                                // The click handler reads the header map when clicked, after this
                                // try block has finished, so exceptions in it are not caught by
                                // the catch below.
                                userSign.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogUtil.e("MYCenterFragment", "===================");
                                        String userSignOnClick = cModel.viewDesign.body.UserInfo2.userSignOnClick;
                                        String userSignOnClickVal = getCorrespondingValue(userSignOnClick, headDataMap);
                                        LogUtil.e("MYCenterFragment", "===================" + userSignOnClickVal);
                                        if (!StringUtil.isEmpty(userSignOnClickVal)) {
                                            // Uses a new ActionUtil on the current activity rather
                                            // than the activity's shared actionUtil used by the
                                            // icon handler.
                                            ActionUtil actionUtil1 = new ActionUtil(getActivity());
                                            actionUtil1
                                                    .setOnclick(userSignOnClickVal, userSign.getText().toString(), null, "", "");
                                        }
                                    }
                                });
                            } else {
                                userSign.setVisibility(View.GONE);
                            }
                        } else {
                            userName.setText("登录/注册");
                            userIdCard.setVisibility(View.GONE);
                            userLevel.setVisibility(View.GONE);
                            userTag.setVisibility(View.GONE);
                            userSign.setVisibility(View.GONE);
                        }

                        String userNameSize = cModel.viewDesign.body.UserInfo2.userNameSize;
                        String autoNameSize = getCorrespondingValue(userNameSize, headDataMap);
                        if (!StringUtil.isEmpty(autoNameSize)) {
                            // Float.parseFloat throws NumberFormatException on non-numeric text,
                            // which the outer catch reports as a conversion error.
                            userName.setTextSize(Float.parseFloat(autoNameSize));
                        }
                        String userNameColor = cModel.viewDesign.body.UserInfo2.userNameColor;
                        String autoNameColor = getCorrespondingValue(userNameColor, headDataMap);
                        if (!StringUtil.isEmpty(autoNameColor)) {
                            userName.setTextColor(Color.parseColor(autoNameColor));
                        }

                        String userIDCardSize = cModel.viewDesign.body.UserInfo2.userIDCardSize;
                        String autoIDCardSize = getCorrespondingValue(userIDCardSize, headDataMap);
                        if (!StringUtil.isEmpty(autoIDCardSize)) {
                            userIdCard.setTextSize(Float.parseFloat(autoIDCardSize));
                        }
                        String userIDCardColor = cModel.viewDesign.body.UserInfo2.userIDCardColor;
                        String autoIDCardColor = getCorrespondingValue(userIDCardColor, headDataMap);
                        if (!StringUtil.isEmpty(autoIDCardColor)) {
                            userIdCard.setTextColor(Color.parseColor(autoIDCardColor));
                        }

                    } else {
                        relativeLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ((CommonActivitySupport) getActivity()).toast("数据转换错误");
                }
            }

        }, "正在加载,请稍候...");
    }

    /**
     * Resolves a config expression against a data map. The key comes from StringUtil.getConfigKey;
     * a hit returns String.valueOf of the value, so a stored null becomes "null". A miss returns
     * the expression unchanged, so callers treat an unresolved expression as non-empty text.
     */
    private String getCorrespondingValue(String expression, Map<String, Object> map) {
        String key = StringUtil.getConfigKey(expression);
        if (map.containsKey(key)) {
            return String.valueOf(map.get(key));
        }else{
            return expression;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            getActivity().unregisterReceiver(xmlListView.receiveBroadCast);
        }catch (Exception e){

        }
    }

    /**
     * Loads the image through ShowImageUtil and, on success, sets it as the layout background; on
     * failure the layout keeps its current background or colour.
     */
    private void initBackground(String pic, final View backgroundLayout) {

        ShowImageUtil.newInstance().loadImage(MyCenterFragment.this, pic, new IImageLoaderListener() {
            @Override
            public void loadSuccess(Bitmap bitmap) {
                Drawable drawable = new BitmapDrawable(bitmap);
                backgroundLayout.setBackground(drawable);
            }

            @Override
            public void loadFailure(Drawable drawable) {
            }
        });
    }
}
