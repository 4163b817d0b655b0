// Stand-in for WeChat pay (billing): every pay request is answered unpaid through <package>.wxapi.WXPayEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {

    /** errCode of the answer: -1, not paid. Only a test's own call to setPayAnswerForTest changes it. */
    private static int payAnswer = -1;

    private static final String EXTRA_ERR_CODE = "_wxapi_payresp_errcode";

    public static void setPayAnswerForTest(int errCode) {
        payAnswer = errCode;
    }

    /**
     * The appId is ignored here, unlike the WeChat OpenSDK, which keeps it for registerApp.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            /** The stand-in plays the pay app, so it is always there to answer. */
            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only a PayReq is answered here, whereas the OpenSDK also passes login and share
                // requests on to WeChat.
                if (!(req instanceof PayReq)) {
                    return false;
                }
                String pkg = context.getPackageName();
                Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_ERR_CODE, payAnswer);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }

    private WXAPIFactory() {
    }
}
