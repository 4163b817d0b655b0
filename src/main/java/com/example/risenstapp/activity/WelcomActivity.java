/*
 * Launch screen without a layout: onCreate starts IndexActivity and finishes itself at once, so
 * pressing back from IndexActivity does not return here.
 */
package com.example.risenstapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 欢迎页(10044版本的启动页)：进入启动流程 IndexActivity
 */
public class WelcomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, IndexActivity.class));
        finish();
    }
}
