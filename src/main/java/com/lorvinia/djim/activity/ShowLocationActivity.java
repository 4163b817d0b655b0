/*
 * Shows a location that was sent in a chat on a map, next to the device's own position. The target
 * latitude, longitude and address text come from the launching Intent. The map is centred on that
 * target with a red marker, and the address text fills the two labels. Once the my-location layer
 * is on, each device position change is stored in curLatitude/curLongitude and starts a reverse
 * geocode that fills curAddr and curCity. The reset and navigation buttons use that stored state.
 * The MapView is sent its onCreate, onResume, onPause, onSaveInstanceState and onDestroy calls
 * from the matching activity callbacks.
 */
package com.lorvinia.djim.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.basiclibery.util.ToastUtils;
import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.djim.util.MapLocationUtils;
import com.lorvinia.djim.util.OpenExternalMapAppUtils;
import com.lorvinia.djim.util.SensorEventHelper;
import com.lorvinia.view.TCHeadBar;

/**
 * 显示发送的位置信息
 *
 */

public class ShowLocationActivity extends TCComActivity {

    private TextView tvAddr, tvDetail;
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Target coordinates of the shared location; each one is 0.0 when the Intent lacks that extra.
     */
    private double latitude, longitude;
    private String locationAddr;
    private String locationDetail;
    private MapView mMapView;
    private AMap aMap;
    /**
     * Zoom level used by every camera move in moveMapCamera.
     */
    private float zoom = 18;
    private Marker mLocMarker;
    private UiSettings mUiSettings;
    private SensorEventHelper mSensorHelper;
    private Circle mCircle;
    /**
     * Set by the first successful fix in location(), which is the only time the location marker is
     * handed to the sensor helper. onPause clears it so the next fix hands the marker over again.
     */
    private boolean mFirstFix = false;
    private ImageView ivLocReset, ivNavigation;
    /**
     * Latest device position, written by the my-location callback; both stay 0.0 until the first
     * callback arrives.
     */
    private double curLatitude, curLongitude;
    /**
     * Filled asynchronously by the reverse geocode in latSearchList and passed to the navigation
     * helper.
     */
    private String curAddr, curCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // The layout must be set before any findViewById call below can find the map or labels.
        setContentView(R.layout.activity_show_loaction);
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.mapView);
        // 此方法必须重写
        mMapView.onCreate(savedInstanceState);
        // initExtra runs before initView because initAMap reads latitude/longitude to place the
        // camera and marker.
        initExtra();
        initView();
        setListener();
    }

    private void initExtra() {
        Intent intent = getIntent();
        latitude = intent.getDoubleExtra("latitude", 0.0d);
        longitude = intent.getDoubleExtra("longitude", 0.0d);
        locationAddr = intent.getStringExtra("locationAddr");
        locationDetail = intent.getStringExtra("locationDetail");
    }

    private void initView() {
        initHeadBar();
        initAMap();
        initInformationView();
        ivLocReset = (ImageView) findViewById(R.id.iv_location_reset);
        ivNavigation = (ImageView) findViewById(R.id.iv_navigation);
    }

    private void initHeadBar() {
        TCHeadBar headBar = (TCHeadBar) findViewById(R.id.tc_headbar);
        headBar.getBtnBack().setBackgroundResource(R.mipmap.icon_white_back2);
        headBar.setTitle(getString(R.string.location_addr_information));
        headBar.setHeadBarBackground(ContextCompat.getColor(this, R.color.red01));
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.setWidgetClickListener(this);
    }

    private void initAMap() {
        // The map and UiSettings are fetched only once; later calls reuse them and only reapply
        // the settings below.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        }
        aMap.setTrafficEnabled(true);// 显示实时交通状况
        //地图模式可选类型：MAP_TYPE_NORMAL,MAP_TYPE_SATELLITE,MAP_TYPE_NIGHT
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);//地图模式
        mUiSettings.setZoomControlsEnabled(false);//是否显示缩放按钮
        mUiSettings.setMyLocationButtonEnabled(false);//是否显示定位按钮
        // Turning on the my-location layer is what produces the position updates that
        // setListener's OnMyLocationChangeListener receives.
        aMap.setMyLocationEnabled(true);// 可触发定位并显示定位层
        // 显示定位层并且可以触发定位,默认是flase
        mUiSettings.setScaleControlsEnabled(true);//控制比例尺控件是否显示
        mUiSettings.setRotateGesturesEnabled(false);//设置地图是否可以手势旋转
        mUiSettings.setTiltGesturesEnabled(false);//设置地图是否可以手势倾斜
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.navi_map_gps_locked));
        myLocationStyle.interval(2000);//设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.strokeWidth(1f);//设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.radiusFillColor(FILL_COLOR);//设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.strokeColor(STROKE_COLOR);//设置定位蓝点精度圈的边框颜色的方法。
        myLocationStyle.anchor(0.50f, 0.50f);//设置定位蓝点的Anchor点
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);//连续定位，定位点依照设备方向旋转，视角不移动到地图中心点。
        aMap.setMyLocationStyle(myLocationStyle);

        // Registered here and again in onResume; onPause unregisters it.
        mSensorHelper = new SensorEventHelper(this);
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }
        //将地图移动到定位点
        moveMapCamera(new LatLng(latitude, longitude));
        //在定位点显示该点
        addMark();
    }

    private void initInformationView() {
        tvAddr = (TextView) findViewById(R.id.tv_location_addr);
        tvDetail = (TextView) findViewById(R.id.tv_location_detail);
        tvAddr.setText(locationAddr);
        tvDetail.setText(locationDetail);
    }

    private void setListener() {
        /**
         * 定位信息的回调。当开启定位或者定位成功后，连续定位模式下，当位置发生变化时，会通过该接口返回位置信息。
         */
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // Each position change overwrites the current position and starts a new reverse
                // geocode.
                curLatitude = location.getLatitude();
                curLongitude = location.getLongitude();
                latSearchList(location.getLatitude(), location.getLongitude());
            }
        });
        ivLocReset.setOnClickListener(this);
        ivNavigation.setOnClickListener(this);
    }

    /**
     * On a successful fix, the accuracy circle and location marker are created on the first fix
     * and moved on later ones, and the camera follows. A failed fix shows the location error
     * toast.
     */
    private void location() {
        MapLocationUtils.getInstence().init(this, new MapLocationUtils.GetMapListener() {

            @Override
            public void onMapListener(String type, AMapLocation mapLocation, boolean succ) {
                if (succ) {
                    LatLng location = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
                    if (!mFirstFix) {
                        mFirstFix = true;
                        addCircle(location, mapLocation.getAccuracy());//添加定位精度圆
                        addLocMark(location);
                        // Gives the sensor helper the marker created just above by addLocMark.
                        mSensorHelper.setCurrentMarker(mLocMarker);//定位雷达小图标
                    } else {
                        addCircle(location, mapLocation.getAccuracy());//添加定位精度圆
                        addLocMark(location);//添加定位图标
                    }
                    moveMapCamera(location);//地图跟着定位点移动
                } else {
                    ToastUtils.toast(ShowLocationActivity.this, getString(R.string.error_location));
                }
            }
        });
    }

    private void moveMapCamera(LatLng location) {
        // Jumps without animation, always to zoom 18.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoom));

    }

    /**
     * Places the red, non-draggable marker at the target; the returned Marker is not kept, so
     * every call adds another one.
     */
    private void addMark() {
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .position(new LatLng(latitude, longitude)).draggable(false);
        aMap.addMarker(options);
    }

    /**
     * The marker is created once and then only repositioned, so repeated fixes never stack
     * markers.
     */
    private void addLocMark(LatLng location) {
        if (mLocMarker == null) {
            mLocMarker = aMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.navi_map_gps_locked))).anchor(0.5f, 0.5f).position(location));
        } else {
            mLocMarker.setPosition(location);
        }
    }

    /**
     * The radius passed in is the fix accuracy. The circle is created once, then only its centre
     * and radius change.
     */
    private void addCircle(LatLng latlng, double radius) {
        if (mCircle == null) {
            CircleOptions options = new CircleOptions();
            options.strokeWidth(1f);
            options.fillColor(ContextCompat.getColor(this, R.color.red));
            options.strokeColor(STROKE_COLOR);
            options.center(latlng);
            options.radius(radius);
            mCircle = aMap.addCircle(options);
        } else {
            mCircle.setCenter(latlng);
            mCircle.setRadius(radius);
        }
    }

    /**
     * 根据经纬度获取详细地址
     *
     * @param lat
     * @param lng
     */
    private void latSearchList(double lat, double lng) {
        // Each call builds a new GeocodeSearch with its own listener.
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        // Searches within radius 500.0 around the point, with coordinates given in the AMAP type.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500.0f, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // Only code 1000 stores a result, and only when the formatted address is present;
                // the city comes from the same address object.
                if (i == 1000) {
                    if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                            && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                        curAddr = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        curCity = regeocodeResult.getRegeocodeAddress().getCity();
                    }
                } else if (i == 1804) {
                    ToastUtils.toast(ShowLocationActivity.this, getString(R.string.error_location_network));
                } else {
                    // Any other code is appended to the generic error text, so it shows in the
                    // toast.
                    ToastUtils.toast(ShowLocationActivity.this, getString(R.string.error_location_other) + i);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView gets the same bundle so it can save its own state.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
            // Detaches the marker so the helper no longer updates it while paused.
            mSensorHelper.setCurrentMarker(null);
        }
        mMapView.onPause();
        mFirstFix = false;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // The head bar's back button closes the screen.
        if (viewId == R.id.Btn_Back06) {//返回
            this.finish();

        } else if (viewId == R.id.iv_location_reset) {//重置
            // Recentres on the last device position, or on 0,0 if no position change has arrived
            // yet.
            moveMapCamera(new LatLng(curLatitude, curLongitude));

        } else if (viewId == R.id.iv_navigation) {//导航
            // The start is the device position and curAddr, the end is the target and
            // locationAddr, and curCity is passed last. Coordinates are sent as text, e.g. 31.2
            // becomes "31.2".
            OpenExternalMapAppUtils.openMapDirection(ShowLocationActivity.this,
                    String.valueOf(curLatitude), String.valueOf(curLongitude), curAddr,
                    String.valueOf(latitude), String.valueOf(longitude), locationAddr, curCity);
        }
    }
}
