/*
 * Offers driving directions in whichever of three map apps is installed, with a web route page as
 * a fallback. openMapDirection scans installed packages for a fixed package list and shows a
 * NavigationDialog of the apps it finds. When the user picks one, it builds that app's deep-link
 * URI from the start and destination names and coordinates and starts it. If none is installed,
 * the route opens in the browser. openMapMarker shows the same picker on the plain dialog style.
 * openMapDirection needs its context to be a TCComActivity, since it casts it to show a loading
 * dialog during the scan.
 */
package com.lorvinia.djim.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.example.basiclibery.dialog.BaseDialog;
import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.djim.dialog.NavigationDialog;
import com.lorvinia.djim.model.AppPackModel;

import java.util.LinkedList;
import java.util.List;

public class OpenExternalMapAppUtils {

    private static final String GAODE_MAP = "com.autonavi.minimap";
    private static final String BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String TENCENT_MAP = "com.tencent.map";

    /**
     * getMapApps walks this array in sequence, so this order sets the order of the returned list.
     */
    private static String[] paks = new String[]{GAODE_MAP, BAIDU_MAP, TENCENT_MAP};
    /**
     * Display names, index-aligned with paks.
     */
    private static String[] appNames = new String[]{"高德地图", "百度地图", "腾讯地图"};


    /**
     * 打开地图标注
     *
     * @param context
     * @param dLatitude
     * @param dLongitude
     * @param dName
     * @param map
     * @param flag
     */
    public static void openMapMarker(Context context, String dLatitude, String dLongitude, String dName, String map, final String item, final boolean flag) {
        // Nothing is shown when no listed map app is installed.
        List<AppPackModel> list = getMapApps(context);
        if (list != null && !list.isEmpty()) {
            NavigationDialog dialog = new NavigationDialog(context, list, new BaseDialog.PriorityListener() {
                @Override
                public void refreshPriorityUI(Object obj) {
                    AppPackModel model = (AppPackModel) obj;
                    if (GAODE_MAP.equals(model.appPack)) {
                    } else if (BAIDU_MAP.equals(model.appPack)) {
                    } else if (TENCENT_MAP.equals(model.appPack)) {
                    }
                }
            });
            dialog.show();
        }

    }


    /**
     * 打开地图
     *
     * @param context
     * @param sLatitude
     * @param sLongitude
     * @param sName
     * @param dLatitude
     * @param dLongitude
     * @param dName
     * @param region
     */
    public static void openMapDirection(Context context, final String sLatitude, final String sLongitude, final String sName, final String dLatitude, final String dLongitude,
                                        final String dName, final String region) {
        // The cast throws ClassCastException if the context is not a TCComActivity.
        TCComActivity activity = (TCComActivity) context;
        // The loading dialog covers only the package scan, which runs on the calling thread before
        // the dialog is dismissed.
        activity.showDialog();
        List<AppPackModel> list = getMapApps(context);
        activity.disDialog();
        if (list != null && !list.isEmpty()) {
            NavigationDialog dialog = new NavigationDialog(context, R.style.TC_Common_Dialog_Bottom, list, new BaseDialog.PriorityListener() {
                @Override
                public void refreshPriorityUI(Object obj) {
                    // The selected item is the AppPackModel built by getMapApps, matched by
                    // package name to choose the deep link.
                    AppPackModel model = (AppPackModel) obj;
                    if (GAODE_MAP.equals(model.appPack)) {
                        openGaodeDrectionMap(context, sLatitude, sLongitude, sName, dLatitude, dLongitude, dName);
                    } else if (BAIDU_MAP.equals(model.appPack)) {
                        openBaiduiDrectionMap(context, sLatitude, sLongitude, sName, dLatitude, dLongitude, dName);
                    } else if (TENCENT_MAP.equals(model.appPack)) {
                        openTencentDrectionMap(context, sLatitude, sLongitude, sName, dLatitude, dLongitude, dName);
                    }
                }
            });
            dialog.show();
        } else {
            // No supported app installed: use the browser, passing flag true so the page is
            // actually opened.
            openBrosserMarkerMap(context, sLatitude, sLongitude, sName, dLatitude, dLongitude, dName, region, true);
        }
    }


