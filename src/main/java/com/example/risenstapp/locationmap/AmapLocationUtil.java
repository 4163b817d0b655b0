/*
 * Wraps the AMap location client: initAMapLocation builds a continuous, high-accuracy client from
 * getDefaultOption and starts it, and every fix arrives in locationListener. Each callback writes
 * a successful fix into MyApplication's static longitude, latitude and address fields. It then
 * turns the result into a string of quoted key/value pairs and hands it to the optional
 * AmapLocationListener. A fix whose coordinates differ from the saved user info and that has an
 * address is saved, broadcast and stops location. Both lifecycle calls do nothing unless
 * MyApplication.locationStart is set.
 */
package com.example.risenstapp.locationmap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class AmapLocationUtil {

    private static final String TAG = "AmapLocationUtil";
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient;
    /**
     * Receives each result string; while null, results are built and then dropped.
     */
    private AmapLocationListener amapLocationListener;

    public void setAmapLocationListener(AmapLocationListener amapLocationListener) {
        this.amapLocationListener = amapLocationListener;
    }

    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Pairs are joined by commas with no enclosing braces, e.g.
            // "longitude":"120.1","latitude":"30.2",... and the last pair, isFromMock, has no
            // trailing comma.
            StringBuilder data = new StringBuilder();
            if (amapLocation != null) {
                // Error code 0 marks a successful fix; any other code takes the branch that blanks
                // every field except the error message and code.
                if (amapLocation.getErrorCode() == 0) {
                    {
                        // Coordinates become strings through +"" concatenation; a null address is
                        // stored as an empty string, which the save condition below relies on.
                        MyApplication.LONGITUDE = amapLocation.getLongitude() + "";
                        MyApplication.LATITUDE = amapLocation.getLatitude() + "";
                        MyApplication.ADDRESS = amapLocation.getAddress() == null ? "" : amapLocation.getAddress() + "";

                        LogUtil.e(TAG, "定位位置:" + MyApplication.LONGITUDE + ","
                                + MyApplication.LATITUDE + "," + MyApplication.ADDRESS+","+amapLocation.getLocationType());
                    }

                    data.append("\"longitude\":\""+amapLocation.getLongitude()+"\",");
                    data.append("\"latitude\":\""+amapLocation.getLatitude()+"\",");
                    data.append("\"accuracy\":\""+amapLocation.getAccuracy()+"\",");
                    data.append("\"address\":\""+amapLocation.getAddress()+"\",");
                    data.append("\"province\":\""+amapLocation.getProvince()+"\",");
                    data.append("\"city\":\""+amapLocation.getCity()+"\",");
                    data.append("\"district\":\""+amapLocation.getDistrict()+"\",");
                    data.append("\"road\":\""+amapLocation.getRoad()+"\",");
                    data.append("\"errorMessage\":\""+amapLocation.getErrorInfo()+"\",");
                    data.append("\"errorCode\":\""+amapLocation.getErrorCode()+"\",");
                    data.append("\"provider\":\""+amapLocation.getProvider()+"\",");
                    // isFromMockProvider exists only from API 18, so older devices report an empty
                    // isFromMock.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        data.append("\"isFromMock\":\""+amapLocation.isFromMockProvider()+"\"");
                    } else {
                        data.append("\"isFromMock\":\"\"");
                    }

                    // Together with the inner check, data is saved only when the fix has a
                    // non-empty address and its longitude or latitude differs from the stored user
                    // info; otherwise nothing is saved and location keeps running at the set
                    // interval.
                    if (!(MyApplication.LONGITUDE + "").equals(MyApplication.getUserInfoValue("longitude"))
                            || !(MyApplication.LATITUDE + "").equals(MyApplication.getUserInfoValue("latitude"))
                            || TextUtils.isEmpty(MyApplication.ADDRESS)) {
                        if (!TextUtils.isEmpty(MyApplication.ADDRESS)) {
                            Map<String, String> map = new HashMap<>();
                            map.put("longitude", MyApplication.LONGITUDE + "");
                            map.put("latitude", MyApplication.LATITUDE + "");
                            map.put("addrStr", MyApplication.ADDRESS);
                            //更新MyApplication.preferencesUserInfo
                            SharedPreferences.Editor editor = MyApplication.preferencesUserInfo.edit();
                            for (String key : map.keySet()) {
                                editor.putString(key, map.get(key));
                            }
                            // commit() writes synchronously, so the values are stored before
                            // resetPreferencesUserInfo is called.
                            editor.commit();
                            MyApplication._this.resetPreferencesUserInfo();
                            // The broadcast needs an activity to send from; with none current, the
                            // save still happens and only the broadcast is skipped.
                            if (MyApplication.getActivity() != null) {
                                Intent intent = new Intent("RSUIViewVD_ID");
                                MyApplication.getActivity().sendBroadcast(intent);
                                LogUtil.e(TAG, "刷新定位==========");
                            }
                            //此处停止定位
                            locationClient.stopLocation();
                        }
                    }
                } else {
                    //定位失败
                    data.append("\"longitude\":\"\",");
                    data.append("\"latitude\":\"\",");
                    data.append("\"accuracy\":\"\",");
                    data.append("\"address\":\"\",");
                    data.append("\"province\":\"\",");
                    data.append("\"city\":\"\",");
                    data.append("\"district\":\"\",");
                    data.append("\"road\":\"\",");
                    // On failure only the error fields carry values, so a consumer can read
                    // errorCode to learn why.
                    data.append("\"errorMessage\":\""+amapLocation.getErrorInfo()+"\",");
                    data.append("\"errorCode\":\""+amapLocation.getErrorCode()+"\",");
                    data.append("\"provider\":\"\",");
                    data.append("\"isFromMock\":\"\"");
                }
            } else {
                //定位失败，无定位结果
                data.append("\"longitude\":\"\",");
                data.append("\"latitude\":\"\",");
                data.append("\"accuracy\":\"\",");
                data.append("\"address\":\"\",");
                data.append("\"province\":\"\",");
                data.append("\"city\":\"\",");
                data.append("\"district\":\"\",");
                data.append("\"road\":\"\",");
                // With no location object at all, even errorMessage and errorCode are empty, which
                // sets this case apart from a reported failure.
                data.append("\"errorMessage\":\"\",");
                data.append("\"errorCode\":\"\",");
                data.append("\"provider\":\"\",");
                data.append("\"isFromMock\":\"\"");
            }
            // Every result, including failures, goes to the listener when one is set.
            if (amapLocationListener != null) {
                amapLocationListener.locationResult(data.toString());
            }
        }
    };

    /**
     * Receives the comma-joined key/value string built in onLocationChanged.
     */
    public interface AmapLocationListener {
        void locationResult(String locationData);
    }

    /**
     * Uses the application context so the client does not hold on to the activity. Option and
     * listener are set before startLocation so the first fix already uses them. A second call
     * replaces the field, and only the newest client is destroyed later.
     */
    public void initAMapLocation(Activity activity) {
        if (MyApplication.locationStart) {
            locationClient = new AMapLocationClient(activity.getApplicationContext());
            AMapLocationClientOption option = getDefaultOption();
            //设置定位参数
            locationClient.setLocationOption(option);
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
            if (null != locationClient) {
                locationClient.startLocation();
            }
        }
    }

    /**
     * Checks the same flag as initAMapLocation, so when location was never started there is no
     * client to release.
     */
    public void destoryAmapLocation() {
        if (MyApplication.locationStart) {
            if (null != locationClient) {
                locationClient.onDestroy();
            }
        }
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(true);//设置gps优先
        // 30000 ms, that is 30 s, per network request.
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        // A fix is requested every 3000 ms (3 s) in continuous mode; this keeps onLocationChanged
        // firing until the save branch stops the client.
        mOption.setInterval(3000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置非单次定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        // setLocationProtocol is static, so it sets the protocol for the whole class, not only for
        // this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置不使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置使用缓存定位
        return mOption;
    }

}
