/*
 * Sets the initial password for a user who arrived with "usercode" and "registercode" extras. init
 * reads those extras, limits both password fields to 16 characters and styles the head bar
 * according to MyApplication.CONFIGCODE. Pressing the button checks that both entries have at
 * least 6 characters and match, then sends the device details and password to
 * MyApplication.REGISTER through StringRequestUtil. The "verified" code in the reply chooses a
 * toast, or on "8" reopens LoginActivity with the new credentials.
 */
package com.example.risenstapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.HeadBar;

public class SetPasswordActivity extends CommonActivitySupport {
    private EditText edit_psd1, edit_psd2;
    private Button btn_sure;
    private HeadBar head;
    /**
     * Start as empty strings, so a missing extra still puts "usercode=" or "registercode=" with no
     * value into the request URL.
     */
    private String password = "", usercode = "", registercode="";

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.confirm_password);
        init();
    }

    private void init() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("usercode")) {
                usercode = getIntent().getStringExtra("usercode");
            }
            if (getIntent().hasExtra("registercode")) {
                registercode = getIntent().getStringExtra("registercode");
            }
        }
        edit_psd1 = (EditText) findViewById(R.id.edit_psd1);
        edit_psd2 = (EditText) findViewById(R.id.edit_psd2);
        btn_sure = (Button) findViewById(R.id.btn_login);
        head = (HeadBar) findViewById(R.id.headBar);
        // Together with the 6-character check in onClick, this keeps accepted passwords between 6
        // and 16 characters.
        edit_psd1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        edit_psd2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        // Only CONFIGCODE 10036 gets white text on the red01 background; every other configuration
        // gets black text on white and the bg_login_btn button image.
        if (MyApplication.CONFIGCODE != 10036) {
            head.setTitleTextColor(Color.parseColor("#000000"));
            head.setBackground(Color.parseColor("#ffffff"));
            head.setLeftTextColor(Color.parseColor("#000000"));
            btn_sure.setBackgroundResource(R.mipmap.bg_login_btn);
        } else {
            head.setTitleTextColor(Color.parseColor("#ffffff"));
            head.setBackground(getResources().getColor(R.color.red01));
            head.setLeftTextColor(Color.parseColor("#ffffff"));
        }
        head.setTitle("设置密码");
        head.setBackIsHide(false);
        head.setLeftText("返回", 0);
        head.setHeadBarOnclick(this);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_login) {
            // Both lengths are checked before comparing, so two equal 5-character entries still
            // get the "too short" toast rather than a mismatch.
            if (edit_psd1.getText().length() >= 6 && edit_psd2.getText().length() >= 6) {
                if (edit_psd1.getText().toString().equals(edit_psd2.getText().toString())) {
                    password = edit_psd1.getText().toString();
                    // Uri.encode escapes the password so characters such as & or = cannot split
                    // the query string.
                    final String url = MyApplication.REGISTER + "usercode=" + usercode + "&deviceid=" + this.getAndroidId() + "&os=android&osver="
                            + this.getRelease() + "&model=" + this.getModel() + "&appver=" + this.getCurrentVersion() + "&pushid="
                            + MyApplication.CHANNELID + "&registercode=" + registercode + "&password=" + Uri.encode(password);
                    new StringRequestUtil(this, url, new Response.Listener<String>() {

                            @SuppressLint("NewApi")
                            @Override
                            public void onResponse(String s) {
                                LoginModel loginModel = (LoginModel) AnalyseJsonUtil.AnalyseJson(url, s, SetPasswordActivity.this, "LoginModel");
                                // Codes 0 to 4 only show a message and keep the screen open; any
                                // code not listed does nothing.
                                if ("0".equals(loginModel.verified)) {
                                    toast("该用户不存在，无法注册！");
                                } else if ("1".equals(loginModel.verified)) {
                                    toast("发送验证码，需要验证");
                                } else if ("2".equals(loginModel.verified)) {
                                    toast("验证码不匹配，重新验证");
                                } else if ("3".equals(loginModel.verified)) {
                                    toast("验证成功，需初始化密码");
                                } else if ("4".equals(loginModel.verified)) {
                                    toast("初始化密码失败");
                                } else if ("8".equals(loginModel.verified)) {
                                    // On "8" the login screen is brought forward with CLEAR_TOP
                                    // and given usercode and password, and this screen then
                                    // finishes.
                                    Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
                                    intent.putExtra("usercode", usercode);
                                    intent.putExtra("password", password);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
                } else {
                    toast("密码不一致");
                }
            } else {
                toast("密码小于6位");
            }
        } else if (v.getId() == R.id.tvBack) {
            finish();
        }
    }
}