    /**
     * 跳转到高德Map app
     *
     * @param context
     * @param sLatitude
     * @param sLongitude
     * @param sName
     * @param dLatitude
     * @param dLongitude
     * @param dName
     */
    public static void openGaodeDrectionMap(Context context, String sLatitude, String sLongitude, String sName, String dLatitude, String dLongitude, String dName) {
        // Values are concatenated into the query without URL encoding, so names with spaces or '&'
        // reach the app as written. sid and did are left empty, and dev=0 and t=0 are fixed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?&sid=&slat=" + sLatitude + "&slon=" + sLongitude + "&sname=" + sName + "&did=&dlat=" + dLatitude + "&dlon=" +
                dLongitude + "&dname=" + dName + "&dev=0&t=0"));
        // Pinning the package makes only that app receive the intent.
        intent.setPackage(GAODE_MAP);
        context.startActivity(intent);
    }

    /**
     * 跳转到百度Map app
     *
     * @param context
     * @param sLatitude
     * @param sLongitude
     * @param sName
     * @param dLatitude
     * @param dLongitude
     * @param dName
     */
    public static void openBaiduiDrectionMap(Context context, String sLatitude, String sLongitude, String sName, String dLatitude, String dLongitude, String dName) {
        // Driving mode, with coordinates declared as gcj02. Unlike the AMap link, no package is
        // set, so any app registered for this scheme can handle it.
        Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin=name:" + sName + "|latlng:" + sLatitude + "," + sLongitude + "&destination=name:" + dName + "|latlng:" + dLatitude + "," + dLongitude + "&mode=driving&sy=0&index=0&target=0&coord_type=gcj02&src=Risen"));
        // startActivity throws ActivityNotFoundException if no installed app handles the scheme.
        context.startActivity(i2);
    }

    /**
     * 跳转到腾讯Map app
     *
     * @param context
     * @param sLatitude
     * @param sLongitude
     * @param sName
     * @param dLatitude
     * @param dLongitude
     * @param dName
     */
    public static void openTencentDrectionMap(Context context, String sLatitude, String sLongitude, String sName, String dLatitude, String dLongitude, String dName) {
        // Fixed drive type and policy=1; names and coordinates are concatenated unencoded, as in
        // the other links.
        Intent i3 = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&from=" + sName + "&fromcoord=" + sLatitude + "," + sLongitude + "&to=" + dName + "&tocoord=" + dLatitude + "," + dLongitude + "&policy=1&referer=Risen"));
        context.startActivity(i3);
    }


    /**
     * 跳转到浏览器进行对位置目的地进行标注
     *
     * @param context
     * @param dLatitude
     * @param dLongitude
     * @param dName
     */
    public static void openBrosserMarkerMap(Context context, String sLatitude, String sLongitude, String sName, String dLatitude, String dLongitude, String dName, String region, boolean flag) {
        // When flag is false, the method does nothing.
        if (flag) {
            // Same origin and destination as the app links, plus region, with driving mode, gcj02
            // coordinates and HTML output.
            Uri mUri = Uri.parse("http://api.map.baidu.com/direction?origin=latlng:" + sLatitude + "," + sLongitude + "|name:" + sName + "&destination=latlng:" + dLatitude + "," + dLongitude + "|name:" +
                    dName + "&mode=driving&region=" + region + "&output=html&coord_type=gcj02&src=Risen");
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            context.startActivity(mIntent);
        }
    }


    /**
     * Linear search over every installed package; returns null when the package is not found.
     * getMapApps calls it once per candidate, so the full package list is fetched up to three
     * times.
     */
    private static PackageInfo getAppInfo(Context context, String packName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packInfos = pm.getInstalledPackages(0);
        for (PackageInfo info : packInfos) {
            if (packName.equals(info.packageName)) {
                return info;
            }
        }
        return null;
    }

    private static List<AppPackModel> getMapApps(Context context) {
        List<AppPackModel> mapApps = new LinkedList<AppPackModel>();
        for (String pak : paks) {
            PackageInfo packageInfo = getAppInfo(context, pak);
            // Apps that are not installed are skipped, so the list can be empty, which callers
            // treat as "no map app".
            if (packageInfo == null) continue;
            AppPackModel appInfo = new AppPackModel();
            // The name is chosen by package name rather than by loop index, so it stays matched to
            // the right app.
            if (GAODE_MAP.equals(packageInfo.packageName)) {
                appInfo.appName = appNames[0];
            } else if (BAIDU_MAP.equals(packageInfo.packageName)) {
                appInfo.appName = appNames[1];
            } else if (TENCENT_MAP.equals(packageInfo.packageName)) {
                appInfo.appName = appNames[2];
            }
            appInfo.appPack = packageInfo.packageName;
            mapApps.add(appInfo);
        }
        return mapApps;
    }


}
