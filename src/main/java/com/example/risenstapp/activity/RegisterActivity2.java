/*
 * Registration screen with two modes, personal (1) and organization (2). The mode switches which
 * input rows and hints are shown, and submit reads the same four text fields in both modes.
 * setUpViewAndData loads the tab colors, inflates the layout, binds views and applies the default
 * mode. One onClick handles the mode tabs, the register button and the head bar's back control. In
 * personal mode a valid form becomes a GET query string that submitNetwork sends; on a successful
 * reply the activity closes.
 */
package com.example.risenstapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.RegularExpressionUtil;
import com.example.risenstapp.view.HeadBar;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity2 extends CommonActivitySupport implements View.OnClickListener {
    private static String TAG = "RegisterActivity2";

    private HeadBar headBar;
    private TextView tv_member,tv_organization,tv_question,tv_username,tv_pwd,tv_pwdConfirm,tv_registerCode;
    private View v_member_bottom,v_organization_bottom,view_id,view_pwd,view_pwdConfirm,view_registerCode;

    private EditText edit_username,edit_pwd,edit_pwdConfirm,edit_registerCode;
    private RelativeLayout parent_member,parent_organization,rl_id,rl_pwd,rl_pwdConfirm,rl_registerCode;
    private Button btn_register;

    //---1个人 2组织
    private int registerMode = 1;
    /**
     * Tab highlight colors for the selected and unselected mode; both are read from resources
     * before any mode is applied.
     */
    private int defaultColor,selectColor;

    /**
     * Ends with "?" so submit can append the query pairs directly after it.
     */
    private String registerUrl = MyApplication.STRURL+"/public/app/getAppCegistrationNew.action?";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        // The colors are loaded before initView because initView calls setRegisterMode, which
        // paints the tabs. Loaded any later, both fields would still be 0 and the tabs would be
        // drawn transparent.
        super.setUpViewAndData(savedInstanceState);
        defaultColor = getResources().getColor(R.color.gray1);
        selectColor = getResources().getColor(R.color.red);
        // The layout must be set before initView, since every findViewById there searches this
        // content view.
        setContentView(R.layout.activity_register2);
        initView();
        initHeadBar();
    }

    private void initView(){
        headBar = findViewById(R.id.headBar);
        tv_member = findViewById(R.id.tv_member);
        v_member_bottom = findViewById(R.id.v_member_bottom);
        parent_member = findViewById(R.id.parent_member);
        tv_organization = findViewById(R.id.tv_organization);
        v_organization_bottom = findViewById(R.id.v_organization_bottom);
        parent_organization = findViewById(R.id.parent_organization);

        tv_username = findViewById(R.id.tv_username);
        edit_username = findViewById(R.id.edit_username);
        tv_pwd = findViewById(R.id.tv_pwd);
        edit_pwd = findViewById(R.id.edit_pwd);
        tv_pwdConfirm = findViewById(R.id.tv_pwdConfirm);
        edit_pwdConfirm = findViewById(R.id.edit_pwdConfirm);
        tv_registerCode = findViewById(R.id.tv_registerCode);
        edit_registerCode = findViewById(R.id.edit_registerCode);

        btn_register = findViewById(R.id.btn_register);
        tv_question = findViewById(R.id.tv_question);


        rl_id = findViewById(R.id.rl_id);
        rl_pwd = findViewById(R.id.rl_pwd);
        rl_pwdConfirm = findViewById(R.id.rl_pwdConfirm);
        rl_registerCode = findViewById(R.id.rl_registerCode);
        view_id = findViewById(R.id.view_id);
        view_pwd = findViewById(R.id.view_pwd);
        view_pwdConfirm = findViewById(R.id.view_pwdConfirm);
        view_registerCode = findViewById(R.id.view_registerCode);

        tv_question.setVisibility(View.GONE);

        btn_register.setOnClickListener(this);
        parent_member.setOnClickListener(this);
        parent_organization.setOnClickListener(this);
        // Applies the starting mode (1) so the labels, hints and row visibility match the field's
        // default before the user taps a tab.
        setRegisterMode(registerMode);
    }

    private void initHeadBar(){
        headBar.setBackgroundResource(R.color.red02);
        headBar.setTitle("注册");
        headBar.setTitleTextColor(Color.parseColor("#ffffff"));
        headBar.setBackIsHide(false);
        headBar.setLeftText("",R.mipmap.icon_close1);
        // Head bar clicks come back to this activity's onClick, where the back control is matched
        // by its id.
        headBar.setHeadBarOnclick(this);
    }

    @Override
    public void onClick(View v) {
        // Compares view references, so each branch fires only for the exact bound view; the back
        // control lives inside HeadBar and is matched by id instead.
        if (v == btn_register){
            submit();
        }else if (v == parent_member){
            registerMode = 1;
            setRegisterMode(registerMode);
        }else if (v == parent_organization){
            registerMode = 2;
            setRegisterMode(registerMode);
        }else if (v.getId() == R.id.tvBack){
            finish();
        }
    }
    // 1个人注册 2组织注册
    private void setRegisterMode(int mode){
        // Any mode other than 1 or 2 changes nothing on screen.
        if (mode == 1){
            rl_pwdConfirm.setVisibility(View.VISIBLE);
            rl_pwd.setVisibility(View.VISIBLE);
            view_pwd.setVisibility(View.VISIBLE);
            view_pwdConfirm.setVisibility(View.VISIBLE);

            tv_username.setText("姓名");
            edit_username.setHint("请输入姓名");
            // In this mode edit_pwd takes the ID card number and edit_pwdConfirm takes the phone
            // number; submit reads them in those roles.
            edit_pwd.setHint("仅支持中国国籍身份证");
            edit_pwdConfirm.setHint("请输入手机号码");
            edit_registerCode.setHint("请输入注册码");
            tv_organization.setTextColor(defaultColor);
            v_organization_bottom.setBackgroundColor(defaultColor);

            tv_member.setTextColor(selectColor);
            v_member_bottom.setBackgroundColor(selectColor);
        }else if (mode == 2){
            // Hiding the rows leaves their text in place; submit still reads it but checks it only
            // in mode 1.
            rl_pwdConfirm.setVisibility(View.GONE);
            rl_pwd.setVisibility(View.GONE);
            view_pwd.setVisibility(View.GONE);
            view_pwdConfirm.setVisibility(View.GONE);

            tv_username.setText("团组织名称");
            edit_username.setHint("请输入团组织名称");
            edit_registerCode.setHint("请输入注册码");
            tv_organization.setTextColor(selectColor);
            v_organization_bottom.setBackgroundColor(selectColor);

            tv_member.setTextColor(defaultColor);
            v_member_bottom.setBackgroundColor(defaultColor);
        }
    }

    private void submit(){
        // All four inputs are trimmed, so input made only of spaces counts as empty in the checks
        // below.
        String name = edit_username.getText().toString().trim();
        String registerCode = edit_registerCode.getText().toString().trim();
        String id = edit_pwd.getText().toString().trim();
        String phone = edit_pwdConfirm.getText().toString().trim();

        // Checks run in a fixed order and the first failure shows one message and returns. For
        // example, if every field is filled but the ID fails isIDCard18, the phone number is never
        // checked.
        if (registerMode == 1){
            if (TextUtils.isEmpty(name)
                    || TextUtils.isEmpty(registerCode)
                    || TextUtils.isEmpty(id)
                    || TextUtils.isEmpty(phone)){
                toast("注册信息不能为空！");
                return;
            }
            if (!RegularExpressionUtil.isIDCard18(id)){
                toast("请输入正确的身份证信息");
                return;
            }
            if (!RegularExpressionUtil.isPhone(phone)){
                showToast("请输入正确的手机号码");
                return;
            }
        }else if (registerMode == 2){
            if (TextUtils.isEmpty(name)
                    || TextUtils.isEmpty(registerCode)){
                showToast("注册信息不能为空！");
                return;
            }
        }



        // Only mode 1 builds and sends a request; in mode 2, submit returns after its checks pass.
        if (registerMode == 1){
            StringBuffer sb = new StringBuffer();
            // The values are appended as typed. With name A, id N, phone P and code C, the URL is
            // registerUrl followed by
            // risenmbName=A&risenmbIdnumber=N&risenmbPhone=P&risenmbZcm=C&TYPE=jsn.
            sb.append(registerUrl)
                    .append("risenmbName=").append(name).append("&")
                    .append("risenmbIdnumber=").append(id).append("&")
                    .append("risenmbPhone=").append(phone).append("&")
                    .append("risenmbZcm=").append(registerCode).append("&")
                    .append("TYPE=jsn");
           submitNetwork(sb.toString());
        }
    }

    private void submitNetwork(String url){
        LogUtil.e(TAG,"====注册url:"+url);
        // The URL and a listener are passed to StringRequestUtil, and the listener receives the
        // response body as a string.
        new StringRequestUtil(RegisterActivity2.this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG,"====注册返回:"+response);
                JSONObject jb = null;
                try {
                    jb = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A body that is not a JSON object leaves jb null, so the reply is ignored and no
                // message is shown.
                if (jb == null){
                    return;
                }
                // optString turns a boolean true into "true", so both "success":true and
                // "success":"true" count as success. If the key is missing, optString gives "",
                // which falls through to the msg branch.
                if ("true".equals(jb.optString("success"))){
                    showToast("注册成功");
                    finish();
                }else {
                    // If msg is absent, optString gives "", so the toast shows an empty string.
                    showToast(jb.optString("msg"));
                }
            }
        });
    }
}
