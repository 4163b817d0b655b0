/*
 * Form-engine tests against AppHost's local server. Each test launches the app, opens a form
 * config through the home page's ActionUtil, fills or saves fields through the UI, and then reads
 * the server's rows over HTTP to check what was stored. get fetches a server path as one string,
 * and field finds a form row by its tag. The document test plays the office app's part by pausing
 * the form, calling the client service's save listener directly and resuming.
 */
package com.example.risenstapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.wps.client.MOfficeClientService;
import com.example.risnestapp_wxdj.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import cn.wps.moffice.client.OfficeEventListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The form engine (FromActivity, PushFromActivity) on the stand-in's configs, reached from the home page. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole UTF-8 body;
     * an empty body makes next() throw.
     */
    public static String get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + AppHost.port + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Finds the row tagged with the field id inside the form's list and prefers its editable
     * etContent, falling back to the read-only tvContent; an unknown tag ends in a
     * NullPointerException.
     */
    static TextView field(FromActivity form, String id) {
        View row = form.findViewById(R.id.xmlListView).findViewWithTag(id);
        TextView tv = (TextView) row.findViewById(R.id.etContent);
        return tv != null ? tv : (TextView) row.findViewById(R.id.tvContent);
    }

    /** A notice opened from the management list: its title is required, 保存 posts it and the list shows the change. */
    @Test
    public void detailFormSavesAndTheListRefreshes() throws Exception {
        AppHost host = AppHost.launch();
        host.waitForScreen(HomePageActivity.class).actionUtil.getConfigInfo("openRSView('NOTICE_EDIT','')", "");
        host.waitForScreen(FromListEditActivity.class);
        assertTrue(host.waitForText("五一假期值班安排"));
        host.click("五一假期值班安排");
        FromActivity form = host.waitForScreen(FromActivity.class);
        assertTrue(host.waitForText("综合科"));
        // An empty title must be refused with a toast; the edited title is then saved, shown by
        // the reopened list, and stored in the server's row N2.
        field(form, "title").setText("");
        host.click("保存");
        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
        field(form, "title").setText("五一假期值班安排（更新）");
        host.click("保存");
        host.waitForScreen(FromListEditActivity.class);
        assertTrue(host.waitForText("五一假期值班安排（更新）"));
        assertTrue(get("/rows/notices?id=N2").contains("五一假期值班安排（更新）"));
    }

    /** A new notice: the date picker, the people picker, the place picker and the location block fill their fields. */
    @Test
    public void newFormPickersFillTheirFields() throws Exception {
        // A fixed GPS position is set as the last known location before the form opens, and the
        // form must then show 中山北路482号.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2771);
        here.setLongitude(120.1651);
        here.setTime(System.currentTimeMillis());
        AppHost host = AppHost.launch();
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        host.waitForScreen(HomePageActivity.class).actionUtil.getConfigInfo("openRSView('NOTICE_FORM','')", "");
        FromActivity form = host.waitForScreen(FromActivity.class);
        assertTrue(host.waitForText("中山北路482号"));
        Set<Integer> colours = new HashSet<>();   // each picker its own colour
        for (String id : new String[]{"date", "receiver", "place", "doc"}) {
            // The centre pixel of each row's ivNext icon is collected, and 4 distinct values are
            // required.
            Bitmap b = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.xmlListView).findViewWithTag(id).findViewById(R.id.ivNext)).getDrawable()).getBitmap();
            colours.add(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        }
        assertEquals(4, colours.size());
        host.click("提交");
        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
        field(form, "title").setText("消防演练通知");
        field(form, "content").setText("周五下午消防演练。");

        form.findViewById(R.id.xmlListView).findViewWithTag("date").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_time_select).performClick();
        // The picked date must start as yyyy-MM-dd, and anything after it, such as a time, is
        // allowed.
        assertTrue(field(form, "date").getText().toString().matches("\\d{4}-\\d{2}-\\d{2}.*"));

        form.findViewById(R.id.xmlListView).findViewWithTag("receiver").performClick();
        host.waitForScreen(PhoneBookListActivity.class);
        assertTrue(host.waitForText("李四"));
        // After 李四 is ticked and 确定 pressed, the field shows the name, while the submitted row is
        // checked later for U002.
        ScreensTest.inRow(host.top(), "李四", R.id.cbx).performClick();
        host.click("确定");
        host.waitForScreen(FromActivity.class);
        assertEquals("李四", field(form, "receiver").getText().toString());

        form.findViewById(R.id.xmlListView).findViewWithTag("place").performClick();
        host.waitForScreen(SelectLocationActivity.class);
        assertTrue(host.waitForText("西湖文化广场"));
        host.click("确定");
        host.waitForScreen(FromActivity.class);
        // The place field joins the located address and the picked place with no separator.
        assertEquals("中山北路482号西湖文化广场", field(form, "place").getText().toString());

        host.click("提交");
        // Submitting must leave the form; the row is then looked up by its URL-encoded title and
        // must carry the content, U002 and the place.
        assertTrue(host.waitFor(() -> !(host.top() instanceof FromActivity), 5000));
        String row = get("/rows/notices?q=" + java.net.URLEncoder.encode("消防演练通知", "UTF-8"));
        assertTrue(row, row.contains("周五下午消防演练。") && row.contains("U002") && row.contains("西湖文化广场"));
    }

    /** 正文 (a document field): it opens in the office app; the office app saves it, and back in the form it is uploaded. */
    @Test
    public void documentSavedInTheOfficeAppIsUploaded() throws Exception {
        AppHost host = AppHost.launch();
        host.waitForScreen(HomePageActivity.class).actionUtil.getConfigInfo("openRSView('NOTICE_FORM','')", "");
        FromActivity form = host.waitForScreen(FromActivity.class);
        host.click("notice.doc");
        // host.sent collects the intents the app sends out; the first must be an ACTION_VIEW, and
        // its data path is reused as the save path.
        assertTrue(host.waitFor(() -> !host.sent.isEmpty(), 10000));
        Intent office = host.sent.get(0);
        assertEquals(Intent.ACTION_VIEW, office.getAction());
        ActivityController<?> shown = host.stack.get(host.stack.size() - 1);
        // Pausing and stopping the topmost controller imitates the office app covering the form.
        shown.windowFocusChanged(false).pause().stop();
        // the office app binds the app's client service and saves the edited document through it
        OfficeEventListener events = (OfficeEventListener) Robolectric.buildService(MOfficeClientService.class).create().get().onBind(new Intent());
        ByteArrayInputStream edited = new ByteArrayInputStream("通知正文（定稿）".getBytes("UTF-8"));
        // The lambda fills each buffer from the edited bytes and returns the count read, -1 once
        // they run out, following InputStream.read.
        events.onSaveFile(b -> edited.read(b, 0, b.length), office.getData().getPath());
        // Bringing the form back to the front must end with the field reading 上传成功 and the
        // server's file at MyApplication.filePath holding the edited text.
        shown.restart().resume().windowFocusChanged(true);
        assertTrue(host.waitFor(() -> "上传成功".equals(field(form, "doc").getText().toString()), 10000));
        assertEquals("通知正文（定稿）", get("/fujian/" + MyApplication.filePath).trim());
    }

    /** A push message opens its record read-only in PushFromActivity (openView with the message's data url). */
    @Test
    public void pushMessageOpensItsRecord() throws Exception {
        AppHost host = AppHost.launch();
        HomePageActivity home = host.waitForScreen(HomePageActivity.class);
        // dataUrl is set before the openView call so the record is loaded from notice N1 on the
        // local server.
        home.actionUtil.dataUrl = "http://127.0.0.1:" + AppHost.port + "/rows/notices?id=N1";
        home.actionUtil.getConfigInfo("openView('NOTICE_DETAIL')", "N1");
        host.waitForScreen(PushFromActivity.class);
        assertTrue(host.waitForText("关于召开年度工作会议的通知"));
    }
}
