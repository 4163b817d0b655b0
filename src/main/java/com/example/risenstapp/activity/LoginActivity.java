/*
 * Builds on LoginActivity2's setup and overrides its onLoginSuccess hook.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.api.RisenBroadcastAction;
import com.example.risenstapp.util.Constants;

/**
 * 本版本的登录页：登录与 LoginActivity2 相同；另可带入激活后设置的账号密码(usercode/password)，
 * 可进入激活页，登录成功后通知等待登录的界面，带有首页配置(RSUIViewVD_ID)时进入首页。
 */
public class LoginActivity extends LoginActivity2 {

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        // Runs first, because the lookups below expect the parent to have set up the login layout.
        super.setUpViewAndData(savedInstanceState);
        final EditText editUserName = (EditText) findViewById(R.id.edit_userName);
        // The password is filled only when usercode is present; a missing password extra leaves
        // that field empty, since TextView treats null text as empty.
        if (getIntent().hasExtra("usercode")) {
            editUserName.setText(getIntent().getStringExtra("usercode"));
            ((EditText) findViewById(R.id.edit_pass)).setText(getIntent().getStringExtra("password"));
        }
        TextView tvRegister = (TextView) findViewById(R.id.tv_register);
        tvRegister.setVisibility(View.VISIBLE);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // The user name is read and trimmed at click time, so later edits are included,
                // and it is sent as phoneNumber.
                intent.putExtra("phoneNumber", editUserName.getText().toString().trim());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onLoginSuccess() {
        // Set before the broadcast, so receivers that check Constants.isLogin already see true.
        Constants.isLogin = true;
        sendBroadcast(new Intent(RisenBroadcastAction.LOGIN_SUCCESS));
        // Without RSUIViewVD_ID nothing more happens here, and this method does not finish the
        // page.
        if (getIntent().hasExtra("RSUIViewVD_ID")) {
            Intent intent = new Intent(this, HomePageActivity.class);
            intent.putExtra("RSUIViewVD_ID", getIntent().getStringExtra("RSUIViewVD_ID"));
            startActivity(intent);
        }
    }
}
