/*
 * Handles account activation: the user enters a phone number, requests a verification code, then
 * submits the code. Both buttons send the same REGISTER query with device details; the code
 * request leaves registercode empty and the submit sends the entered code. The response's verified
 * value chooses the outcome, and only the submit path passes the entered values on to
 * SetPasswordActivity. A Timer ticking once per second posts the remaining seconds to a Handler
 * that counts down on the code button and enables it again when the countdown ends.
 */
package com.example.risenstapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends CommonActivitySupport {

    private HeadBar head;
    private EditText edit_userName, edit_password;
    private Button btn_code, btn_sure;
    private Timer timer = null;
    /**
     * Countdown seconds, decremented on the timer thread and reset to 60 by the handler when the
     * count goes below zero.
     */
    private int date = 60;
    /**
     * Created with the no-argument constructor in init, so it runs on the main thread's looper and
     * can change views for messages sent from the timer thread.
     */
    private Handler handler = null;

    /**
     * Kept in fields so the submit listener can pass the same values to SetPasswordActivity.
     */
    private String usercode = "";
    private String registercode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        head = findViewById(R.id.headBar);
        edit_userName = findViewById(R.id.edit_phone1);
        edit_password = findViewById(R.id.edit_code);
        btn_code = findViewById(R.id.btn_code);
        btn_sure = findViewById(R.id.btn_sure);

        //根据configcode不同界面不同颜色
        if (10016 == MyApplication.CONFIGCODE) {
            // Configuration 10016 accepts plain text instead of the layout's input type.
            edit_userName.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Configuration 10036 uses a red header with white text; every other configuration gets a
        // light blue code button and a white header with a black title.
        if(MyApplication.CONFIGCODE!=10036){
            btn_code.setBackgroundColor(Color.parseColor("#ADD8E6"));
            btn_sure.setBackgroundResource(R.mipmap.bg_login_btn);

            head.setBackground(Color.parseColor("#FFFFFF"));
            head.setTitleTextColor(Color.parseColor("#000000"));
        }else{
            head.setBackground(getResources().getColor(R.color.red01));
            head.setTitleTextColor(Color.parseColor("#ffffff"));
            head.setLeftTextColor(Color.parseColor("#ffffff"));
        }

        if (getIntent() != null) {
            if (getIntent().hasExtra("phoneNumber")) {
                edit_userName.setText(getIntent().getStringExtra("phoneNumber"));
            }
        }


        head.setTitle("注册");
        head.setBackIsHide(false);
        head.setLeftText("返回", 0);
        head.setHeadBarOnclick(this);
        btn_sure.setOnClickListener(this);
        btn_code.setOnClickListener(this);


        // msg.what is the remaining seconds: 59 shows "重新发送(59s)" and so on down to 0, which still
        // shows a disabled button; -1 ends the countdown.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (msg.what >= 0) {
                    btn_code.setEnabled(false);
                    btn_code.setText("重新发送(" + msg.what + "s)");
                    btn_code.setBackgroundColor(getResources().getColor(R.color.gray_bg));
                    btn_code.setTextColor(getResources().getColor(R.color.bg_fgx));
                } else {
                    // Cancelling first stops further ticks before date is reset to 60.
                    timer.cancel();
                    date = 60;
                    btn_code.setEnabled(true);
                    btn_code.setText("验证码");
                    // The re-enabled button follows the same color split as init.
                    if( MyApplication.CONFIGCODE != 10036){

                        btn_code.setBackgroundColor(Color.parseColor("#ADD8E6"));
                    }else{

                        btn_code.setBackgroundColor(Color.parseColor("#ff0000"));
                    }
                    btn_code.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_code){
            usercode = edit_userName.getText().toString().trim();

            if ("".equals(usercode)) {
                toast("手机号不能为空！");
                return;
            }


            // The phone number and model are URL-encoded into the query. An empty registercode
            // asks the server to send a code.
            String url = MyApplication.REGISTER +
                    "usercode="+Uri.encode(usercode)+
                    "&deviceid="+getAndroidId()+
                    "&os=android&osver="+getRelease()+
                    "&model="+Uri.encode(String.valueOf(getModel()))+
                    "&appver="+getCurrentVersion()+
                    "&pushid="+MyApplication.CHANNELID+
                    "&registercode=";
            new StringRequestUtil(RegisterActivity.this, url, new Response.Listener<String>() {
                @SuppressLint("NewApi")
                @Override
                public void onResponse(String response) {
                    // Here verified "1" means the code was sent and starts the countdown, and "3"
                    // opens SetPasswordActivity with no extras; a value not listed shows nothing.
                    LoginModel loginModel = (LoginModel) AnalyseJsonUtil.AnalyseJson(url, response, RegisterActivity.this,"LoginModel");

                    if("0".equals(loginModel.verified)){
                        toast("该用户不存在，无法注册！");
                        return;
                    }
                    if("1".equals(loginModel.verified)){
                        codeTimer();
                        return;
                    }
                    if("2".equals(loginModel.verified)){
                        toast("验证码不匹配，重新验证");
                        return;
                    }
                    if("3".equals(loginModel.verified)){
                        toast("验证成功，需初始化密码");
                        Intent intent = new Intent(RegisterActivity.this,SetPasswordActivity.class);
                        startActivity(intent);
                        return;
                    }
                    if("4".equals(loginModel.verified)){
                        toast("初始化密码失败");
                        return;
                    }
                    if("8".equals(loginModel.verified)){
                        toast("激活成功");
                        return;
                    }
                }
            });
        }else if (v.getId() == R.id.btn_sure){
            usercode = edit_userName.getText().toString().trim();
            registercode = edit_password.getText().toString().trim();

            if ("".equals(usercode)) {
                toast("手机号不能为空！");
                return;
            }
            if ("".equals(registercode)) {
                toast("验证码不能为空！");
                return;
            }

            // The same query as the code request, now carrying the entered code in registercode.
            String url = MyApplication.REGISTER +
                    "usercode="+Uri.encode(usercode)+
                    "&deviceid="+getAndroidId()+
                    "&os=android&osver="+getRelease()+
                    "&model="+Uri.encode(String.valueOf(getModel()))+
                    "&appver="+getCurrentVersion()+
                    "&pushid="+MyApplication.CHANNELID+
                    "&registercode="+registercode;
            new StringRequestUtil(RegisterActivity.this, url, new Response.Listener<String>() {
                @SuppressLint("NewApi")
                @Override
                public void onResponse(String response) {
                    LoginModel loginModel = (LoginModel) AnalyseJsonUtil.AnalyseJson(url, response, RegisterActivity.this,"LoginModel");

                    if("0".equals(loginModel.verified)){
                        toast("该用户不存在，无法注册！");
                        return;
                    }
                    if("1".equals(loginModel.verified)){
                        toast("发送验证码，需要验证");
                        return;
                    }
                    if("2".equals(loginModel.verified)){
                        toast("验证码不匹配，重新验证");
                        return;
                    }
                    // On "3" the phone number and code go on to SetPasswordActivity as extras.
                    if("3".equals(loginModel.verified)){
                        Intent intent = new Intent(RegisterActivity.this, SetPasswordActivity.class);
                        intent.putExtra("usercode",usercode);
                        intent.putExtra("registercode",registercode);
                        startActivity(intent);
                        return;
                    }
                    if("4".equals(loginModel.verified)){
                        toast("初始化密码失败");
                        return;
                    }
                    if("8".equals(loginModel.verified)){
                        toast("激活成功");
                        return;
                    }
                }
            });
        } else if (v.getId() == R.id.tvBack) {
            finish();
        }

    }

    //timer
    private void codeTimer() {
        //1.timer初始化
        //2.设置task
        //3.设置规则
        //4.执行task
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        // The first tick comes after 10 ms and then every 1000 ms, so the button leaves its
        // disabled state about 61 seconds after the code is sent.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread; the new value goes to the handler as the message's
                // what field.
                date--;
                //发送消息，通知handler
                handler.sendEmptyMessage(date);
            }
        }, 10, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks once the screen is destroyed so no more countdown messages are sent.
        if (timer != null) {
            timer.cancel();
        }
    }


}
