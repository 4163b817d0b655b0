/*
 * Loads the configuration JSON for a view id and hands the raw text to a ConfigInfo callback. It
 * first looks for a locally stored copy through MyApplication.getRsViewVD. Otherwise it requests
 * MyApplication.INDEXCONFIG with the id, checks that the reply parses as a ConfigModel with an id,
 * stores the reply, then calls back. The callback comes only from the two-argument constructor,
 * and both paths call it.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.network.StringRequestUtil;

public class GetConfigInfo {
    Context mContext;
    ConfigInfo configInfo;

    public GetConfigInfo(Context context){
        this.mContext = context;
    }
    public GetConfigInfo(ConfigInfo configInfo,Context context){
        this.mContext = context;
        this.configInfo = configInfo;
    }




    /*根据vduuid获取配置信息*/
    public void getConfigInfoData(String vduuid) {
        // Only the first element of StringUtil.subTxtArray is used; an empty array or an empty
        // first element ends the call with no callback.
        String [] arrUuid = StringUtil.subTxtArray(vduuid);
        if(arrUuid.length==0){
            return ;
        }
        String id = StringUtil.subTxtArray(vduuid)[0];
        if("".equals(id)){
            return ;
        }
        getRealConfigInfoData(id);

    }

    public void getRealConfigInfoData(String vduuid){
        // A non-empty stored string counts as a hit and is passed on without parsing.
        if(!"".equals(MyApplication.getRsViewVD(vduuid))){ //在本地中获取配置文件
                LogUtil.d("GetConfigInfo", "====GetConfigInfo本地配置文件:" + MyApplication.getRsViewVD(vduuid));
            String s = MyApplication.getRsViewVD(vduuid);
            configInfo.configInfo(s);
        }else{ //没有在本地中取到配置文件，向服务器请求配置文件

            // The id is appended to the query string as is, with no URL encoding.
            final String url = MyApplication.INDEXCONFIG + "?vduuid="
                    + vduuid;

            new StringRequestUtil(mContext, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // 打印response数据
                    LogUtil.d("GetConfigInfo", "====GetConfigInfo网络配置文件:" + response);

                    // A failed parse returns the raw String, and an unmatched or empty case
                    // returns null; the instanceof check below rejects both.
                    Object result = AnalyseJsonUtil.AnalyseJson(url,response,mContext,"ConfigModel");
                    // 解析失败时返回的不是ConfigModel
                    if(!(result instanceof ConfigModel)){
                        Toast.makeText(mContext, "数据读取失败!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ConfigModel configModel = (ConfigModel) result;
                    if(configModel.id==null){
                        Toast.makeText(mContext, "数据读取失败!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The reply is stored under the id parsed from the response, not under the
                    // requested vduuid.
                    MyApplication.setIndexRsViewVD_ID(configModel.id, response);
                    // The callback gets the raw JSON text, not the parsed ConfigModel.
                    configInfo.configInfo(response);
                }
            });
        }

    }

    public interface ConfigInfo {
        void configInfo(String data);
    }



}
