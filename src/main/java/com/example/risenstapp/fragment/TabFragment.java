/*
 * Shows a form whose fields come from a ConfigModel JSON and hands the finished model to
 * CustomXmlListView for display. The JSON arrives through the constructor and is also kept in the
 * arguments, so onCreateView can parse it again if needed. getFromData then fills the component
 * values. When ds_Main.url is empty they come from the host activity's intent extras; otherwise
 * they come from one record fetched over HTTP, which can also supply parameter, items, isShow, the
 * sign flag and extra toolbar entries. Components are changed in place, so the config model itself
 * carries the data to the adapter.
 */
package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.CustomXmlListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabFragment  extends Fragment {
    View view;
    ConfigModel model;
    CustomXmlListView xmlListView;
    /**
     * Empty constructor used when Android recreates the fragment; model stays null until
     * onCreateView reads the arguments.
     */
    public TabFragment() {
    }

    /**
     * Gson returns null for null or empty JSON, which getFromData reports as a load failure. The
     * config is kept in the arguments too, for a fragment rebuilt with the activity.
     */
    public TabFragment(String configModel) {
    this.model = new Gson().fromJson(configModel,ConfigModel.class);
    Bundle args = new Bundle();
    args.putString("configModel", configModel);
    setArguments(args);
    }

    public static TabFragment newInstance(String configModel) {
        return new TabFragment(configModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

         view = inflater.inflate(R.layout.fragment_tab, container,false);
        xmlListView = (CustomXmlListView)view.findViewById(R.id.xmlListView);
        // Parses again only when the model is missing, as in a fragment created through the empty
        // constructor.
        if (model == null && getArguments() != null) {
            model = new Gson().fromJson(getArguments().getString("configModel"), ConfigModel.class);
        }
       this.getFromData();

        return view;
    }


    private void getFromData() {
        if (this.model == null) {
            ((CommonActivitySupport)getActivity()).toast("数据加载失败,请稍候再试!");

            return;
        }
        // An empty main URL means the form sends no request and takes its values from the intent
        // that started the activity.
        if ("".equals(this.model.viewData.ds_Main.url)) {
            for (int i = 0; i < this.model.viewDesign.body.formView.components.size(); i++) {
                ComponentsModel gComponents = this.model.viewDesign.body.formView.components.get(i);
                // The key is the text after the first dot, up to &&& when that is present, with
                // brackets removed: ds.[title] gives title, and ds.[a]&&&ds.[b] gives a.
                if (!TextUtils.isEmpty(gComponents.value)) {
                    String key = "";
                    int n = gComponents.value.indexOf("&&&");
                    if (n != -1) {
                        key = gComponents.value.substring(gComponents.value.indexOf(".") + 1, n).replace("[", "").replace("]", "");
                    } else {
                        key = gComponents.value.substring(gComponents.value.indexOf(".") + 1, gComponents.value.length()).replace("[", "").replace("]", "");
                    }

                    // When the intent carries that key, the component value is replaced by the
                    // extra string, whether or not the value had a &&& part; without the extra,
                    // the configured value stays.
                    if (getActivity().getIntent().hasExtra(key)) {
                        if (n != -1) {
                            String refresh = gComponents.value.substring(n + 1, gComponents.value.length()).replace("[", "").replace("]", "").replace("ds.", "");
                            String refreshContent = getActivity().getIntent().getStringExtra(key);
                            this.model.viewDesign.body.formView.components.get(i).value = refreshContent;
                        } else {
                            String refreshContent = getActivity().getIntent().getStringExtra(key);
                            this.model.viewDesign.body.formView.components.get(i).value = refreshContent;
                        }
                    }
                }
            }
            xmlListView.setAdapter( this.model);
        }else{
            // The main URL goes through the activity's getHttpUrl before the request is sent.
            String url = ((CommonActivitySupport)getActivity()).getHttpUrl(this.model.viewData.ds_Main.url);
            new StringRequestUtil(getActivity(), url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    LogUtil.e("TabFragment","+++++获取数据:"+response);

                    if (StringRequestUtil.dialog != null) {
                        StringRequestUtil.dialog.dismiss();
                    }

                    try {
                        LogUtil.d("response", response);
                        InfoValueModel infoValueModel = null;
                        infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url, response, getActivity(), "InfoValueModel");
                        // Having neither data nor records counts as a read error. A null parse
                        // result throws here and ends in the conversion-error toast of the catch
                        // block.
                        if (infoValueModel.data == null & infoValueModel.records == null) {
                            ((CommonActivitySupport)getActivity()).toast("数据读取错误");
                            return;
                        }

                        Map<String, Object> map = null;
                        // data wins over records, and only its first row is used.
                        if (infoValueModel.data != null) {
                            map = infoValueModel.data.get(0);
                        } else if (infoValueModel.records != null) {
                            map = infoValueModel.records;
                        }

                        for (int i = 0; i < model.viewDesign.body.formView.components.size(); i++) {
                            ComponentsModel gComponents = model.viewDesign.body.formView.components.get(i);
                            String refresh = "";
                            String ref = "";
                            String refreshContent = "";
                            // String.valueOf turns a null value into the text null, so the checks
                            // below can handle it.
                            int n = String.valueOf(gComponents.value).indexOf("&&&");
                            if (n != -1) {
                                // With &&&, the first key runs from after the first dot up to the
                                // marker. Otherwise the last character is cut off as the closing
                                // bracket, so ds.[title] becomes title, and an empty or null value
                                // gives an empty key.
                                refresh = gComponents.value.substring(gComponents.value.indexOf(".") + 1, n).replace("[", "").replace("]", "");
                            }else if ("".equals(String.valueOf(gComponents.value)) | ("null").equals(String.valueOf(gComponents.value))) {
                                refresh = "";
                            }else {
                                refresh = gComponents.value.substring(gComponents.value.indexOf(".") + 1, gComponents.value.length() - 1).replace("[", "").replace("]", "");
                            }

                            // Records that name the field attachments are still matched by
                            // components configured for oaAttachments.
                            if (!map.containsKey("oaAttachments")) { //有些界面附件字段为attachments
                                if (map.containsKey("attachments") && "oaAttachments".equals(refresh)) {
                                    refresh = "attachments";
                                }
                            }

                            if (map.containsKey(refresh)) {
                                if (n != -1) {
                                    // The second key starts right after the three-character
                                    // marker, so ds.[fileName]&&&ds.[fileId] gives fileId. The
                                    // value becomes the two record values joined by &&& only when
                                    // both keys exist.
                                    ref = gComponents.value.substring(n + 3, gComponents.value.length()).replace("[", "").replace("]", "").replace("ds.", "");
                                    if (map.containsKey(ref)) {
                                        refreshContent = map.get(refresh) + "&&&" + map.get(ref);
                                        gComponents.value = refreshContent;
                                    }
                                } else if (("null").equals(String.valueOf(map.get(refresh)))) {
                                    refreshContent = "";
                                    gComponents.value = refreshContent;
                                } else {
                                    refreshContent = String.valueOf(map.get(refresh));
                                    gComponents.value = refreshContent;
                                }
                            }


                            // parameter, items and isShow name record fields in the form ds.[key].
                            // A matching field replaces the setting with its text, and a missing
                            // one leaves the setting as configured.
                            refresh = String.valueOf(gComponents.parameter).replace("ds.", "").replace("[", "").replace("]", "");
                            if (map.containsKey(refresh)) {
                                refreshContent = String.valueOf(map.get(refresh));
                                gComponents.parameter = refreshContent;
                            }


                            refresh = String.valueOf(gComponents.items).replace("ds.", "").replace("[", "").replace("]", "");
                            if (map.containsKey(refresh)) {
                                refreshContent = String.valueOf(map.get(refresh));
                                gComponents.items = refreshContent;
                            }

                            refresh = String.valueOf(gComponents.isShow).replace("ds.", "").replace("[", "").replace("]", "");
                            if (map.containsKey(refresh)) {
                                // Lower-cased, so TRUE and True both become true.
                                refreshContent = String.valueOf(map.get(refresh)).toLowerCase();
                                gComponents.isShow = refreshContent;

                            }


                            refresh = String.valueOf(gComponents.isSign).replace("ds.", "").replace("[", "").replace("]", "");
                            if (map.containsKey(refresh)) {
                                refreshContent = String.valueOf(map.get(refresh)).toLowerCase();
                                // A false sign flag removes the whole toolbar from the config; the
                                // record's own entries below are still added.
                                if ("false".equals(refreshContent)) {
                                   model.viewDesign.bottom.toolsBar = new ArrayList<ToolsBarModel>();
                                }
                            }
                        }

                        // Toolbar entries listed in the record are appended to the config's
                        // toolbar, and each map key is copied to the field of the same name.
                        if (map.containsKey("toolsBar")) {
                            // The record must hold a list of string maps here; any other shape
                            // throws and ends in the conversion-error toast.
                            List<Map<String, String>> toolsBar = (List<Map<String, String>>) map.get("toolsBar");
                            ToolsBarModel toolsBarModel = null;
                            for (int i = 0; i < toolsBar.size(); i++) {
                                toolsBarModel = new ToolsBarModel();
                                Map<String, String> hashtable = toolsBar.get(i);
                                toolsBarModel.caption = hashtable.get("caption");
                                toolsBarModel.iconType = hashtable.get("iconType");
                                toolsBarModel.iconUrl = hashtable.get("iconUrl");
                                toolsBarModel.onClick = hashtable.get("onClick");
                                toolsBarModel.requireField = hashtable.get("requireField");
                                toolsBarModel.defaultValue = hashtable.get("defaultValue");
                               model.viewDesign.bottom.toolsBar.add(toolsBarModel);
                            }
                        }
                        // The adapter receives the config model with the record values written
                        // into it.
                        xmlListView.setAdapter( model);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((CommonActivitySupport)getActivity()).toast("数据转换错误");
                    }
                }
            }, "正在加载,请稍候...");
        }
    }
}
