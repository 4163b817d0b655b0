/*
 * Receives WeChat SDK callbacks and shows payment results. onCreate and onNewIntent pass the
 * launching intent to IWXAPI.handleIntent, which calls back onResp. For pay responses, onResp
 * shows a toast for the result code and closes the activity.
 */
package com.example.risenstapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, MyApplication.WEI_XIN_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent() return the newest callback intent instead
        // of the one that created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {
    }


    /**
     * 0 成功
     * -1 错误
     * -2 用户取消
     */
    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d("wei_xin_resp", "onPayFinish, errCode = " + resp.errCode);
        // Only pay responses reach the switch and finish(); other response types leave the
        // activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Codes other than 0, -1 and -2 show no toast but still fall through to finish().
            switch (resp.errCode) {
                case 0:
                    Toast.makeText(this, "微信支付成功", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(this, "微信支付失败", Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(this, "微信支付取消", Toast.LENGTH_SHORT).show();
                    break;
            }
            finish();
        }
    }

}
