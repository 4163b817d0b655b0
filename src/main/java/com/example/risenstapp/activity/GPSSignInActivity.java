package com.example.risenstapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.locationmap.AmapLocationUtil;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

/**
 * GPS签到（GPS_APP_001）：定位后显示位置，签到按钮执行bottom.toolsBar[0].onClick，[this.location]换为定位结果
 */
public class GPSSignInActivity extends CommonActivitySupport implements AmapLocationUtil.AmapLocationListener {
    protected ConfigModel model;
    protected String location = "";
    private TextView tvAddress;
    private AmapLocationUtil locationUtil = new AmapLocationUtil();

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
        if (model.viewDesign.bottom != null && model.viewDesign.bottom.toolsBar != null && !model.viewDesign.bottom.toolsBar.isEmpty()) {
            btnSign.setText(model.viewDesign.bottom.toolsBar.get(0).caption);
        }
        btnSign.setOnClickListener(this);
        locationUtil.setAmapLocationListener(this);
        locationUtil.initAMapLocation(this);
    }

    @Override
    public void locationResult(String locationData) {
        location = locationData;
        tvAddress.setText(locationData);
    }

    protected void sign() {
        if (model.viewDesign.bottom == null || model.viewDesign.bottom.toolsBar == null || model.viewDesign.bottom.toolsBar.isEmpty()) {
            return;
        }
        actionUtil.setOnclick(model.viewDesign.bottom.toolsBar.get(0).onClick.replace("[this.location]", location),
                getIntent().getStringExtra("onclickItemId"), null, "", "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            finish();
        } else if (v.getId() == R.id.btnSign) {
            if ("".equals(location)) {
                toast("正在定位,请稍候...");
            } else {
                sign();
            }
        }
    }

    @Override
    protected void onDestroy() {
        locationUtil.destoryAmapLocation();
        super.onDestroy();
    }
}
