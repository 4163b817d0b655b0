/*
 * Starts WeChat app payments. The object-based pay checks that WeChat is installed, fills one
 * reused PayReq from server-supplied parameters and sends it through IWXAPI. The payment result
 * comes back through the SDK's callback, not through this class.
 */
package com.example.risenstapp.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.model.WeiXinParamsBean;
import com.example.risenstapp.network.StringRequestUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayApi {

    private Context context;
    private IWXAPI api;
    /**
     * One request object is shared, so each payment overwrites the fields of the previous one.
     */
    private PayReq request;

    public WxPayApi(Context context) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, MyApplication.WEI_XIN_APP_ID);
        request = new PayReq();
    }

    private void genPayReq(WeiXinParamsBean.ParamsBean paramsBean) {
        request.appId = MyApplication.WEI_XIN_APP_ID;
        request.partnerId = paramsBean.partnerid;
        request.prepayId = paramsBean.prepayid;
        // This is a fixed value, unlike the other fields, which come from the server parameters.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = paramsBean.noncestr;
        request.timeStamp = paramsBean.timestamp;
        request.sign = paramsBean.sign;
        sendPayReq();
    }


    private void sendPayReq() {
        api.sendReq(request);
    }

    /**
     * This overload only logs the server response and dismisses StringRequestUtil's shared dialog;
     * it never builds or sends a PayReq.
     */
    public void pay(String base_url) {
        new StringRequestUtil(context, base_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.e("aa", response);
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }

            }
        });

    }

    public void pay(WeiXinParamsBean.ParamsBean paramsBean) {

        // Stops before genPayReq, so no request is sent when WeChat is missing.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信客服端", Toast.LENGTH_SHORT).show();
            return;
        }
        genPayReq(paramsBean);
    }


}
