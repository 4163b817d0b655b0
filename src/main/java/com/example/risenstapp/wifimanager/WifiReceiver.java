/*
 * Watches network-state broadcasts. The first time the device is connected to
 * MyApplication.wifiSSID, it sets authState to 1 and then either reports the connection or sends a
 * request to MyApplication.reqOuterUrl. When that request succeeds, it closes
 * ActionUtil.wifiProgressDialog with a toast.
 */
package com.example.risenstapp.wifimanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;

/**
 * 连上 connectWifi 指定的WiFi(MyApplication.wifiSSID)后,访问外网认证地址(MyApplication.reqOuterUrl)通过门户认证。
 * authState: 0 本次连接尚未认证, 1 已发起认证(每次 connectWifi 重置为0)。
 */
public class WifiReceiver extends BroadcastReceiver {

    public static int authState = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Cheap checks come first: another action, an already handled connection or no target SSID
        // ends here.
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()) || authState != 0
                || TextUtils.isEmpty(MyApplication.wifiSSID)) {
            return;
        }
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // A missing network-info extra does not stop processing; the SSID check below decides.
        if (info != null && !info.isConnected()) {
            return;
        }
        if (!new WifiAdmin(context).isConnectCurWifi(MyApplication.wifiSSID)) {
            return;
        }
        // Set before the request, so further broadcasts during it are ignored.
        authState = 1;
        if (TextUtils.isEmpty(MyApplication.reqOuterUrl)) {
            dismiss(context, "WiFi已连接");
            return;
        }
        LogUtil.i("WifiAdmin===>TEST", "外部请求链接,请求中");
        new StringRequestUtil(context, MyApplication.reqOuterUrl, false, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("WifiAdmin===>TEST", "外部请求链接,成功");
                dismiss(context, "认证成功");
            }
        });
    }

    private void dismiss(Context context, String msg) {
        // The dialog is dismissed only when showing, and the toast appears either way.
        if (ActionUtil.wifiProgressDialog != null && ActionUtil.wifiProgressDialog.isShowing()) {
            ActionUtil.wifiProgressDialog.dismiss();
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
