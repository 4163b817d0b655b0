/*
 * Runs the home screen's workbench, centre and phone book tabs under Robolectric against the
 * server that AppHost starts once per class. Each test launches its own AppHost and moves by taps,
 * each followed by a waitForScreen or waitForText. The tabs that need a user go through
 * loginFromTab, which fills in the login form and returns once the home screen is back. The phone
 * book test first registers content providers that answer fixed call-log and contact rows, and it
 * checks the dial and SMS intents that Robolectric records.
 */
package com.example.risenstapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.AddressBookActivity;
import com.example.risenstapp.activity.ChangePasswordActivity;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.activity.GridViewActivity;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.activity.LoginActivity;
import com.example.risenstapp.activity.TELCallActivity;
import com.example.risnestapp_wxdj.AppHost;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's workbench, centre and phone book tabs, from the start on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeUserTabsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void workbenchShowsBannerNoticesAndAppsAndATileOpensItsScreen() throws Exception {
        AppHost host = AppHost.launch();
        HomePageActivity home = host.waitForScreen(HomePageActivity.class);
        // The screen description is the failure message; the notice comes from the server's data.
        assertTrue(AppHost.describe(home), host.waitForText("关于召开年度工作会议的通知"));
        host.click("关于召开年度工作会议的通知");
        // A notice row opens a FromActivity that shows the notice's body.
        host.waitForScreen(FromActivity.class);
        assertTrue(host.waitForText("定于下周一上午九点在三楼会议室召开年度工作会议。"));
        host.click("返回");
        host.waitForScreen(HomePageActivity.class);
        MZBannerView<?> banner = (MZBannerView<?>) home.findViewById(R.id.banner_common);
        assertTrue(banner.isShown());
        // The banner's first child is its ViewPager, and its adapter holds two pages.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        host.click("更多应用");
        Activity grid = host.waitForScreen(GridViewActivity.class);
        assertTrue(AppHost.describe(host.top()), host.waitForText("发布通知"));
        assertFalse(AppHost.describe(grid).contains("二维码"));   // it needs a record, which a grid has not
        host.click("文章选单");   // openAlertView: the config's rows in a dialog, a row opens its record
        host.click("工作动态第1期");
        // Picking a row in the dialog opens a new screen showing that record's body.
        assertTrue(host.waitFor(() -> host.top() != grid && AppHost.describe(host.top()).contains("第1期工作动态的正文摘要。"), 10000));
        host.top().finish();
        assertTrue(host.waitFor(() -> host.top() == grid, 5000));
        ((android.widget.GridView) grid.findViewById(R.id.gv_content)).setSelection(12);
        host.click("身份证识别");   // the OCR licence stand-in refuses
        // The refusal appears as an alert dialog; the check matches its title.
        assertTrue(host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "licence方式获取token失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 5000));
    }

    @Test
    public void centreTabsSendToLoginThenShowTheUsersProfileAndRows() throws Exception {
        AppHost host = loginFromTab("中心");
        // After the login returns to the home screen, the same tab is tapped again and now shows
        // the profile.
        host.click("中心");
        assertTrue(AppHost.describe(host.top()), host.waitForText("13800000001"));
        String shown = AppHost.describe(host.top());
        assertTrue(shown, shown.contains("张三") && shown.contains("办公室") && shown.contains("zhangsan@example.org"));
        host.click("修改密码");
        // The password screen is closed at once, which brings the home screen back before the next
        // tab is tapped.
        host.waitForScreen(ChangePasswordActivity.class).finish();
        host.waitForScreen(HomePageActivity.class);
        host.click("我的");
        assertTrue(AppHost.describe(host.top()), host.waitForText("示例单位/办公室"));
        shown = AppHost.describe(host.top());
        // The expected strings follow the layout of AppHost.describe, where a label and its value
        // sit on lines of their own.
        assertTrue(shown, shown.contains("通知公告") && shown.contains("总积分\n  86") && shown.contains("考勤\n  30\n  优秀"));
    }

    @Test
    public void phoneBookWalksTheOrgTreeSearchesAndCallsOrTextsAPerson() throws Exception {
        // Registered before launch, so both device lists already hold their row when their screens
        // query them.
        deviceHoldsACallAndAContact();
        AppHost host = loginFromTab("通讯录");
        host.click("通讯录");
        host.click("搜索");
        Activity search = host.waitForScreen(AddressBookActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("赵六"); // a person two levels below the top
        // Searching by name finds a person below the top level, not only the top entries.
        assertTrue(AppHost.describe(search), host.waitForText("13800000004"));
        search.finish();
        host.waitForScreen(HomePageActivity.class);
        host.click("全县通讯录");
        Activity book = host.waitForScreen(AddressBookActivity.class);
        assertTrue(AppHost.describe(book), host.waitForText("示例单位"));
        // The tree opens level by level: the unit, then its departments, then a department's
        // people.
        host.click("示例单位");
        assertTrue(host.waitForText("信息中心"));
        host.click("办公室");
        assertTrue(host.waitForText("王五"));
        ((EditText) book.findViewById(R.id.et_search)).setText("王");
        // One host step lets the typed filter apply before the hidden entry is checked for.
        host.step();
        assertFalse(AppHost.describe(book).contains("张三"));
        host.click("王五");
        // Tapping a person opens an alert whose message holds the title and the number.
        AlertDialog person = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("科员\n13800000003", shadowOf(person).getMessage().toString());
        person.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's action run, so its dial intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13800000003", call.getAction() + " " + call.getDataString());
        host.click("王五");
        // The negative button of the same dialog starts an SMS instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so this reads the SMS intent and
        // not the earlier dial.
        Intent sms = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " smsto:13800000003", sms.getAction() + " " + sms.getDataString());
        book.finish();
        host.waitForScreen(HomePageActivity.class);
        host.click("通话记录");
        host.waitForScreen(TELCallActivity.class);
        host.allow();
        // The number comes from the call-log provider registered at the start.
        assertTrue(AppHost.describe(host.top()), host.waitForText("13900000077"));
        host.top().finish();
        host.click("个人通讯录");
        host.waitForScreen(AddressBookActivity.class);
        host.allow();
        assertTrue(AppHost.describe(host.top()), host.waitForText("钱七"));
    }

    /** The device's call log and contacts: one call from 钱七, who is in the contacts. */
    private static void deviceHoldsACallAndAContact() {
        // One incoming call, with the columns name, number, type and date.
        MatrixCursor call = new MatrixCursor(new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE});
        call.addRow(new Object[]{"钱七", "13900000077", CallLog.Calls.INCOMING_TYPE, 1700000000000L});
        MatrixCursor contact = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
        contact.addRow(new Object[]{"钱七", "13900000077"});
        provider(CallLog.AUTHORITY, call);
        provider(ContactsContract.AUTHORITY, contact);
    }

    /**
     * Every query on the authority returns the same cursor, whatever the uri, columns, filter or
     * order. Inserts, updates and deletes change nothing.
     */
    private static void provider(String authority, Cursor rows) {
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return rows; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
    }

    /** Starts the app and taps a footer tab that needs a user: the login screen opens; logs zhangsan in there. */
    private static AppHost loginFromTab(String tab) throws Exception {
        // Always starts a new app, so the login runs from a fresh start.
        AppHost host = AppHost.launch();
        host.waitForScreen(HomePageActivity.class);
        // Without a logged-in user, this tab opens LoginActivity instead of its page.
        host.click(tab);
        Activity login = host.waitForScreen(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_userName)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.edit_pass)).setText("123456");
        // Pressing login returns to the home screen, which is what the caller then taps on.
        login.findViewById(R.id.btn_login).performClick();
        host.waitForScreen(HomePageActivity.class);
        return host;
    }
}
