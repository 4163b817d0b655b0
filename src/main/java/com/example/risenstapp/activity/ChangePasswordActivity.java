/*
 * Lets the user change their password. The three fields must all be non-empty after trimming, and
 * the new password must equal the confirmation. A request URL carrying the URL-encoded passwords
 * is then sent with StringRequestUtil, and the JSON reply is shown in a dialog. The target comes
 * from the model's tempUrl template if present, else the "url" extra, else
 * MyApplication.ResetPasswordUrl. On success, startType decides whether the app is closed and the
 * saved password cleared, or only this screen finishes.
 */
package com.example.risenstapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 *
 */
public class ChangePasswordActivity extends CommonActivitySupport implements View.OnClickListener {

    private EditText edit_password1;
    private EditText edit_password2;
    private EditText edit_password3;
    private Button btn_confirm;
    /**
     * Base URL from the "url" extra. Parameters are appended to it directly, so a base ending in
     * "?" gives "...?pendingUserUuid=...".
     */
    private String pwdUrl;
    /**
     * Template from viewData.ds_Main.tempUrl with [this.oldPwd], [this.newPwd] and [this.cfmPwd]
     * placeholders; when set, it takes precedence over both other URL sources.
     */
    private String entirePwdUrl;
    //传过来的判断
    private int startType = -1;
    /**
     * 顶部布局控件
     */
    private HeadBar headBar;

