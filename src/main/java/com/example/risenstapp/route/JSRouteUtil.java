package com.example.risenstapp.route;

import android.app.Activity;
import android.webkit.WebView;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.activity.CommonActivitySupport;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * H5页面调用原生功能的路由：页面通过 callRouter({"Method":"动作名","Data":{参数}}, webViewClsName)
 * 调用 ActionUtil 的同名动作(参数按 Data 中的顺序)；需要回传结果的动作(如 getQRCodeResult)
 * 由 setRealResult + loadDataToHtml 把结果交给页面的 nativeCallBack(webViewClsName, {结果})。
 */
public class JSRouteUtil {

    private String realResult = "";

    public void route(final Activity activity, String methodName, JSONObject data, WebView webView, String webViewClsName) {
        StringBuilder action = new StringBuilder(methodName).append("(");
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                action.append("'").append(data.optString(key)).append("'");
                if (keys.hasNext()) {
                    action.append(",");
                }
            }
        }
        final String onClick = action.append(")").toString();
        LogUtil.d("JSRouteUtil", onClick);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((CommonActivitySupport) activity).actionUtil.setOnclick(onClick);
            }
        });
    }

    /**
     * @param result json的键值部分，如 "result":"xxx"
     */
    public void setRealResult(String result) {
        realResult = result;
    }

    public void loadDataToHtml(Activity activity, final WebView webView, final String webViewClsName) {
        if (webView == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:nativeCallBack('" + webViewClsName + "',{" + realResult + "})");
            }
        });
    }
}
