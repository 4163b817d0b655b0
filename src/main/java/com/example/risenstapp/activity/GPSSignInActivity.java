/*
 * Gets one location fix at start, shows the address, and signs through the first bottom toolbar
 * entry. The location field carries state from the callback to the click: "" while waiting, null
 * after a failed fix, and address@@@longitude@@@latitude after a success. The click checks that
 * state before calling sign, which subclasses override to use the location another way. A
 * successful fix also updates the app-wide MyApplication coordinates.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

/**
 * GPS签到（GPS_APP_001）：单次定位后显示地址，签到按钮执行bottom.toolsBar[0].onClick，[this.location]换为"地址@@@经度@@@纬度"，
 * [app.longitude]、[app.latitude]为本次定位；定位失败时提示，不签到
 */
public class GPSSignInActivity extends CommonActivitySupport implements AMapLocationListener {
    protected ConfigModel model;
    /**
     * The empty string means no fix yet, which is how onClick tells waiting apart from failure.
     */
    protected String location = "";
    private TextView tvAddress;
    private AMapLocationClient locationClient;

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_gps_sign);
        model = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        HeadBar headBar = (HeadBar) findViewById(R.id.headBar);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        Button btnSign = (Button) findViewById(R.id.btnSign);
        // The button caption comes from the first toolbar entry when one exists; otherwise the
        // layout's text stays.
        if (model.viewDesign.bottom != null && model.viewDesign.bottom.toolsBar != null && !model.viewDesign.bottom.toolsBar.isEmpty()) {
            btnSign.setText(model.viewDesign.bottom.toolsBar.get(0).caption);
        }
        btnSign.setOnClickListener(this);
        locationClient = new AMapLocationClient(this);
        // Once-location mode asks for a single fix, and nothing on this page restarts it.
        locationClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 marks success. Any other code, or a null result, marks the location
        // as failed.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // The coordinates are stored as strings in the app-wide fields before location is
            // built from them.
            MyApplication.LONGITUDE = aMapLocation.getLongitude() + "";
            MyApplication.LATITUDE = aMapLocation.getLatitude() + "";
            location = aMapLocation.getAddress() + "@@@" + MyApplication.LONGITUDE + "@@@" + MyApplication.LATITUDE;
            tvAddress.setText(aMapLocation.getAddress());
        } else {
            location = null;
            tvAddress.setText("定位失败");
        }
    }

    protected void sign() {
        // With no toolbar entry there is no action to run, so signing does nothing.
        if (model.viewDesign.bottom == null || model.viewDesign.bottom.toolsBar == null || model.viewDesign.bottom.toolsBar.isEmpty()) {
            return;
        }
        // Only the first entry's onClick is used, with [this.location] replaced by the combined
        // string and the onclickItemId extra passed as the second argument. In this class sign is
        // only reached from onClick after location has been checked to be non-null and non-empty.
        actionUtil.setOnclick(model.viewDesign.bottom.toolsBar.get(0).onClick.replace("[this.location]", location),
                getIntent().getStringExtra("onclickItemId"), null, "", "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            finish();
        } else if (v.getId() == R.id.btnSign) {
            // A three-way check: null means the fix failed, empty means it is still locating, and
            // anything else goes on to sign.
            if (location == null) {
                toast("定位失败");
            } else if ("".equals(location)) {
                toast("正在定位,请稍候...");
            } else {
                sign();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Setup always creates the client, so it exists here once setup has run.
        locationClient.onDestroy();
        super.onDestroy();
    }
}
