package com.example.risenstapp.update;

import android.content.Context;
import android.net.Uri;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * 在子线程中请求服务器接口,参数为JSON对象的各个键值(GET查询参数),成功(HTTP 200)时在该子线程回调返回的内容。
 */
public class TheardUtil extends Thread {

    private static final String TAG = "TheardUtil";

    public enum Method {
        /** 获取最新版本: 返回 version、downloadURL、downloadType、versionRemark */
        IF_GETSYSVERSION("/rsmas2/mdm/getsysversion");

        final String path;

        Method(String path) {
            this.path = path;
        }
    }

    public interface ResultData {
        void result(String resultData, Method method);
    }

    private final Method method;
    private final JSONObject params;
    private ResultData resultData;

    public TheardUtil(Method method, Context context, JSONObject params) {
        this.method = method;
        this.params = params;
    }

    public void setResultdata(ResultData resultData) {
        this.resultData = resultData;
    }

    @Override
    public void run() {
        Uri.Builder builder = Uri.parse(MyApplication.STRURL + method.path).buildUpon();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            builder.appendQueryParameter(key, params.optString(key));
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e(TAG, method + " 请求失败:" + conn.getResponseCode());
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            if (resultData != null) {
                resultData.result(out.toString("UTF-8"), method);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, method + " 请求失败:" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
