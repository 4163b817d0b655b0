/*
 * Lets the user pick a place on a map and returns it, with a map snapshot, to the activity that
 * started this one. Startup locates the device and centres the camera there. Each camera stop not
 * flagged by isHandDrag reverse-geocodes the map centre, then runs a keyword POI search with the
 * resulting address and city code, and the results fill the list. Tapping a list row or returning
 * from SearchAddressActivity moves the camera with isHandDrag set, so that move starts no new
 * search. The send button snapshots the map and finishes with the selected POI and the image path.
 */
package com.lorvinia.djim.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.TCApplication;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.RotateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.basiclibery.recyclerview.RecyclerViewUtils;
import com.example.basiclibery.recyclerview.SampleFooter;
import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.example.basiclibery.util.ToastUtils;
import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.djim.adapter.LoactionAddressAdapter;
import com.lorvinia.djim.model.LocationAddress;
import com.lorvinia.djim.util.MapLocationUtils;
import com.lorvinia.view.TCHeadBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the item-click listener for the address list; header-bar clicks arrive through onClick
 * because initHeadBar registers this activity as the bar's widget listener.
 */
public class MapLocationActivity extends TCComActivity implements OnItemClickLitener {
    private TCHeadBar headBar;
    private MapView mMapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    private RecyclerView recyclerView;
    private List<LocationAddress> locationAddressList;
    private LoactionAddressAdapter loactionAddressAdapter;
    private PoiSearch.Query poiquery;
    /**
     * The single pin kept at the camera centre; the first addMark call creates it and later calls
     * only reposition it.
     */
    private Marker marker;
    /**
     * City code from the last accepted device fix; it is passed to SearchAddressActivity and
     * reused for the keyword search that follows its result. It is null until a fix with both city
     * code and street arrives.
     */
    private String cityCode;
    /**
     * Set before a camera move that should keep the current list (a row tap or a search result);
     * the next onCameraChangeFinish skips the reverse-geocode search and clears it.
     */
    private boolean isHandDrag = false;
    private boolean isResetState = false;//重置后不触发搜索状态
    private CheckBox cbLocationReset;
    /**
     * Device position from the last accepted fix, used as the target of the reset checkbox; both
     * stay 0.0 until location() accepts a fix.
     */
    private double curLatitude;
    private double curLongitude;