    /**
     * Parsed from the "model" extra. A null value means the default head bar, and a back button
     * that simply finishes.
     */
    private ConfigModel mConfigModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.layout_changepassword);
        edit_password1 = (EditText) findViewById(R.id.edit_oldpassword);

        edit_password2 = (EditText) findViewById(R.id.edit_newpassword);
        edit_password3 = (EditText) findViewById(R.id.edit_confirmpassword);
        headBar = (HeadBar) findViewById(R.id.HeadBra);
        btn_confirm = (Button) findViewById(R.id.btn_selected);
        btn_confirm.setOnClickListener(this);
        if(getIntent().hasExtra("url")){
         pwdUrl = getIntent().getStringExtra("url");
        }
        if(getIntent().hasExtra("startType")) {
            startType = getIntent().getIntExtra("startType",-1);
        }
        String modelStr = getIntent().getStringExtra("model");
        // Without a model, the title and back button are set locally, and no tempUrl template can
        // apply.
        if (!StringUtil.isEmpty(modelStr)) {
            mConfigModel = new Gson().fromJson(modelStr, ConfigModel.class);
            headBar.setTopInfo(mConfigModel.viewDesign.top);
            headBar.setHeadBarOnclick(this);
            if(!StringUtil.isEmpty(mConfigModel.viewData.ds_Main.tempUrl)){
                entirePwdUrl = mConfigModel.viewData.ds_Main.tempUrl;
            }
        } else {
            headBar.setTitle("修改密码");
            headBar.setBackIsHide(false);
        }
        headBar.setHeadBarOnclick(this);
        // Look tweaks for particular CONFIGCODE values: a back icon, a red confirm button, or a
        // visible password-rule hint.
        if (MyApplication.CONFIGCODE == 10068) {
            headBar.setLeftText("", R.mipmap.icon_back);
        }
        if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10023) {
            btn_confirm.setBackgroundColor(Color.RED);
        }
        if (MyApplication.CONFIGCODE == 10047) {
            TextView tvWarn = (TextView) findViewById(R.id.tv_warn);
            tvWarn.setVisibility(View.VISIBLE);
            tvWarn.setText("注：密码必须6位以上，且含有数字和字母！");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_selected) {
            final String oldpassword = edit_password1.getText().toString().trim();
            final String newpassword = edit_password2.getText().toString().trim();
            String confirmpassword = edit_password3.getText().toString().trim();
            // Checks use the trimmed text, so a field of only spaces counts as empty and outer
            // spaces never reach the server.
            if ("".equals(oldpassword) || "".equals(newpassword) || "".equals(confirmpassword)) {
                new AlertDialog.Builder(this).setTitle("提示").setMessage("密码不能为空！").setNegativeButton("确定", null).show();
            } else {
                if (!newpassword.equals(confirmpassword)) {
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("两次输入的密码不一致！").setNegativeButton("确定", null).show();
                } else {
                    String url="";
                    // Uri.encode escapes reserved characters, so a password like "a&b=c" is sent
                    // as "a%26b%3Dc" and cannot split the query string.
                    String encodedOldPwd = Uri.encode(oldpassword);
                    String encodedNewPwd = Uri.encode(newpassword);
                    String encodedCfmPwd = Uri.encode(confirmpassword);
                    if(StringUtil.isEmpty(entirePwdUrl)) {
                        if (TextUtils.isEmpty(pwdUrl)) {
                            // The UUID is encoded as well. A base ending in "?" gives
                            // "...?pendingUserUuid=U&oldPwd=O&newPwd=N", followed by the confirm
                            // parameter.
                            url = MyApplication.ResetPasswordUrl + "pendingUserUuid=" + Uri.encode(MyApplication.getUuid()) + "&oldPwd="
                                    + encodedOldPwd + "&newPwd=" + encodedNewPwd;
                            // These CONFIGCODE values send the confirmation as cfmPwds and all
                            // others as cfmPwd; the same choice is repeated for the "url" extra
                            // below.
                            if (MyApplication.CONFIGCODE == 10037 || MyApplication.CONFIGCODE == 10033 || MyApplication.CONFIGCODE == 10051
                                    || MyApplication.CONFIGCODE == 10068) {
                                url = url + "&cfmPwds=" + encodedCfmPwd;
                            } else {
                                url = url + "&cfmPwd=" + encodedCfmPwd;
                            }
                        } else {
                            url = pwdUrl + "pendingUserUuid=" + Uri.encode(MyApplication.getUuid()) + "&oldPwd="
                                    + encodedOldPwd + "&newPwd=" + encodedNewPwd;
                            if (MyApplication.CONFIGCODE == 10037 || MyApplication.CONFIGCODE == 10033 || MyApplication.CONFIGCODE == 10051
                                    || MyApplication.CONFIGCODE == 10068) {
                                url = url + "&cfmPwds=" + encodedCfmPwd;
                            } else {
                                url = url + "&cfmPwd=" + encodedCfmPwd;
                            }

                        }
                    }else{
                        // 保留模板中的占位符，以便再次提交时仍可替换
                        String filledPwdUrl = entirePwdUrl.replace("[this.oldPwd]",encodedOldPwd);
                        filledPwdUrl = filledPwdUrl.replace("[this.newPwd]",encodedNewPwd);
                        filledPwdUrl = filledPwdUrl.replace("[this.cfmPwd]",encodedCfmPwd);
                        // The filled template, with the encoded passwords already substituted, is
                        // passed through getHttpUrl to get the final request URL.
                        url = getHttpUrl(filledPwdUrl);
                    }
                    new StringRequestUtil(this, url, new com.android.volley.Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // StringRequestUtil.dialog is a static field that may be null, so it
                            // is dismissed only when present, before any result dialog is shown.
                            if (StringRequestUtil.dialog != null) {
                                StringRequestUtil.dialog.dismiss();
                            }
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Only a result of exactly the string "false" counts as failure; a
                                // missing result or any other value takes the success path. Both
                                // paths read msg, so a reply without it throws JSONException and
                                // ends in the parse-error dialog.
                                if (obj.has("result") && "false".equals(obj.getString("result"))) {
                                    new AlertDialog.Builder(ChangePasswordActivity.this).setTitle("提示")
                                            .setMessage(obj.getString("msg")).setNegativeButton("确定", null).show();
                                } else {
                                    new AlertDialog.Builder(ChangePasswordActivity.this).setTitle("提示")
                                            .setMessage(obj.getString("msg")).setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // A startType of -1 (no extra, or -1 passed) means a
                                            // full logout: a close broadcast is sent, the saved
                                            // password is blanked and the app exits. In every case
                                            // this screen then finishes.
                                            if(startType == -1){
                                                Intent intent = new Intent("com.risen.close");
                                                sendBroadcast(intent);
                                                saveUserNameAndPassWord("passWord", "");
                                                exitAppNoDialog(ChangePasswordActivity.this);
                                            }
                                            ChangePasswordActivity.this.finish();
                                        }
                                    }).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                new AlertDialog.Builder(ChangePasswordActivity.this).setTitle("提示").setMessage("数据解析出错")
                                        .setNegativeButton("确定", null).show();
                            }
                        }
                    });
                }

            }
        } else if (v.getId() == R.id.tvBack) {
            // With no model, back just finishes. Otherwise the configured left-button action runs
            // with its caption, menus and template id.
            if(mConfigModel == null){
                finish();
            }else{
                actionUtil.setOnclick(mConfigModel.viewDesign.top.leftButton.onClick, mConfigModel.viewDesign.top.leftButton.caption,
                        mConfigModel.viewDesign.menus, "", mConfigModel.viewTemplate.id);
            }

        }
    }
}
