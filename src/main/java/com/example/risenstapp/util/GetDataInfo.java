/*
 * Fetches one data package over HTTP and hands it to a DataInfo callback as an InfoValueModel.
 * getDataInfo builds the full URL through the hosting CommonActivitySupport and starts a
 * StringRequestUtil request. onResponse closes the shared loading dialog and wraps a bare JSON
 * array in an object envelope before parsing with AnalyseJsonUtil. The callback runs only when
 * parsing yields a model.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;

/**
 *返回单个数据包
 */

public class GetDataInfo {
    Context mContext;
    DataInfo dataInfo;
    private String urlString = "";

    public GetDataInfo(DataInfo dataInfo, Context c) {
        mContext = c;
        this.dataInfo = dataInfo;
    }

    public interface DataInfo{
        void dataInfo(InfoValueModel infoValue);
    }

    public void getDataInfo(String url){
        // The cast means the Context given to the constructor must be a CommonActivitySupport, or
        // this throws ClassCastException.
        urlString =((CommonActivitySupport) mContext ).getHttpUrl(url);
        new StringRequestUtil(mContext, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before any check, so it also goes away when the response is
                // empty or fails to parse.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                if (response.isEmpty()) {
                    Toast.makeText(mContext,"数据读取失败!",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The empty check above keeps substring(0, 1) in range. For example, "[{...}]"
                // starts with "[" and becomes {"success":"true","error":"","data":[{...}]}, while
                // "{...}" is parsed unchanged.
                String start = response.substring(0, 1);
                String end = "{\"success\":\"true\",\"error\":\"\",\"data\":";
                String str_json = "[".equals(start) == true ? end + response + "}" : response;
                InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(urlString, str_json, mContext , "InfoValueModel");
                if(infoValueModel==null){
                    Toast.makeText(mContext,"数据读取失败!",Toast.LENGTH_SHORT).show();
                    return;
                }
                dataInfo.dataInfo(infoValueModel);

            }
        }, "正在加载，请稍候...");
    }
}
