/*
 * Requests one high-accuracy position fix, with address lookup, through the AMap location client
 * and reports it to a GetMapListener. getInstence lazily creates one shared object. init then
 * stores the context and listener, builds the callback, configures a new client and starts it, all
 * in one call, so each init call creates another client. On success the callback receives the city
 * name, the location and true. If there is no result or the error code is not 0, it receives a
 * fixed failure text, null and false.
 */
package com.lorvinia.djim.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class MapLocationUtils {

    public static MapLocationUtils mapLocationUtils;

    /**
     * Creates the shared instance on first use; there is no locking, so this relies on calls from
     * one thread.
     */
    public static MapLocationUtils getInstence() {
        if (mapLocationUtils == null) {
            mapLocationUtils = new MapLocationUtils();
        }
        return mapLocationUtils;
    }


    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    private GetMapListener getMapListener;
    private Context context;

    public void init(final Context context, final GetMapListener getMapListener) {
        this.context = context;
        this.getMapListener=getMapListener;
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Error code 0 is the success case; a null result or any other code is reported as
                // failure.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    if (getMapListener != null) {
                        // Only the city is passed as the text; callers wanting coordinates or the
                        // full address read them from the AMapLocation.
                        getMapListener.onMapListener(aMapLocation.getCity(), aMapLocation, true);
                    }
                } else {
                    if (getMapListener != null) {
                        getMapListener.onMapListener("定位失败", null, false);
                    }
                }
            }
        };
        //初始化定位
        mLocationClient = new AMapLocationClient(context);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();

        // All options are set before setLocationOption and startLocation so the request uses them.
        // One-shot mode is on; the interval is 1000 * 60 * 30 = 1,800,000 ms, that is 30 minutes.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
//设置是否只定位一次
        mLocationOption.setOnceLocation(true);
//设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
//设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000 * 60 * 30);
//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
//启动定位
        mLocationClient.startLocation();
    }

    public interface GetMapListener {
        /**
         * 获取定位
         *
         * @param location       地理位置
         * @param aMapLocation   定位的实体类
         * @param isGetAMapLocal 是否获取到定位成功
         */
        void onMapListener(String location, AMapLocation aMapLocation, boolean isGetAMapLocal);
    }

}
