/*
 * Reuses the GPS page's location flow, but instead of running a toolbar action it broadcasts the
 * location string and closes.
 */
package com.example.risenstapp.activity;

import android.content.Intent;

/**
 * 位置（GPS_APP_002，openMap）：定位后"确定"把位置以"com.jsr"广播（selectLocation、inputTag）回填到表单
 */
public class LocationAreaActivity extends GPSSignInActivity {

    @Override
    protected void sign() {
        Intent intent = new Intent("com.jsr");
        intent.putExtra("selectLocation", location);
        intent.putExtra("inputTag", getIntent().getStringExtra("onclickItemId"));
        sendBroadcast(intent);
        finish();
    }
}
