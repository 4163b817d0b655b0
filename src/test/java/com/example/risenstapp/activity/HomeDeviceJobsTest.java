/*
 * Robolectric tests that open the HOME_BLE home from the start screen and drive three of its
 * device features: a Bluetooth LE scan, a Wi-Fi join followed by a portal login, and a pay button.
 * Every test starts from openHome, which needs the local HTTP server that startServer starts once
 * for the class. The get helper reads that server's rows to check what the app sent. Device events
 * are fed in through Robolectric shadows: scan callbacks, Wi-Fi connection info and a
 * network-state broadcast. The test then polls with AppHost.waitFor until the app's reaction shows
 * up in the model, a toast, a notification or a server row.
 */
package com.example.risenstapp.activity;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.example.risenstapp.MyApplication;
import com.example.risnestapp_wxdj.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home variant HOME_BLE (beacon check-in, Wi-Fi portal and pay buttons in its header), opened as the start opens a home. */
@RunWith(RobolectricTestRunner.class)
public class HomeDeviceJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test, so the app's requests and the get helper both reach the
        // server on AppHost.port.
        AppHost.startServer();
    }

    /** From the start: the home's tile 考勤签到 opens HOME_BLE. */
    private static AppHost openHome() throws Exception {
        AppHost host = AppHost.launch();
        HomePageActivity home = host.waitForScreen(HomePageActivity.class);
        host.click("考勤签到");
        // HOME_BLE is another instance of HomePageActivity, so the wait needs a top screen that is
        // a home but not the first one; it allows up to 20 s.
        assertTrue(host.waitFor(() -> host.top() != home && host.top() instanceof HomePageActivity, 20000));
        return host;
    }

    private static String get(String path) throws Exception {
        try (Scanner s = new Scanner(new URL("http://127.0.0.1:" + AppHost.port + path).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response body as one string.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void listedBeaconIsReportedAndTheRemindIconChanges() throws Exception {
        // The LE feature is declared before openHome; the test then expects the home to register a
        // scan callback within 10 s.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        AppHost host = openHome();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertTrue(host.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty(), 10000));
        // The app's beacon list must contain the MAC of the first device below, written without
        // colons.
        assertTrue(MyApplication.getBleJson().contains("1918FC03E069"));
        byte[] record = {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15, (byte) 0xFD, (byte) 0xA5, 6, (byte) 0x93, (byte) 0xA4, (byte) 0xE2,
                0x4F, (byte) 0xB1, (byte) 0xAF, (byte) 0xCF, (byte) 0xC6, (byte) 0xEB, 7, 0x64, 0x78, 0x25, 0x27, 0x12, 0x14, 0x58, (byte) 0xC5};
        // Each registered callback gets the same advertising record twice: from the listed address
        // and from an unlisted one. The check-in row must therefore carry exactly the listed MAC
        // in its macs field.
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            cb.onLeScan(adapter.getRemoteDevice("19:18:FC:03:E0:69"), -60, record);
            cb.onLeScan(adapter.getRemoteDevice("11:22:33:44:55:66"), -70, record);
        }
        // The reaction shows in the static model: the first right header button's icon switches to
        // icon_remind2.png.
        assertTrue(host.waitFor(() -> "icon_remind2.png".equals(HomePageActivity.model.viewDesign.top.rightContent.RightButtons.get(0).iconUrl), 8000));
        assertTrue(get("/rows/checkins").contains("\"macs\":\"1918FC03E069\""));
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is checked, by its content text.
        assertEquals("您有新的消息提醒", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void connectWifiJoinsTheNetworkAndPassesThePortal() throws Exception {
        AppHost host = openHome();
        // The tap is made only after reqOuterUrl has been set, so the portal step has a URL to
        // use.
        assertTrue(host.waitFor(() -> MyApplication.reqOuterUrl != null, 5000));
        host.click("连接WiFi");
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        assertTrue(host.waitFor(() -> !wifi.getConfiguredNetworks().isEmpty(), 5000));
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        // WifiConfiguration holds SSID and key as quoted strings, which is why the expected values
        // include the double quotes.
        assertEquals("\"RS-OFFICE\"", added.SSID);
        assertEquals("\"12345678\"", added.preSharedKey);
        // the device joins it and says so
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("RS-OFFICE".getBytes()).build());
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED);
        host.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        assertTrue(host.waitFor(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void wxPayOrderGoesToWeChatWhichAnswersUnpaid() throws Exception {
        AppHost host = openHome();
        host.click("缴费");
        // The pay order ends with the 微信支付失败 toast, and the next check confirms the user is still
        // on a home screen afterwards.
        assertTrue(host.waitFor(() -> "微信支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(host.top() instanceof HomePageActivity);
    }
}
