/*
 * Lets the user pick a place for an activity from a list of nearby points of interest and
 * broadcast the choice back to the caller. setUpViewAndData parses the ConfigModel from the
 * "model" extra, builds the views and a PoiSearch with an empty query, and then starts location.
 * The first successful fix sets that search to a 1000 m bound around the device and stops
 * location, so the nearby list loads once. Search text from FileSearchView starts a new city-wide
 * keyword search. Every search result replaces the list adapter, and the right head button reads
 * the chosen row from that adapter.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.SelectLocationAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.view.FileSearchView;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

/**
 * 描述:活动选择地点界面
 */
public class SelectLocationActivity extends CommonActivitySupport implements AMapLocationListener, AdapterView.OnItemClickListener, FileSearchView.startSearch {
    private static final String TAG = SelectLocationActivity.class.getSimpleName();
    private HeadBar headBar;
    private FileSearchView fileSearch;
    private XListView xListView;
    private TextView tvTs;
    private LinearLayout llContent;
    private ConfigModel model;

    /**
     * Created in initLocation and released in onDestroy; it is null after destroy, which is why
     * onDestroy checks it.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Last successful fix. It is null until the first callback succeeds, so startSearch must check
     * it before using the city code or the coordinates.
     */
    private AMapLocation mAmapLocation;

    /**
     * Shared by the location callback and startSearch; it is replaced when a keyword search runs,
     * so later nearby refreshes reuse that latest instance.
     */
    private PoiSearch poiSearch;
    private SelectLocationAdapter mSelectLocationAdapter;


    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_selectlocation);
        String str = getIntent().getStringExtra("model");
        model= new Gson().fromJson(str, ConfigModel.class);
        initView();
        setHeadBarConfig();
        initPoiSearch(new PoiSearch.Query("", "","" ));
        initLocation();
    }

    /**
     * Location repeats every 2000 ms until onLocationChanged gets error code 0 and stops it, so a
     * failed fix is retried automatically.
     */
    private void initLocation(){
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * 定位回调接口
     * @param aMapLocation 定位结果。
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                Log.e(TAG,"=====定位成功:"+aMapLocation.getCity());
                mAmapLocation=aMapLocation;
                // Restricting the query to the fix's city code and a 1000 m circle makes the first
                // list show places near the user.
                poiSearch.setQuery(new PoiSearch.Query("","",mAmapLocation.getCityCode()));
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mAmapLocation.getLatitude(),mAmapLocation.getLongitude()),1000));
                poiSearch.searchPOIAsyn();//开启搜索地点;
                // Stopping after the first good fix keeps later 2000 ms updates from firing
                // another search that would replace the list and the user's choice.
                mlocationClient.stopLocation();
            }else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                Log.e("AmapError","location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Builds a fresh search object with its own listener; callers must call searchPOIAsyn
     * afterwards, because constructing it runs nothing.
     */
    private void initPoiSearch(PoiSearch.Query query){
        poiSearch = new PoiSearch(this,query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // A missing result or POI list leaves the current adapter and list untouched.
                if (poiResult == null || poiResult.getPois() == null) {
                    return;
                }
                // A new adapter is made for every result, so a choice held by the previous adapter
                // is dropped when a new search returns.
                mSelectLocationAdapter=new SelectLocationAdapter(SelectLocationActivity.this, poiResult.getPois());
                xListView.setAdapter(mSelectLocationAdapter);

            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
    }

    private void initView() {
        headBar = (HeadBar) findViewById(R.id.headBar);
        fileSearch=(FileSearchView)findViewById(R.id.fileSearch);
        xListView = (XListView) findViewById(R.id.xListView);
        tvTs = (TextView) findViewById(R.id.tvTs);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        xListView.setOnItemClickListener(this);
        xListView.setOnScrollListener(ShowImageUtil.getInstance().listViewPauseScrollListener());
        // Load-more is off because every search result replaces the whole list and nothing pages.
        xListView.setPullLoadEnable(false); // 移除底部“加载更多”
        // The search bar is shown only when the config defines a search block; otherwise
        // startSearch is never wired up.
        if(model.viewDesign.body.search != null){
            fileSearch.setVisibility(View.VISIBLE);
            fileSearch.setTvSearchTitleTxt("搜索地点");
            fileSearch.setSearch(model.viewDesign.body.search);
            fileSearch.setStartSearch(this);
        }
        if(model.viewDesign.body.contentList != null){
            xListView.setVisibility(View.VISIBLE);
        }
    }

    private void setHeadBarConfig() {
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        actionUtil = ActionUtil.newInstance(this);
        if(v.getId() == R.id.tvBack){
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick,model.viewDesign.top.leftButton.caption,model.viewDesign.menus,"",model.viewTemplate.id);
        }else if(v.getId() == R.id.ivRight){
            // Only a right-button action containing "selectSuccessBack" returns a place; any other
            // action goes to ActionUtil.
            if (model.viewDesign.top.rightButton.onClick.contains("selectSuccessBack")){//回传当前选择的数据
                if (mSelectLocationAdapter != null && mSelectLocationAdapter.getCount()>0){
                    Intent intent = new Intent();
                    intent.setAction("com.jsr");
                    PoiItem item=(PoiItem)mSelectLocationAdapter.getItem(mSelectLocationAdapter.getChosenIndex());
                    // The value joins snippet and title and then appends longitude and latitude
                    // after "@@@" separators, e.g. snippet "A Rd", title "Park", lon 120.1, lat
                    // 30.2 gives "A RdPark@@@120.1@@@30.2".
                    intent.putExtra("selectLocation", item.getSnippet()+item.getTitle()+"@@@"+item.getLatLonPoint().getLongitude()+"@@@"+item.getLatLonPoint().getLatitude());
                    // Echoes the caller's "onclickItemId" so the receiver of the "com.jsr"
                    // broadcast can tell which input field the place is for.
                    intent.putExtra("inputTag",getIntent().getStringExtra("onclickItemId"));
                    sendBroadcast(intent);
                    finish();
                }else {
                    showToast("没有选中活动地点,请选择");
                }
            }else {
                actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick,model.viewDesign.top.rightButton.caption,model.viewDesign.menus,"",model.viewTemplate.id);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only records the row in the adapter; nothing is sent until the right head button is
        // pressed.
        mSelectLocationAdapter.setChosenIndex(position);
    }

    @Override
    public void startSearch(String text) {
        LogUtil.d(TAG,"搜索条件:"+text);
        if (!TextUtils.isEmpty(text)){//开启搜索
            // A keyword search uses a new PoiSearch with no bound, limited to the city code, or to
            // an empty city if no fix has arrived yet.
            initPoiSearch(new PoiSearch.Query(text,"",mAmapLocation != null ? mAmapLocation.getCityCode() : ""));
            poiSearch.searchPOIAsyn();
        }else if (mAmapLocation != null) {//刷新数据;
            poiSearch.setQuery(new PoiSearch.Query("","",mAmapLocation.getCityCode()));
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mAmapLocation.getLatitude(),mAmapLocation.getLongitude()),1000));
            poiSearch.searchPOIAsyn();
        }
    }
}
