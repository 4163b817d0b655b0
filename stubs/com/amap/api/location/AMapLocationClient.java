// Stand-in for the AMap location SDK's client: reports fixes from the device's last known location (LocationManager).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;

public class AMapLocationClient {

    /** No position is known to the device. */
    public static final int ERROR_NO_FIX = 12;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation result = locate();
            if (option.onceLocation) {
                started = false;
            }
            if (listener != null) {
                listener.onLocationChanged(result);
            }
            if (started) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The newest last known location of any provider, with the nearest place's address. */
    AMapLocation locate() {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // gpsFirst here only prefers the GPS provider's cached fix, while the SDK waits
                // for GPS on the first fix.
                if (option.gpsFirst && LocationManager.GPS_PROVIDER.equals(provider)) {
                    best = l;
                    break;
                }
                if (best == null || l.getTime() > best.getTime()) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_FIX, "缺少定位权限");
        }
        if (best == null) {
            return new AMapLocation(ERROR_NO_FIX, "定位失败，设备没有可用的位置");
        }
        AMapLocation result = new AMapLocation(best);
        result.setLocationType(LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? 1 : 5);
        if (option.needAddress) {
            // The address comes from the nearest PlaceTable entry, not from the SDK's server-side
            // reverse geocoding.
            PlaceTable.Place p = PlaceTable.nearest(best.getLatitude(), best.getLongitude());
            if (p != null) {
                result.address = p.formatAddress();
                result.province = p.province;
                result.city = p.city;
                result.cityCode = p.cityCode;
                result.district = p.district;
                result.street = p.street;
            }
        }
        return result;
    }
}
