/*
 * Wraps WifiManager to join a network. Callers open WiFi, build a config with createWifiInfo, then
 * pass it to addNetwork. addNetwork also registers one WifiReceiver, which uses isConnectCurWifi
 * to tell when the requested network is reached.
 */
package com.example.risenstapp.wifimanager;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * WiFi 连接: 打开WiFi、判断当前是否连在某个SSID上、按SSID/密码/加密方式加入网络。
 * 加入网络时注册 WifiReceiver,连上后由它访问外网认证地址通过门户认证。
 */
public class WifiAdmin {

    /** 加密方式: 1 无密码, 2 WEP, 3 WPA/WPA2 */
    public static final int TYPE_NONE = 1;
    public static final int TYPE_WEP = 2;
    public static final int TYPE_WPA = 3;

    /**
     * Static, so the receiver is registered at most once per process, on the application context.
     */
    private static WifiReceiver receiver;
    private final Context context;
    private final WifiManager wifiManager;

    public WifiAdmin(Context context) {
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * @return true 表示WiFi原来是关闭的,这次打开了; false 表示原来已经打开
     */
    public boolean openWifi() {
        // Also returns false when setWifiEnabled refuses to turn WiFi on.
        if (wifiManager.isWifiEnabled()) {
            return false;
        }
        return wifiManager.setWifiEnabled(true);
    }

    public boolean isConnectCurWifi(String ssid) {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && info.getSSID() != null
                && (info.getSSID().equals("\"" + ssid + "\"") || info.getSSID().equals(ssid));
    }

    public WifiConfiguration createWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects text SSIDs and keys in double quotes. Any type other than
        // TYPE_WEP or TYPE_WPA builds an open network.
        config.SSID = "\"" + ssid + "\"";
        if (type == TYPE_WEP) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (type == TYPE_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /** 去掉同名的旧配置后加入并连接该网络。 */
    public boolean addNetwork(WifiConfiguration config, String ssid) {
        if (receiver == null) {
            receiver = new WifiReceiver();
            context.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }
        if (wifiManager.getConfiguredNetworks() != null) {
            for (WifiConfiguration old : wifiManager.getConfiguredNetworks()) {
                // Both sides are quoted SSIDs, so every stored entry for this network is dropped
                // and the new password replaces any old one.
                if (config.SSID.equals(old.SSID)) {
                    wifiManager.removeNetwork(old.networkId);
                }
            }
        }
        int netId = wifiManager.addNetwork(config);
        // Short-circuits at each step: -1 means the add failed. enableNetwork with true also
        // disables other networks before reconnect.
        return netId != -1 && wifiManager.enableNetwork(netId, true) && wifiManager.reconnect();
    }
}
