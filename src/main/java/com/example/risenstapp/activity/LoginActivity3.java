/*
 * Shows a two-tab login form, one tab for an 18-digit identity-card number and one for a user
 * name. It validates the input, sends it as query parameters on MyApplication.LOGIN and, when
 * authenticated reports success, stores the credentials and user data and closes. onCreate fixes
 * the call order: views are bound, the head bar is styled, config may swap the selected colour,
 * setModel paints the starting tab with that colour, and setListener attaches the clicks. userType
 * (1 or 2) is shared state, read by setModel, the ID-card check and the userType query parameter.
 */
package com.example.risenstapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.RegularExpressionUtil;
import com.example.risenstapp.view.HeadBar;

public class LoginActivity3 extends CommonActivitySupport implements View.OnClickListener {

    private HeadBar headBar;
    private RelativeLayout parentMember,parentOrganization ;
    private TextView tvMember,tvOrganization ;
    private View vMemberBottom,vOrganizationBottom ;
    private TextView tvUsername, tvPwd;
    private EditText editUsername, editPwd;
    private Button btnLogin;
    private TextView tvQuestion;
    private TextView  btn_register;
    /**
     * Both hold colour resource ids, not colour values; they pass through getResources().getColor
     * or are applied as background resources.
     */
    private int defaultColor,selectedColor;
    /**
     * 1 is the identity-card tab and 2 the user-name tab; the same number is sent as the userType
     * parameter.
     */
    private int userType = 1;
    private String userName, passWord ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView so the lookups find their views.
        setContentView(R.layout.activity_login3);
        defaultColor = R.color.gray1 ;
        selectedColor = R.color.red ;
        initView();
        initHeadBar();
        // config must run before setModel, because it can replace selectedColor, which setModel
        // reads.
        config();
        setModel(userType);
        setListener();
    }

    private void initView() {
        headBar = (HeadBar)findViewById(R.id.headBar);
        parentMember = (RelativeLayout) findViewById(R.id.parent_member);
        parentOrganization = (RelativeLayout) findViewById(R.id.parent_organization);

        tvMember = (TextView) findViewById(R.id.tv_member);
        tvOrganization = (TextView) findViewById(R.id.tv_organization);
        vMemberBottom = findViewById(R.id.v_member_bottom);
        vOrganizationBottom = findViewById(R.id.v_organization_bottom);

        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvPwd = (TextView) findViewById(R.id.tv_pwd);
        editUsername = (EditText) findViewById(R.id.edit_username);
        editPwd = (EditText) findViewById(R.id.edit_pwd);
        btnLogin = (Button) findViewById(R.id.btn_login);

        tvQuestion = (TextView) findViewById(R.id.tv_question);

        btn_register = (TextView) findViewById(R.id.btn_register);
        // The register link gets its listener here, while the other views get theirs in
        // setListener; setModel keeps the link hidden in both tabs.
        btn_register.setOnClickListener(this);
    }

    private void initHeadBar(){
        headBar.setBackgroundResource(R.color.red02);
        headBar.setTitle("登录");
        headBar.setTitleTextColor(Color.parseColor("#ffffff"));
        headBar.setBackIsHide(false);
        headBar.setLeftText("", R.mipmap.icon_close1);
        headBar.setHeadBarOnclick(this);
    }

    // Per-build appearance overrides
    private void config(){
       // Only when MyApplication.CONFIGCODE equals 10058 are the head bar image, tab texts and
       // selected colour replaced, and the login button takes the new colour.
       if(MyApplication.CONFIGCODE == 10058){
            headBar.setBackgroundResource(R.mipmap.icon_headpiece);
            tvMember.setText(R.string.parent_teammember);
            tvOrganization.setText(R.string.parent_teamorganization);
            selectedColor = R.color.app_buttonblue;
            btnLogin.setBackgroundResource(selectedColor);
        }
    }

    /**
     * Highlights the chosen tab and relabels the name field. Switching tabs also clears both
     * fields, so input typed in one mode is not sent in the other. Values other than 1 or 2 only
     * reset the password label and hint.
     */
    private void setModel(int tab){
        if(tab == 1){
            tvMember.setTextColor(getResources().getColor(selectedColor) );
            vMemberBottom.setBackgroundResource(selectedColor);
            tvOrganization.setTextColor(getResources().getColor(defaultColor));
            vOrganizationBottom.setBackgroundResource(defaultColor);
            tvUsername.setText("身份证号");
            editUsername.setHint("仅支持中国国籍身份证");
            editUsername.setText("");
            editPwd.setText("");
            btn_register.setVisibility(View.GONE);

        }else if(tab == 2){
            tvMember.setTextColor(getResources().getColor(defaultColor) );
            vMemberBottom.setBackgroundResource(defaultColor);
            tvOrganization.setTextColor(getResources().getColor(selectedColor));
            vOrganizationBottom.setBackgroundResource(selectedColor);
            tvUsername.setText("用户名");
            editUsername.setHint("请输入用户名");
            editUsername.setText("");
            editPwd.setText("");
            btn_register.setVisibility(View.GONE);
        }
        tvPwd.setText("密码");
        editPwd.setHint("请输入密码");
    }

    private void setListener(){
        parentMember.setOnClickListener(this);
        parentOrganization.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvQuestion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.parent_member){
            userType = 1 ;
            setModel(userType);
        }else if(v.getId() == R.id.parent_organization){
            userType = 2 ;
            setModel(userType);
        }else if(v.getId() == R.id.btn_login){
           // Both values are trimmed, so whitespace-only input counts as empty and is rejected.
           userName = editUsername.getText().toString().trim();
           passWord = editPwd.getText().toString().trim();
            if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)){
                toast("登录信息不能为空！");
            }else{
                // Only the identity-card tab is checked, with RegularExpressionUtil.isIDCard18; a
                // failed check shows a toast and returns without sending a request.
                if(userType==1){//身份证号
                    if(!RegularExpressionUtil.isIDCard18(userName)){
                        toast("请输入正确的身份证信息");
                        return;
                    }
                }
                // Credentials are Uri-encoded, and TYPE=jsn is always added after them along with
                // the numeric tab.
                String urlAction = MyApplication.LOGIN + "?accountName="+Uri.encode(userName)+"&password="+Uri.encode(passWord)+"&TYPE=jsn&userType="+userType;
                loginAction(urlAction);
            }
        }else if(v.getId() == R.id.tv_question){
            // no action for the question link
        }else if(v.getId() == R.id.tvBack){
            finish();
        }else if(v.getId() == R.id.btn_register){
            startMyActivity(this, RegisterActivity2.class);
        }
    }

    /**
     * Starts cls with an explicit intent and no extras; this activity stays on the back stack.
     */
    private void startMyActivity(Context context, Class<?> cls){
        Intent intent = new Intent();
        intent.setClass(context, cls);
        startActivity(intent);
    }

    /**
     * Handles authenticated the same way as LoginActivity2, but each failure code always shows its
     * fixed text and ignores any server msg. Success neither sets a result nor raises refresh
     * flags before finish.
     */
    private void loginAction(final String url) {
        new StringRequestUtil(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoginModel loginModel = (LoginModel) AnalyseJsonUtil.AnalyseJson(url, response, LoginActivity3.this, "LoginModel");
                if (loginModel == null) {
                    return;
                }
                if (loginModel.authenticated == null || "".equals(loginModel.authenticated)) {
                    toast("用户信息返回错误");
                    return;
                }
                if ("0".equals(loginModel.authenticated)) {
                    toast("用户名与密码不匹配");
                } else if ("3".equals(loginModel.authenticated)) {
                    toast("短信验证码验证失败");
                } else if ("4".equals(loginModel.authenticated)) {
                    toast("用户手机不存在");
                } else if ("5".equals(loginModel.authenticated)) {
                    toast("重复用户名");
                } else if ("6".equals(loginModel.authenticated)) {
                    toast("密码过于简单");
                } else if ("-1".equals(loginModel.authenticated)) {
                    toast("该设备被禁用");
                }else if ("8".equals(loginModel.authenticated)) {
                    toast("此用户已被禁用");
                } else {
                    // The trimmed values from the last login click are stored.
                    saveUserNameAndPassWord("userName", userName);
                    saveUserNameAndPassWord("passWord", passWord);
                    saveUserInfo(loginModel.user);
                    if (loginModel.support != null) {
                        saveHelperInfo(loginModel.support);
                    }
                    finish();
                }
            }
        });

    }
}
