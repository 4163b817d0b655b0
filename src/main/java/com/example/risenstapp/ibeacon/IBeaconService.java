/*
 * Repeatedly scans for Bluetooth LE beacons while the service is started and reports the listed
 * ones it finds to a server. onStartCommand creates iBeaconList and starts a scan. The scan
 * callback parses each advertisement with IBeaconClass.fromScanData, and addIBeacon keeps one
 * entry per device address. MyHandler drives the cycle: message 0 stops the scan, uploads the
 * matching addresses, clears the list and schedules message 1; message 1 restarts the scan and
 * schedules message 0 again. A reply with success "true" is announced by an "update" broadcast
 * carrying messageFlag 1.
 */
package com.example.risenstapp.ibeacon;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.network.StringRequestUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IBeaconService extends Service {
    private static final String TAG = "IBeaconService";

    private BluetoothManager bluetoothManager;
    /**
     * Static so the static MyHandler can stop and restart scans with it directly. It is set in
     * onCreate and stays null when the device has no BluetoothManager.
     */
    private static BluetoothAdapter mBluetoothAdapter;

    private List<String> macList = new ArrayList<>();
    /**
     * Replaced in each onStartCommand and filled from the scan callback. The handler reads and
     * clears it between scans.
     */
    private volatile List<IBeaconClass.iBeacon> iBeaconList;

    /**
     * Length in milliseconds of each scan window before message 0 stops it. Each window is
     * followed by a 500 ms pause before the next scan.
     */
    private static final int SCAN_PERIOD = 3000;

    /**
     * Holds the service only weakly, so pending delayed messages do not keep the service object
     * alive.
     */
    private MyHandler myHandler = new MyHandler(this);
    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            // fromScanData decides whether the advertisement is a beacon. addIBeacon ignores a
            // null result.
            IBeaconClass.iBeacon ibeacon = IBeaconClass.fromScanData(device, rssi, scanRecord);

            addIBeacon(ibeacon);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(18)
    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();

        //判断系统是否支持BLE
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // stopSelf only ends the service later; onStartCommand makes the same check again and
            // stops there too.
            Toast.makeText(this, "系统不支持BLE模式", Toast.LENGTH_SHORT).show();
            stopSelf();//如果系统不支持,则停止服务
        }
    }

    @TargetApi(18)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an adapter or BLE support, the service stops and nothing is scheduled.
        if (mBluetoothAdapter == null || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        // 没打开蓝牙
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();// 打开没有开启的蓝牙
        }
        // Each start begins with an empty list. Message 0 is queued before scanning starts, so
        // every scan is time-limited.
        iBeaconList = new ArrayList<>();
        myHandler.sendEmptyMessageDelayed(0, SCAN_PERIOD);
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        return super.onStartCommand(intent, flags, startId);

    }

    @TargetApi(18)
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both message types are removed so no pending step restarts the scan after the service is
        // gone.
        myHandler.removeMessages(0);
        myHandler.removeMessages(1);
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        if (iBeaconList != null) {
            iBeaconList.clear();
        }
    }

    /**
     * Keeps one entry per Bluetooth address, replacing an older sighting in place. For [A, B, C]
     * and a new B2, inserting at 2 gives [A, B, B2, C], and removing index 1 leaves [A, B2, C].
     * Any exception, such as the list not existing yet, is printed and the beacon dropped.
     */
    public void addIBeacon(IBeaconClass.iBeacon ibeacon) {
        if(ibeacon == null){
            return;
        }

        try {
            for (int i = 0; i < iBeaconList.size(); i++) {
                boolean macEquals = iBeaconList.get(i).bluetoothAddress.equals(ibeacon.bluetoothAddress);
                if (macEquals) {//已扫描到过该设备
                    iBeaconList.add(i+1,ibeacon);//新扫描到的追加到后面
                    iBeaconList.remove(i);//移出前一个同地址的
                    return;
                }
            }
            iBeaconList.add(ibeacon);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Clears macType when no beacon in the list has that address. judgeIn then treats a later
     * sighting of that beacon as new again.
     */
    private static void judgeOut(IBeaconService context) {
        boolean equals = false;
        for (IBeaconClass.iBeacon ibeacon : context.iBeaconList) {
            if (ibeacon.bluetoothAddress.equals(context.macType)) {
                equals = true;
                break;
            }
        }
        if (!equals) {
            context.macType = "";
        }
    }


    /**
     * Last beacon address sent to the server, kept with its colons.
     */
    private String macType = "";

    /**
     * 查找第一个在支持列表中的设备
     * <p>
     * 如果它的地址与当前的macType相同,或者organizeId为空,返回无操作
     * <p>
     * 否则把它的地址赋值给macType并上传服务器
     */
    private void judgeIn() {
        // The supported list is rebuilt from the "mac" field of each entry in the "data" array of
        // MyApplication.getBleJson(). If the JSON cannot be parsed, it becomes empty and nothing
        // matches.
        JSONArray jsonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(MyApplication.getBleJson());
            jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                macList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                    macList.add(jsonObject1.optString("mac"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            macList = new ArrayList<>();
        }

        for (int i = 0; i < iBeaconList.size(); i++) {
            IBeaconClass.iBeacon iBeaconTemp = iBeaconList.get(i);
            // List entries are compared against the address with colons removed, while macType
            // keeps the colon form.
            if (macList.contains(iBeaconTemp.bluetoothAddress.replace(":",""))) {
                if (macType.equals(iBeaconTemp.bluetoothAddress)) {
                    return;
                } else {
                    String organizeId = MyApplication.getUserInfoValue("organizeId");
                    if (TextUtils.isEmpty(organizeId)){
                        return;
                    }
                    String url = MyApplication.scanUrl.replace("[ds.data]", iBeaconTemp.bluetoothAddress.replace(":","")).replace("[app.organizeId]",
                            MyApplication.getUserInfoValue("organizeId"));
                    // macType is set before the reply arrives, so a repeat sighting is skipped
                    // whether or not the request succeeds.
                    macType = iBeaconTemp.bluetoothAddress;
                    LogUtil.e(TAG, "网络url:" + url);
                    new StringRequestUtil(this, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                LogUtil.e(TAG, "网络返回:" + s);
                                JSONObject jsonObject = new JSONObject(s);
                                String success = jsonObject.optString("success");
                                if ("true".equals(success)) {
                                    Intent intent = new Intent("update");
                                    intent.putExtra("messageFlag", 1);
                                    sendBroadcast(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // At most one new beacon is reported per call: the first matching one in list
                    // order.
                    break;
                }
            }
        }
    }

    /**
     * Sends every supported beacon seen in the last scan window in a single request. No request is
     * made when none was seen.
     */
    private void uploadSupportDevices(){
        String mac = getSupportDevices();
        if (TextUtils.isEmpty(mac)){
            return;
        }
        // scanUrl is a template: "[ds.data]" becomes the comma-joined addresses,
        // "[app.organizeId]" the user's organizeId, and "[app.curuserid]" MyApplication.getUuid().
        String url = MyApplication.scanUrl.replace("[ds.data]", mac).replace("[app.organizeId]",
                MyApplication.getUserInfoValue("organizeId")).replace("[app.curuserid]",MyApplication.getUuid());
        new StringRequestUtil(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String success = jsonObject.optString("success");
                    if ("true".equals(success)) {
                        Intent intent = new Intent("update");
                        intent.putExtra("messageFlag", 1);
                        sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Re-reads the supported list each call, so changes to the stored BLE JSON take effect on the
     * next cycle.
     */
    private String getSupportDevices(){
        JSONArray jsonArray = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject(MyApplication.getBleJson());
            jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                macList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                    macList.add(jsonObject1.optString("mac"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            macList = new ArrayList<>();
        }

        for (int i = 0; i < iBeaconList.size(); i++) {
            IBeaconClass.iBeacon iBeaconTemp = iBeaconList.get(i);
            // Colons are removed before matching and joining. Two listed beacons whose colon-free
            // forms are X and Y give "X,".
            String tempAddress = iBeaconTemp.bluetoothAddress.replace(":","");
            if (macList.contains(tempAddress)) {
                    stringBuilder.append(tempAddress);
                    stringBuilder.append(",");
            }
        }
        String s = stringBuilder.toString();
        if (TextUtils.isEmpty(s)){
            return "";
        }
        // The separator left after the last address is dropped, turning "X,Y," into "X,Y". An
        // empty result returns "" before this point.
        if (",".equals(s.substring(s.length()- 1))){
            s = s.substring(0, s.length()-1);
        }
        return s;
    }


    /**
     * Reports one beacon matching fixed identifier, major, minor and address values, unless its
     * address equals macType. A broadcast is sent only when the reply has success "true" and
     * records "0".
     */
    private void getCommodity(IBeaconClass.iBeacon iBeaconTemp) {
        if (iBeaconTemp == null) {
            return;
        }
        if ("fda50693-a4e2-4fb1-afcf-c6eb07647825".equalsIgnoreCase(iBeaconTemp.proximityUuid)
                && 10002 == iBeaconTemp.major && 5208 == iBeaconTemp.minor) {
            if ("19:18:FC:03:E0:69".equalsIgnoreCase(iBeaconTemp.bluetoothAddress)){
                boolean equals = macType.equals(iBeaconTemp.bluetoothAddress);
                if (equals) {
                    return;
                } else {
                    LogUtil.e("iBeaconService","macType:"+macType+",ibeacon.bluetoothAddress"+iBeaconTemp.bluetoothAddress);
                    macType = iBeaconTemp.bluetoothAddress;
                    String url = MyApplication.scanUrl.replace("[ds.data]", iBeaconTemp.bluetoothAddress).replace("[app.organizeId]",
                            MyApplication.getUserInfoValue("organizeId"));
                    new StringRequestUtil(this, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                LogUtil.e(TAG, "网络返回:" + s);
                                JSONObject jsonObject = new JSONObject(s);
                                String success = jsonObject.optString("success");
                                String records = jsonObject.optString("records");
                                if ("true".equals(success) && "0".equals(records)) {
                                    Intent intent = new Intent("update");
                                    intent.putExtra("messageFlag", 1);
                                    sendBroadcast(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } else if (!("fda50693-a4e2-4fb1-afcf-c6eb07647825".equalsIgnoreCase(iBeaconTemp.proximityUuid)
                && 10 == iBeaconTemp.major && 7 == iBeaconTemp.minor)
                && "fda50693-a4e2-4fb1-afcf-c6eb07647825".equalsIgnoreCase(iBeaconTemp.proximityUuid)
                && 10111 == iBeaconTemp.major){
            int minor = iBeaconTemp.minor;
        }
    }

    /**
     * Static, and reaches the service through a WeakReference, so queued messages hold no strong
     * reference to it.
     */
    static class MyHandler extends Handler {
        private WeakReference<IBeaconService> weakReference;

        public MyHandler(IBeaconService mActivity) {
            weakReference = new WeakReference<>(mActivity);
        }

        @TargetApi(18)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message type schedules the other, so the scan cycle continues until onDestroy
            // removes both.
            IBeaconService reference = weakReference.get();
            if (msg.what == 0) {
                // If Bluetooth was turned off during the window, the service stops, and no further
                // message is scheduled.
                if (!mBluetoothAdapter.isEnabled()) {
                    reference.stopSelf();//蓝牙被关了
                    return;
                }
                // The scan is stopped before uploading and clearing, so the callback adds nothing
                // while the list is being read.
                mBluetoothAdapter.stopLeScan(reference.mLeScanCallback);
                reference.uploadSupportDevices();
                // Clearing makes each upload cover only beacons seen in the window that just
                // ended.
                reference.iBeaconList.clear();
                sendEmptyMessageDelayed(1, 500);
            } else if (msg.what == 1) {
                // Starts a new window after the 500 ms pause, and queues its stop SCAN_PERIOD ms
                // later.
                mBluetoothAdapter.startLeScan(reference.mLeScanCallback);
                sendEmptyMessageDelayed(0, SCAN_PERIOD);
            }
        }
    }
}
