/*
 * Robolectric tests of the app start and the account flows, driven as a user would drive them
 * through AppHost: taps on visible text, field entry through submit, and polling waits on toasts,
 * alerts and the top activity. The local server started in startServer answers the login,
 * password, SMS activation, registration and code-login requests. call reads its rows to confirm
 * what was stored. login and loginHere reach the login screen from the settings tab and return
 * once the home shows 修改密码, so tests needing a signed-in user start from there. MyApplication's
 * static session values show whether a login or logout took effect.
 */
package com.example.risenstapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.config.bottommenu.NavButtonsModel;
import com.example.risnestapp_wxdj.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, and the account jobs reached from it on the stand-in's users: login, logout, password, activation. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void startShowsTheHomePageOfTheRootConfig() throws Exception {
        AppHost host = AppHost.launch();
        host.waitForScreen(HomePageActivity.class);
        // describe's output is the failure message, so a miss prints what the screen did show.
        assertTrue(AppHost.describe(host.top()), host.waitForText("单位通讯录"));
        String shown = AppHost.describe(host.top());
        assertTrue(shown, shown.contains("工作台"));
        // Every bottom tab title in the loaded model must appear in the rendered text.
        for (NavButtonsModel tab : HomePageActivity.model.viewDesign.bottomMenus.navButtons) {
            assertTrue(tab.title, shown.contains(tab.title));
        }
        // the home's data (its tiles) is shown: no loading dialog stays over it
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void loginFromTheSettingsTabChecksItsFieldsAndRefreshesTheTab() throws Exception {
        AppHost host = AppHost.launch();
        host.click("设置");
        host.click("登录/注册");
        Activity login = host.waitForScreen(LoginActivity.class);
        // An empty submit is answered by an alert that is checked at once, without waiting.
        submit(host, login, R.id.btn_login);
        assertEquals("登录信息不能为空！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A wrong password is rejected by the server, so its toast needs a wait.
        submit(host, login, R.id.btn_login, R.id.edit_userName, "13800000001", R.id.edit_pass, "000000");
        assertTrue(host.waitFor(() -> "用户名与密码不匹配".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Only the password is retyped; the username from the previous submit stays in its field.
        submit(host, login, R.id.btn_login, R.id.edit_pass, "123456");
        host.waitForScreen(HomePageActivity.class);
        assertTrue(AppHost.describe(host.top()), host.waitForText("张三"));
        // The session uuid is checked directly after the home shows the user's name.
        assertEquals("U001", MyApplication.getUuid());
    }

    @Test
    public void logoutClearsTheSessionAndGoesBackToTheStart() throws Exception {
        AppHost host = login("zhangsan", "123456");
        host.click("退出登录");
        host.click("确定");
        // IndexActivity must be among the activities the host has seen opened since the logout.
        assertTrue(host.opened.contains(IndexActivity.class));
        // After logout the uuid and userName read as empty strings, not null.
        assertEquals("", MyApplication.getUuid());
        assertEquals("", MyApplication.getUserInfoValue("userName"));
    }

    @Test
    public void changedPasswordIsCheckedAndWorksAtTheNextLogin() throws Exception {
        AppHost host = login("zhouba", "888888");
        host.click("修改密码");
        Activity change = host.waitForScreen(ChangePasswordActivity.class);
        // New and confirm differ (abc123 vs abc124); this alert is checked without a wait.
        submit(host, change, R.id.btn_selected, R.id.edit_oldpassword, "888888", R.id.edit_newpassword, "abc123", R.id.edit_confirmpassword, "abc124");
        assertEquals("两次输入的密码不一致！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // With confirm now matching but the old password wrong, the server's refusal comes back as
        // an alert, hence the wait.
        submit(host, change, R.id.btn_selected, R.id.edit_oldpassword, "111111", R.id.edit_confirmpassword, "abc123");
        assertTrue(host.waitFor(() -> "原密码错误".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 5000));
        // Only the old password is corrected; new and confirm keep abc123 from the earlier
        // submits.
        submit(host, change, R.id.btn_selected, R.id.edit_oldpassword, "888888");
        assertTrue(host.waitFor(() -> "密码修改成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 5000));
        host.click("确定");
        // Confirming the success alert goes back to the start; logging in with abc123 afterwards
        // proves the new password took effect.
        assertTrue(host.opened.contains(IndexActivity.class));
        host.waitForScreen(HomePageActivity.class);
        loginHere(host, "zhouba", "abc123");
    }

    @Test
    public void activationBySmsCodeSetsThePasswordToLogInWith() throws Exception {
        AppHost host = AppHost.launch();
        host.click("设置");
        host.click("登录/注册");
        host.click("激活账号");
        Activity register = host.waitForScreen(RegisterActivity.class);
        submit(host, register, R.id.btn_code, R.id.edit_phone1, "13800000003");
        // The server keeps the code it sent, and the test reads it from AppHost.server() in place
        // of an SMS.
        assertTrue(host.waitFor(() -> AppHost.server().smsCode("13800000003") != null, 5000));
        submit(host, register, R.id.btn_sure, R.id.edit_code, AppHost.server().smsCode("13800000003"));
        Activity set = host.waitForScreen(SetPasswordActivity.class);
        // wu123 has five characters, one short of the six the screen requires.
        submit(host, set, R.id.btn_login, R.id.edit_psd1, "wu123", R.id.edit_psd2, "wu123");
        assertEquals("密码小于6位", ShadowToast.getTextOfLatestToast());
        submit(host, set, R.id.btn_login, R.id.edit_psd1, "wu#12345", R.id.edit_psd2, "wu12346");
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        submit(host, set, R.id.btn_login, R.id.edit_psd2, "wu#12345"); // a '#' the request must carry as written
        // Activation ends on the login screen with the phone already filled in. The submit that
        // follows types nothing and relies on what the screen already holds.
        Activity login = host.waitForScreen(LoginActivity.class);
        assertEquals("13800000003", ((EditText) login.findViewById(R.id.edit_userName)).getText().toString());
        submit(host, login, R.id.btn_login);
        assertTrue(host.waitFor(() -> "U003".equals(MyApplication.getUuid()), 5000));
        host.waitForScreen(HomePageActivity.class);
        assertTrue(AppHost.describe(host.top()), host.waitForText("王五"));
        assertEquals(1, host.stack.size()); // Back leaves the app: no activation or login screen under the home
    }

    @Test
    public void registrationWithACodeChecksTheFieldsAndCreatesTheAccount() throws Exception {
        AppHost host = AppHost.open(RegisterActivity2.class, new Intent());
        Activity register = host.top();
        // The first attempt has an ID number the app rejects; the retry changes only that field.
        submit(host, register, R.id.btn_register, R.id.edit_username, "孙九", R.id.edit_pwd, "110105194913310021",
                R.id.edit_pwdConfirm, "13800000009", R.id.edit_registerCode, "ZC2024001");
        assertEquals("请输入正确的身份证信息", ShadowToast.getTextOfLatestToast());
        submit(host, register, R.id.btn_register, R.id.edit_pwd, "11010519491231002X");
        // A successful registration finishes the screen, and the 注册成功 toast follows.
        assertTrue(host.waitFor(() -> register.isFinishing(), 5000));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // A fresh screen with the same phone and a new code must be refused as already registered.
        host = AppHost.open(RegisterActivity2.class, new Intent());
        submit(host, host.top(), R.id.btn_register, R.id.edit_username, "孙九", R.id.edit_pwd, "11010519491231002X",
                R.id.edit_pwdConfirm, "13800000009", R.id.edit_registerCode, "ZC2024002");
        assertTrue(host.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void appLoginScreenFromAScannedCodeConfirmsOnTheServer() throws Exception {
        AppHost host = AppHost.launch();
        HomePageActivity home = host.waitForScreen(HomePageActivity.class);
        // what the scanner returns for a computer's login code (CommonActivitySupport request 103)
        home.onActivityResult(103, Activity.RESULT_OK, new Intent().putExtra("action", "openRSView('APP_LOGIN','','id=QR001')"));
        Activity screen = host.waitForScreen(AppLoginActivity.class);
        assertTrue(AppHost.describe(screen), host.waitForText("电脑端登录确认"));
        host.click("确认登录");
        assertTrue(host.waitFor(() -> screen.isFinishing(), 5000));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The server's row for QR001 must now have the status confirmed.
        assertTrue(call("/rows/qrlogins?id=QR001").contains("\"status\":\"confirmed\""));
    }

    /** Starts the app and logs the user in from the settings tab. */
    private static AppHost login(String user, String password) throws Exception {
        AppHost host = AppHost.launch();
        loginHere(host, user, password);
        return host;
    }

    private static void loginHere(AppHost host, String user, String password) throws Exception {
        host.click("设置");
        host.click("登录/注册");
        submit(host, host.waitForScreen(LoginActivity.class), R.id.btn_login, R.id.edit_userName, user, R.id.edit_pass, password);
        host.waitForScreen(HomePageActivity.class);
        // Seeing 修改密码 on the home is how the helper knows the login finished.
        assertTrue(AppHost.describe(host.top()), host.waitForText("修改密码"));
    }

    /** Fills the fields (id, text pairs) and taps the button. */
    private static void submit(AppHost host, Activity a, int button, Object... fields) throws Exception {
        // fields alternates an Integer view id and a String text. A wrong type fails its cast, and
        // an odd count fails on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        a.findViewById(button).performClick();
        // Called after every click; callers check alerts and toasts right after submit, often
        // without waiting.
        host.step();
    }

    private static String call(String path) throws Exception {
        // The \A delimiter makes next() return the whole response body.
        try (Scanner s = new Scanner(new URL("http://127.0.0.1:" + AppHost.port + path).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