    /**
     * Saves a screenshot as PNG under TCApplication.photoPath with a timestamped name and toasts
     * the outcome; unlike getMapScreen it sets no activity result and does not finish.
     */
    private AMap.OnMapScreenShotListener mapScreenListener = new AMap.OnMapScreenShotListener() {
        @Override
        public void onMapScreenShot(Bitmap bitmap, int status) {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");// 格式化时间
            if (null == bitmap) {
                return;
            }
            File filePath = new File(TCApplication.photoPath);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            try {
                // The name has one-second resolution and FileOutputStream overwrites, so two shots
                // within the same second share one file.
                FileOutputStream fos = new FileOutputStream(TCApplication.photoPath
                        + File.separator
                        + "map_" + df.format(new Date()) + ".png");
                boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                StringBuffer buffer = new StringBuffer();
                if (b) {
                    buffer.append("截屏成功 ");
                } else {
                    buffer.append("截屏失败 ");
                }
                // The status argument picks the second half of the message: non-zero reports a
                // fully rendered map, zero a map still showing its grid.
                if (status != 0) {
                    buffer.append("地图渲染完成，截屏无网格");
                } else {
                    buffer.append("地图未渲染完成，截屏有网格");
                }
                ToastUtils.toast(MapLocationActivity.this, buffer.toString());
            } catch (FileNotFoundException e) {
                // Failures are only printed; no toast is shown in that case.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMapScreenShot(Bitmap bitmap) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // View and map setup happen in setUpViewAndData, not here.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_map_location);
        mMapView = (MapView) findViewById(R.id.mapView);
        // Hands the saved state to the MapView before initView reads its map.
        mMapView.onCreate(savedInstanceState);
        initView();
        // Runs after initView because the listeners need aMap and cbLocationReset, which initView
        // sets up.
        setListener();
    }

    private void initView() {
        // initReceiver runs before initAMap so the list and adapter exist before location() is
        // started at the end of initAMap.
        initHeadBar();
        initReceiver();
        initAMap();
        cbLocationReset = (CheckBox) findViewById(R.id.cb_location_reset);
    }

    private void initHeadBar() {
        headBar = (TCHeadBar) findViewById(R.id.tc_headbar);
        headBar.getBtnBack().setBackgroundResource(R.mipmap.icon_white_back2);
        headBar.setTitle(getString(R.string.location_addr));
        headBar.setHeadBarBackground(ContextCompat.getColor(this, R.color.red01));
        headBar.getImgRight().setVisibility(View.GONE);
        // Shows the send button, which confirms the choice, and the search icon; setLoading later
        // disables send while results load.
        headBar.getBtnSend().setVisibility(View.VISIBLE);
        headBar.getIvFunction().setVisibility(View.VISIBLE);
        headBar.getBtnSend().setTextColor(ContextCompat.getColor(this, R.color.enabled_confirm));
        headBar.getIvFunction().setBackgroundResource(R.mipmap.icon_search_02);
        headBar.setWidgetClickListener(this);
    }

    private void initAMap() {
        // The map and its UI settings are fetched only once; later calls reuse them.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        aMap.setTrafficEnabled(true);// 显示实时交通状况
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 地图模式
        // Turns off the on-map zoom and my-location buttons and the built-in location layer; this
        // screen draws its own pin and uses its own reset checkbox.
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(false);
        mUiSettings.setScaleControlsEnabled(true);
        mUiSettings.setRotateGesturesEnabled(false);//设置地图是否可以手势旋转
        mUiSettings.setTiltGesturesEnabled(false);//设置是否可倾斜
        // Starts locating once the map is configured; an accepted fix moves the camera, which
        // starts the search chain.
        location();
    }


    private void initReceiver() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        locationAddressList = new ArrayList<>();
        // The adapter shares locationAddressList, so edits made elsewhere appear after
        // notifyDataSetChanged; its curPosition marks the selected row.
        loactionAddressAdapter = new LoactionAddressAdapter(this, locationAddressList);
        // Wrapped in a header/footer adapter so setLoading can add a loading footer and
        // onPoiSearched can remove it.
        HeaderAndFooterRecyclerViewAdapter mAdapter = new HeaderAndFooterRecyclerViewAdapter(loactionAddressAdapter);
        recyclerView.setAdapter(mAdapter);
        loactionAddressAdapter.addItemClickListener(this);
    }

    private void setListener() {
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Called repeatedly while the camera moves, so the pin tracks the map centre
                // during a drag.
                addMark(cameraPosition.target.latitude, cameraPosition.target.longitude);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // After a reset move the flag is only cleared, leaving the box checked and
                // disabled; any other camera stop re-enables and unchecks it. Unchecking fires the
                // checked-change listener with false, which does nothing.
                if (isResetState) {
                    isResetState = false;
                } else {
                    cbLocationReset.setEnabled(true);
                    cbLocationReset.setChecked(false);
                }
                // Example: a row tap sets isHandDrag, the camera jumps, this branch clears the
                // flag and the list keeps its rows; a finger drag leaves it false, so the list is
                // replaced by the loading placeholder and fetched again for the new centre.
                if (!isHandDrag) {
                    setLoading();
                    latSearchList(cameraPosition.target.latitude, cameraPosition.target.longitude);
                } else {
                    isHandDrag = false;
                }

            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });
        cbLocationReset.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked transition acts; the box is disabled at once so it cannot be
                // toggled again until the next camera stop re-enables it.
                if (isChecked) {
                    isResetState = isChecked;
                    // Selects the first row; setLoading, run for the search this reset move
                    // starts, also selects row 0.
                    loactionAddressAdapter.curPosition = 0;
                    cbLocationReset.setEnabled(false);
                    moveMapCamera(curLatitude, curLongitude);
                    addMark(curLatitude, curLongitude);
                }

            }
        });
    }

    /**
     * 获取当地经纬度
     */
    private void location() {
        MapLocationUtils.getInstence().init(this, new MapLocationUtils.GetMapListener() {
            @Override
            public void onMapListener(String Address, AMapLocation aMapLocation, boolean isSuccess) {

                if (isSuccess) {
                    // A fix without a city code or street is ignored: no camera move, no stored
                    // position and no toast.
                    if (TextUtils.isEmpty(aMapLocation.getCityCode()) || TextUtils.isEmpty(aMapLocation.getStreet())) {

                    } else {
                        curLatitude = aMapLocation.getLatitude();
                        curLongitude = aMapLocation.getLongitude();
                        cityCode = aMapLocation.getCityCode();
                        // The camera listener's finish callback is what starts the address search
                        // for this centre.
                        moveMapCamera(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    }

                } else {
                    ToastUtils.toast(MapLocationActivity.this, getString(R.string.error_location));
                }
            }
        });
    }

    private void getMapScreen() {
        // Nothing can be returned while the list is empty, because the result needs a POI from it;
        // this also covers a search that came back with no hits.
        if (locationAddressList.isEmpty()) {
            return;
        }
        File filePath = new File(TCApplication.photoPath);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        // The screenshot arrives in a callback, and the result is set and the activity finished
        // inside it.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");// 格式化时间
                String filepath = TCApplication.photoPath
                        + File.separator
                        + "map_" + df.format(new Date()) + ".jpg";

                // A null bitmap returns without a result, so the activity stays open.
                if (null == bitmap) {
                    return;
                }
                try {
                    FileOutputStream fos = new FileOutputStream(filepath);
                    boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    StringBuffer buffer = new StringBuffer();
                    if (b) {
                        buffer.append("截屏成功 ");
                    } else {
                        // The filePath extra becomes empty when compression fails or when status
                        // is 0, so in either case the caller gets a POI without an image path.
                        filepath = "";
                        buffer.append("截屏失败 ");
                    }
                    if (status != 0) {
                        buffer.append("地图渲染完成，截屏无网格");
                    } else {
                        filepath = "";
                        buffer.append("地图未渲染完成，截屏有网格");
                    }
                    Intent intent = new Intent();
                    // Sends the POI of the adapter's selected row; setLoading resets that
                    // selection to row 0 for every new search.
                    intent.putExtra("locationData", locationAddressList.get(loactionAddressAdapter.getCurPosition()).poiItem);
                    intent.putExtra("filePath", filepath);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (FileNotFoundException e) {
                    // On an I/O error no result is set and the activity stays open.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap) {
            }
        });
    }

    private void moveMapCamera(double latitude, double longitude) {
        // Uses zoom level 16 each time, so any zoom the user set is replaced when a row, the reset
        // box, a fix or a search result moves the camera.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
    }

    private void addMark(double latitude, double longitude) {
        // Example: the first camera change creates the pin at the new centre; every later call
        // only moves that same pin.
        if (null == marker) {
            marker = aMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.defaultMarker(0))
                    .position(new LatLng(latitude, longitude)).draggable(false)
            );
        } else {
            marker.setPosition(new LatLng(latitude, longitude));
        }

    }

    private void addLocationMark(double latitude, double longitude) {
        // Adds a new marker with the location-mark icon on each call; it is kept apart from the
        // centre pin in marker.
        aMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_location_mark)))
                .draggable(false));
    }

    private void setLoading() {
        // Clears the results, disables send, adds one placeholder row titled "[位置]" with no
        // poiItem, selects row 0 and shows a loading footer; onPoiSearched reverses all of this
        // when a result for the current query arrives.
        locationAddressList.clear();
        headBar.getBtnSend().setTextColor(ContextCompat.getColor(this, R.color.unenabled_confirm));
        headBar.getBtnSend().setEnabled(false);
        LocationAddress locationAddress = new LocationAddress();
        locationAddress.title = "[位置]";
        locationAddressList.add(locationAddress);
        loactionAddressAdapter.curPosition=0;
        loactionAddressAdapter.notifyDataSetChanged();
        // A footer is added on each call; it is removed only in onPoiSearched.
        RecyclerViewUtils.setFooterView(recyclerView, new SampleFooter(this,  R.layout.map_loading_footer));
    }

    private void setMarkAnimation() {
        // Turns the pin half a circle, from its current angle to 180 degrees more, over 1000 ms at
        // constant speed; marker must already exist.
        Animation markerAnimation = new RotateAnimation(marker.getRotateAngle(), marker.getRotateAngle() + 180, 0, 0, 0);
        markerAnimation.setDuration(1000);
        markerAnimation.setInterpolator(new LinearInterpolator());
        marker.setAnimation(markerAnimation);
        marker.startAnimation();
    }

    /**
     * 搜索某一地点的周边信息
     *
     * @param keyWord
     */
    private void searchList(String cityCode, String keyWord) {
        // Keyword search restricted to the city code with no type filter, asking only for the
        // first page of 15 results. Replacing poiquery makes late results of earlier searches fail
        // the equality check in onPoiSearched.
        poiquery = new PoiSearch.Query(keyWord, "", cityCode);
        poiquery.setPageSize(15);
        poiquery.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, poiquery);
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        poiSearch.searchPOIAsyn();
    }

    PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {
            // Only result code 1000 fills the list; any other code only toasts and leaves the
            // placeholder, the footer and the disabled send button in place.
            if (rCode == 1000) {
                if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                    // Drops results whose query is not the current poiquery: if search A returns
                    // after search B has started, A's rows never replace the list.
                    if (poiResult.getQuery().equals(poiquery)) {// 是否是同一条
                        List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                        poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有建议搜索到的城市信息
                        // Also clears the placeholder; if no POIs came back the list ends empty,
                        // send becomes enabled, and getMapScreen then returns without doing
                        // anything.
                        locationAddressList.clear();
                        if (poiItems != null && poiItems.size() > 0) {
                            for (int i = 0; i < poiItems.size(); i++) {
                                LocationAddress locationAddressListTemp = new LocationAddress();
                                locationAddressListTemp.poiItem = poiItems.get(i);
                                locationAddressList.add(locationAddressListTemp);
                            }
                        }
                        loactionAddressAdapter.notifyDataSetChanged();
                        RecyclerViewUtils.removeFooterView(recyclerView);
                        headBar.getBtnSend().setTextColor(ContextCompat.getColor(MapLocationActivity.this, R.color.enabled_confirm));
                        headBar.getBtnSend().setEnabled(true);
                    }
                }
            } else {
                ToastUtils.toast(MapLocationActivity.this, getString(R.string.error_search));
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };

    /**
     * 经纬度坐标搜索
     *
     * @param latitude
     * @param longitude
     */
    private void latSearchList(double latitude, double longitude) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // Reverse-geocodes the point with a radius of 500 in AMap coordinates.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, (float) 5E2, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                if (rCode == 1000) {
                    if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                            && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                        // The formatted address becomes the keyword of the POI search, in the city
                        // the geocoder returned, so the list shows places that match the address
                        // text.
                        searchList(regeocodeResult.getRegeocodeAddress().getCityCode(), regeocodeResult.getRegeocodeAddress().getFormatAddress());
                    }
                } else if (rCode == 1804) {  //网络错误
                    ToastUtils.toast(MapLocationActivity.this, getString(R.string.error_location_network));
                } else { //其他错误
                    // Appends the raw result code to the error message.
                    ToastUtils.toast(MapLocationActivity.this, getString(R.string.error_location_other) + rCode);
                }

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
    }

    /**
     * Drops the pin from 100 screen pixels above its position back onto it with a bounce over 1.5
     * seconds; nothing happens before the pin exists.
     */
    public void jumpPoint() {
        if (null != marker) {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            Projection proj = aMap.getProjection();
            final LatLng markerLatlng = marker.getPosition();
            Point markerPoint = proj.toScreenLocation(markerLatlng);
            // Screen y grows downward, so -100 is 100 pixels up; the point is converted back to a
            // LatLng to serve as the start.
            markerPoint.offset(0, -100);
            final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
            final long duration = 1500;
            final Interpolator interpolator = new BounceInterpolator();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    long elapsed = SystemClock.uptimeMillis() - start;
                    // Example: at elapsed 0, t is 0 and the pin sits at startLatLng; as t nears 1
                    // the blend moves it onto the marker's original position.
                    float t = interpolator.getInterpolation(elapsed
                            / (float) duration);
                    double lng = t * markerLatlng.longitude + (1 - t)
                            * startLatLng.longitude;
                    double lat = t * markerLatlng.latitude + (1 - t)
                            * startLatLng.latitude;
                    marker.setPosition(new LatLng(lat, lng));
                    // Reschedules itself about every 16 ms, roughly 60 frames a second, until the
                    // interpolated value reaches 1.0.
                    if (t < 1.0) {
                        handler.postDelayed(this, 16);
                    }
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView follows the activity lifecycle; this and the overrides below forward each
        // callback to it after the super call.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Set before the move so the coming camera stop keeps the current list instead of
        // searching again.
        isHandDrag = true;
        PoiItem poiItem = locationAddressList.get(position).poiItem;
        moveMapCamera(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // library R ids are not constants, so no switch here
        int id = v.getId();
        if (id == R.id.Btn_Back06) {
            finish();
        } else if (id == R.id.btnSend) {
            // Snapshots the map, then returns the selected POI and finishes.
            getMapScreen();
        } else if (id == R.id.iv_function) {
            Intent intent = new Intent(this,SearchAddressActivity.class);
            // City code from the last accepted fix; null if no fix has been accepted yet.
            intent.putExtra("cityCode",cityCode);
            // Request code 1000 matches the check in onActivityResult.
            startActivityForResult(intent,1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from this request that carries data is handled.
        if(resultCode == RESULT_OK && requestCode == 1000 && null != data){
            PoiItem poiItem = data.getParcelableExtra("locationData");
            // isHandDrag stops the camera move from reverse-geocoding; the list is instead
            // refilled by a keyword search on the chosen POI's title in the device's city.
            isHandDrag = true;
            moveMapCamera(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
            setLoading();
           searchList(cityCode,poiItem.getTitle());
        }
    }




}
