package com.example.risenstapp.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.basiclibery.util.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * Volley字符串请求：构造即发出请求，并显示共用的加载框 dialog，收到结果或失败时关闭；
 * 失败时提示(errorTip 为 -1 时不提示)。
 */
public class StringRequestUtil {

    /** 共用的加载框 */
    public static ProgressDialog dialog;
    private static RequestQueue queue;
    private static Context queueContext;
    private static final String DEFAULT_MSG = "正在加载,请稍候...";

    public StringRequestUtil(Context context, String url, Response.Listener<String> listener) {
        this(context, Request.Method.GET, url, listener, DEFAULT_MSG, 0);
    }

    public StringRequestUtil(Context context, String url, Response.Listener<String> listener, String loadingMsg) {
        this(context, Request.Method.GET, url, listener, loadingMsg, 0);
    }

    /**
     * @param errorTip -1 请求失败时不提示
     */
    public StringRequestUtil(Context context, String url, Response.Listener<String> listener, int errorTip) {
        this(context, Request.Method.GET, url, listener, DEFAULT_MSG, errorTip);
    }

    public StringRequestUtil(Context context, int method, String url, Response.Listener<String> listener, int errorTip) {
        this(context, method, url, listener, DEFAULT_MSG, errorTip);
    }

    /**
     * @param showDialog false 不显示加载框
     */
    public StringRequestUtil(Context context, String url, boolean showDialog, Response.Listener<String> listener) {
        this(context, Request.Method.GET, url, listener, showDialog ? DEFAULT_MSG : null, 0);
    }

    /**
     * 只显示加载框
     */
    public StringRequestUtil(Context context, String loadingMsg) {
        showLoading(context, loadingMsg);
    }

    private StringRequestUtil(final Context context, int method, final String url, final Response.Listener<String> listener,
                              String loadingMsg, final int errorTip) {
        if (loadingMsg != null) {
            showLoading(context, loadingMsg);
        }
        LogUtil.d("StringRequestUtil", url);
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("StringRequestUtil", url + " : " + error);
                dismissLoading();
                if (errorTip != -1) {
                    Toast.makeText(context, "网络请求失败,请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // 服务端未声明编码时按UTF-8解析(Volley默认ISO-8859-1会使中文乱码)
                try {
                    String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return super.parseNetworkResponse(response);
                }
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        if (queue == null || queueContext != context.getApplicationContext()) {
            queueContext = context.getApplicationContext();
            queue = Volley.newRequestQueue(queueContext);
        }
        queue.add(request);
    }

    private static void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void showLoading(Context context, String msg) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dismissLoading();
        dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(msg);
        dialog.show();
    }
}
