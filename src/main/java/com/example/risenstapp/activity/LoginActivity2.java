/*
 * Shows a login form with two tabs, phone-number mode and account mode, and sends the entered
 * credentials as query parameters on MyApplication.LOGIN through StringRequestUtil. On success it
 * stores the user data, may start ChatService, raises the home screen refresh flags and closes
 * itself. init wires every clickable view to onClick, which switches mode via setModel, builds the
 * login URL, requests a verification code or toggles password visibility. userType is the shared
 * state: it picks the labels in setModel and decides whether registercode is appended. The Handler
 * and the count field together disable the code button for a countdown after a successful code
 * request.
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
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.HomeActivityFragmentUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.HeadBar;
import com.lorvinia.service.ChatService;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity2 extends CommonActivitySupport implements View.OnClickListener {
    private HeadBar headBar;
    private RelativeLayout layout1, layout2;
    private TextView tv_userName, tv_password, tvTitle1, tvTitle2;
    private View vBottom1, vBottom2;
    private EditText edit_userName, edit_pass;
    private Button btn_getCode, btn_login,btn_sh;
    private String userName, passWord;
    /**
     * Current login mode, either "2" (the phone-number tab, shown first) or "1" (the account tab);
     * setModel handles only these two values.
     */
    private String userType = "2";
    /**
     * True while the password is drawn in plain text; only the btnSH branch of onClick flips it.
     */
    boolean isPasswordSH = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_login2);
        init();
    }

    /**
     * Binds the views, registers this activity as click listener for the tabs, buttons and head
     * bar, styles the head bar, and applies the starting mode from userType.
     */
    private void init() {
        headBar = (HeadBar) findViewById(R.id.headBar1);
        layout1 = (RelativeLayout) findViewById(R.id.layout_part1);
        layout2 = (RelativeLayout) findViewById(R.id.layout_part2);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_password = (TextView) findViewById(R.id.tv_password);
        tvTitle1 = (TextView) findViewById(R.id.tvTitle1);
        tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
        vBottom1 = findViewById(R.id.vBottom);
        vBottom2 = findViewById(R.id.vBottom2);
        edit_userName = (EditText) findViewById(R.id.edit_userName);
        edit_pass = (EditText) findViewById(R.id.edit_pass);
        btn_getCode = (Button) findViewById(R.id.btn_getCode);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_sh = (Button) findViewById(R.id.btnSH);
        btn_sh.setOnClickListener(this);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_getCode.setOnClickListener(this);
        headBar.setBackgroundResource(R.mipmap.shading);
        headBar.setTitle("登录");
        headBar.setTitleTextColor(Color.parseColor("#ffffff"));
        headBar.setBackIsHide(false);
        headBar.setLeftText("", R.mipmap.icon_close1);
        // Head bar clicks are routed to onClick too, where the R.id.tvBack branch finishes the
        // activity.
        headBar.setHeadBarOnclick(this);

        setModel(userType);
    }

    /**
     * Restyles the two tab headers so the selected one gets red text and a red underline and the
     * other gets black text with a white underline, then relabels the fields. Both modes set
     * masked password input and keep the code button hidden. Any type other than "1" or "2" leaves
     * the views unchanged.
     */
    private void setModel(String type) {
        if ("1".equals(type)) {
            tvTitle1.setTextColor(Color.parseColor("#000000"));
            vBottom1.setBackgroundColor(Color.parseColor("#ffffff"));
            tvTitle2.setTextColor(Color.parseColor("#cb131a"));
            vBottom2.setBackgroundColor(Color.parseColor("#cb131a"));
            tv_userName.setText("账号");
            edit_userName.setHint("请输入帐号");
            tv_password.setText("密码");
            edit_pass.setHint("请输入密码");
            edit_pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            btn_getCode.setVisibility(View.GONE);
        } else if ("2".equals(type)) {
            tvTitle1.setTextColor(Color.parseColor("#cb131a"));
            vBottom1.setBackgroundColor(Color.parseColor("#cb131a"));
            tvTitle2.setTextColor(Color.parseColor("#000000"));
            vBottom2.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_userName.setText("手机号");
            edit_userName.setHint("仅支持中国大陆手机");
            tv_password.setText(" 密 码 ");
            edit_pass.setHint("请输入密码");
            edit_pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            btn_getCode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the branches below compare view ids, so a view
        // matching none of them is ignored here.
        super.onClick(v);
        // layout1 selects mode "2" and layout2 selects mode "1", the reverse of their numbering.
        if(v.getId() == layout1.getId()){
            userType = "2";
            setModel(userType);
        }else if(v.getId() == layout2.getId()){
            userType = "1";
            setModel(userType);
        }else if (v.getId() == btn_login.getId()) {
            userName = edit_userName.getText().toString();
            passWord = edit_pass.getText().toString();
            // Values are not trimmed, so a single space counts as input and is sent as it is.
            if (!"".equals(userName) && !"".equals(passWord)) {
                // Each credential goes through Uri.encode, so characters such as & or = in a
                // password stay inside their parameter. The device fields come from inherited
                // helper methods.
                String urlAction = MyApplication.LOGIN + "?user="+Uri.encode(userName)+"&password="+Uri.encode(passWord)+"&deviceid=" + getAndroidId() + "&os=android&osver=" + getRelease() + "&model=" + getModel() + "&pushid=" + MyApplication.CHANNELID;
                if("2".equals(userType)){//手机号
                    // In phone mode the password field's text is also sent a second time as
                    // registercode.
                    urlAction = urlAction+"&registercode="+Uri.encode(edit_pass.getText().toString());
                }
                loginAction(urlAction);
            } else {
                showDialog("登录信息不能为空！");
            }
        } else if(v.getId() == btn_getCode.getId()){
            // The phone number is trimmed here; whether the countdown starts depends on the
            // response handled in getCode.
            getCode(edit_userName.getText().toString().trim());
        }else if(v.getId() == R.id.tvBack){
            finish();
        }else if(v.getId() == R.id.btnSH){
            // Swapping the transformation method keeps the typed text and changes only how it is
            // drawn.
            if(isPasswordSH){
                btn_sh.setBackgroundResource(R.mipmap.icon_passwordhidd);
                edit_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isPasswordSH = false;
            }else{
                btn_sh.setBackgroundResource(R.mipmap.icon_passwordshow);
                edit_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isPasswordSH = true;
            }
        }
    }

    /**
     * Seconds left in the resend countdown. It is set back to 59 when it reaches zero, so the next
     * request starts over.
     */
    private int count = 59;
    // Counts down the resend button once per second after a code was sent
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message with what 0 shows the current count, decrements it and posts itself
            // again one second later. A full run shows 59S down to 1S, then re-enables the button
            // with the retry text.
            if (msg.what == 0) {
                if (count > 0) {
                    btn_getCode.setEnabled(false);
                    btn_getCode.setText(count-- + "S");
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    count = 59;
                    btn_getCode.setEnabled(true);
                    btn_getCode.setText("重新获取");
                }
            }
        }
    };

    /**
     * Requests a verification code for the given phone. The countdown starts only when the JSON
     * field success is the string "true"; a non-empty server msg replaces the default failure text
     * in the toast.
     */
    private void getCode(String phone){
        String urlAction = "http://203.0.113.10:8080/public/app/sendVFCode.action?userName="+Uri.encode(phone);
        new StringRequestUtil(this,urlAction,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("LoginActivity2","====验证码返回:"+response);
                String errMsg = "获取验证码失败";
                // When StringUtil.judgeJson returns "0", the response is dropped without a toast.
                if("0".equals(StringUtil.judgeJson(response))){
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    String success = object.optString("success");
                    if(!TextUtils.isEmpty(object.optString("msg"))){
                        errMsg = object.optString("msg");
                    }
                    if("true".equals(success)){
                        handler.sendEmptyMessage(0);
                    }else{
                        toast(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast(errMsg);
                }
            }
        });

    }

    /**
     * 登录成功、关闭本页之前调用(子类如 LoginActivity 在此通知等待登录的界面)
     */
    protected void onLoginSuccess() {
    }

    /**
     * Sends the login URL and reads the parsed LoginModel. The authenticated values 0, 3, 4, 5, 6,
     * -1 and 8 each toast the server msg or a fixed default; every other non-empty value counts as
     * success.
     */
    private void loginAction(final String url) {
        // Only the part before ? is logged, which keeps the encoded credentials out of this log
        // line.
        LogUtil.d("LogActivity2","====登录url:"+url.split("\\?")[0]);
        new StringRequestUtil(this, url, new Response.Listener<String>() {
            @SuppressLint("NewApi")
            @Override
            public void onResponse(String response) {
                LogUtil.d("login",response);
                LoginModel loginModel = (LoginModel) AnalyseJsonUtil.AnalyseJson(url, response, LoginActivity2.this, "LoginModel");
                // A null model ends handling, and this method shows no toast.
                if (loginModel == null) {
                    return;
                }
                if (loginModel.authenticated == null || "".equals(loginModel.authenticated)) {
                    toast("用户信息返回错误");
                    return;
                }
                if ("0".equals(loginModel.authenticated)) {
                    String errorMsg = dealErrorMessage(loginModel, "用户名与密码不匹配");
                    toast(errorMsg);
                } else if ("3".equals(loginModel.authenticated)) {
                    String errorMsg = dealErrorMessage(loginModel, "短信验证码验证失败");
                    toast(errorMsg);
                } else if ("4".equals(loginModel.authenticated)) {
                    String errorMsg = dealErrorMessage(loginModel, "用户手机不存在");
                    toast(errorMsg);
                } else if ("5".equals(loginModel.authenticated)) {
                    String errorMsg = dealErrorMessage(loginModel, "重复用户名");
                    toast(errorMsg);
                } else if ("6".equals(loginModel.authenticated)) {
                    String errorMsg = dealErrorMessage(loginModel, "密码过于简单");
                    toast(errorMsg);
                } else if ("-1".equals(loginModel.authenticated)) {
                    String errorMsg = dealErrorMessage(loginModel, "该设备被禁用");
                    toast(errorMsg);
                }else if ("8".equals(loginModel.authenticated)) {
                    String errorMsg = dealErrorMessage(loginModel, "此用户已被禁用");
                    toast(errorMsg);
                } else {
                    // The stored values are the untrimmed strings captured at click time, not the
                    // current field contents.
                    saveUserNameAndPassWord("userName", userName);
                    saveUserNameAndPassWord("passWord", passWord);
                    saveUserInfo(loginModel.user);
                    if (loginModel.support != null) {
                        saveHelperInfo(loginModel.support);
                    }
                    // ChatService starts only when MyApplication.CONFIGZWTCODE equals 10000, and
                    // it receives MyApplication.getId() as its userName extra.
                    if (MyApplication.CONFIGZWTCODE == 10000) {

                        Intent service=new Intent(LoginActivity2.this, ChatService.class);
                        service.putExtra("userName",MyApplication.getId());
                        startService(service);
                    }
                    // The caller receives result code 250 when this activity finishes after a
                    // successful login.
                    setResult(250);
                // When HomeActivityFragmentUtil.fragmentInActivityModel is 1, all four static
                // refresh flags on HomePageActivity are set to true.
                if(HomeActivityFragmentUtil.fragmentInActivityModel == 1){
                  HomePageActivity.isApplicationRefreshData = true;
                    HomePageActivity.isMyCenterRefreshData = true;
                    HomePageActivity.isTabFormRefreshData = true;
                    HomePageActivity.isListFormRefreshData = true;
                }
                    // The hook runs before finish, so a subclass can act while this activity is
                    // still alive.
                    onLoginSuccess();
                    finish();

                }
            }

            // Prefers a non-empty server msg over the supplied default. For example, authenticated
            // "0" with an empty msg shows the mismatch default.
            private String dealErrorMessage(LoginModel loginModel, String errDefaultMsg) {
                if (!StringUtil.isEmpty(loginModel.msg)) {
                    return loginModel.msg;
                } else {
                    return errDefaultMsg;
                }
            }
        });
    }
}
