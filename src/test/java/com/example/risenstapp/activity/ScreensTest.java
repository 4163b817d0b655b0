package com.example.risenstapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.view.Star_Bar;
import com.example.risnestapp_wxdj.AppHost;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static com.example.risenstapp.activity.FormsTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The config-driven screens of the "更多应用" page (MORE_APPS) and the screens they open, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** Starts the app and runs, on the home page, the action of one of the "更多应用" items. */
    static AppHost openFromHome(String action) throws Exception {
        AppHost host = AppHost.launch();
        HomePageActivity home = host.waitForScreen(HomePageActivity.class);
        if (action.contains("openRSView")) home.actionUtil.getConfigInfo(action, "");
        else home.actionUtil.setOnclick(action, "", null, "", "");
        host.waitFor(() -> host.top() != home, 10000);
        return host;
    }

    /** The view of that id in the list row that shows the text. */
    static View inRow(Activity a, String text, int id) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** 通知管理 (FromListEditActivity): a posted row opens its detail; in edit mode the checked rows go to 删除, and the list reloads without them. */
    @Test
    public void editListDeletesTheCheckedRows() throws Exception {
        post("/act/add/notices", "title=" + Uri.encode("过期通知"));
        AppHost host = openFromHome("openRSView('NOTICE_EDIT','')");
        host.waitForScreen(FromListEditActivity.class);
        host.click("过期通知");
        host.waitForScreen(FromActivity.class);
        assertTrue(host.waitForText("过期通知"));
        host.click("返回");
        host.waitForScreen(FromListEditActivity.class);
        assertTrue(host.waitForText("过期通知"));
        host.click("查看");
        assertTrue(host.waitForText("删除"));
        inRow(host.top(), "过期通知", R.id.cb_tag).performClick();
        host.click("删除");
        assertTrue(host.waitFor(() -> !AppHost.describe(host.top()).contains("过期通知"), 10000));
        assertFalse(get("/rows/notices?").contains("过期通知"));
    }

    static void post(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + AppHost.port + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    /** 通知分类 (SecondFromListActivity): the tabs show the table's counts, a tab and the search reload the list; 上传头像 uploads the picked and cropped photo. */
    @Test
    public void secondListTabsAndSearch() throws Exception {
        post("/act/add/notices", "title=" + Uri.encode("临时通知") + "&isRead=N");
        AppHost host = openFromHome("openRSView('NOTICE_SECOND','')");
        SecondFromListActivity list = host.waitForScreen(SecondFromListActivity.class);
        assertTrue(host.waitForText("五一假期值班安排"));
        String all = get("/rows/notices?").replaceAll("(?s).*\"recordcount\":\"(\\d+)\".*", "$1");
        String unread = get("/rows/notices?isRead=N").replaceAll("(?s).*\"recordcount\":\"(\\d+)\".*", "$1");
        assertTrue(AppHost.describe(list), AppHost.describe(list).contains("全部 (" + all + ")\n  未读 (" + unread + ")"));
        ((android.view.ViewGroup) list.findViewById(R.id.llHeadMenus)).getChildAt(1).performClick();
        assertTrue(host.waitFor(() -> !AppHost.describe(list).contains("五一假期值班安排"), 10000));
        list.startSearch("值班");
        assertTrue(host.waitForText("五一假期值班安排"));
        assertFalse(AppHost.describe(list).contains("年度工作会议"));
        // the album and then the crop app hand their results back, as the device does
        host.click("上传头像");
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.album).performClick();
        shadowOf(list).callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("photo", ".jpg"))));
        shadowOf(list).callOnActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        assertTrue(host.waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(get("/fujian/" + list.actionUtil.imgFile.getName()).contains("PNG"));
    }

    /** 图片新闻 (FromPicList2Activity) lists the notices with their text; 评价详情 (StarRatingDetailsActivity) the ratings. */
    @Test
    public void pictureListAndRatingDetails() throws Exception {
        AppHost host = openFromHome("openRSView('NOTICE_PICS','')");
        host.waitForScreen(FromPicList2Activity.class);
        assertTrue(host.waitForText("定于下周一上午九点在三楼会议室召开年度工作会议。"));
        host.click("五一假期值班安排");   // a row opens its record
        host.waitForScreen(FromActivity.class);
        assertTrue(host.waitForText("五一假期值班人员安排见附件。"));
        host = openFromHome("openRSView('STAR_DETAILS','')");
        host.waitForScreen(StarRatingDetailsActivity.class);
        assertTrue(host.waitForText("内容充实，时间稍长。"));
    }

    /** 会议流程 (MeetingFlowActivty): a step's tab loads its page in the web view. */
    @Test
    public void meetingFlowTabLoadsItsPage() throws Exception {
        AppHost host = openFromHome("openRSView('MEETING_FLOW','')");
        MeetingFlowActivty flow = host.waitForScreen(MeetingFlowActivty.class);
        host.click("会后纪要");
        ShadowWebView web = shadowOf((WebView) flow.findViewById(R.id.webview));
        assertTrue(host.waitFor(() -> String.valueOf(web.getLastLoadedUrl()).contains("/doc/meeting_after"), 5000));
    }

    /** 单位通讯录 (PhoneBookListActivity): an org row drills down, a person opens PhoneBookDetailActivity with the record. */
    @Test
    public void phoneBookDrillsDownToAPerson() throws Exception {
        AppHost host = openFromHome("openRSView('PB_LIST','')");
        Activity list = host.waitForScreen(PhoneBookListActivity.class);
        assertTrue(host.waitForText("信息中心"));
        host.click("菜单");   // the header button shows the config's menu; its first item opens 发布通知
        ((ListView) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.lvMenu)).performItemClick(null, 0, 0);
        assertTrue(host.waitFor(() -> host.top() != list && AppHost.describe(host.top()).contains("发布通知"), 10000));
        host.top().finish();
        assertTrue(host.waitFor(() -> host.top() == list, 5000));
        host.click("信息中心");
        assertTrue(host.waitForText("李四"));
        host.click("李四");
        host.waitForScreen(PhoneBookDetailActivity.class);
        assertTrue(host.waitForText("13800000002"));
        assertFalse(AppHost.describe(host.top()), AppHost.describe(host.top()).contains("ds.["));
    }

    /** 活动评价 (ReportEvaluationActivity): text and stars are required, a photo is uploaded, submit stores the rating. */
    @Test
    public void reportEvaluationSubmitsTextPhotoAndStars() throws Exception {
        AppHost host = openFromHome("openRSView('REPORT_EVAL','')");
        ReportEvaluationActivity report = host.waitForScreen(ReportEvaluationActivity.class);
        // the add-photo button: a coloured tile (not a grey photo-like block) with a white "+" in the middle
        Bitmap add = ((BitmapDrawable) ((ImageView) report.findViewById(R.id.iv_picture)).getDrawable()).getBitmap();
        int corner = add.getPixel(2, 2), middle = add.getPixel(add.getWidth() / 2, add.getHeight() / 2);
        assertTrue(Integer.toHexString(corner), (corner & 0xff) != (corner >> 16 & 0xff) && middle == 0xffffffff);
        host.click("提交");
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("不能为空"));
        ((EditText) report.findViewById(R.id.ed_content)).setText("场地很好");
        ((Star_Bar) report.findViewById(R.id.star_bar)).setStarMark(4);
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(report).callOnActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(host.waitFor(ReportEvaluationActivity::isDelete, 10000));
        host.click("提交");
        assertTrue(host.waitFor(() -> !(host.top() instanceof ReportEvaluationActivity), 10000));
        String row = get("/rows/ratings?q=" + Uri.encode("场地很好"));
        assertTrue(row, row.contains("4") && row.contains(photo.getName()));
        AppHost details = openFromHome("openRSView('STAR_DETAILS','')");
        assertTrue(details.waitForText("场地很好"));
        assertTrue(((TextView) inRow(details.top(), "场地很好", R.id.tv_time)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
        StringBuilder ids = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            post("/act/add/ratings", "id=P" + i + "&content=" + Uri.encode("第" + i + "条评价"));
            ids.append(",P").append(i);
        }
        AppHost paged = openFromHome("openRSView('STAR_DETAILS','')");   // 23 ratings: a page of 20, then the user pulls for 3 more
        assertTrue(paged.waitForText("第20条评价"));
        ((StarRatingDetailsActivity) paged.top()).onLoadMore();
        ListView ratings = paged.top().findViewById(R.id.xListView);
        assertTrue(paged.waitFor(() -> ratings.getAdapter().getCount() - ratings.getHeaderViewsCount() - ratings.getFooterViewsCount() == 23, 5000));
        post("/act/delete/ratings", "id=" + ids.substring(1));
    }

    /** ShowImagActivity: the pager shows "1/2", deleting a photo reports it and leaves one. */
    @Test
    public void photoViewerDeletes() throws Exception {
        int[] deleted = {-1};
        ShowImagActivity.setPictureListener(pos -> deleted[0] = pos);
        AppHost host = AppHost.open(ShowImagActivity.class, new Intent().putExtra("curPage", 0)
                .putStringArrayListExtra("pictureList", new ArrayList<>(Arrays.asList("/tmp/a.jpg", "/tmp/b.jpg"))));
        assertTrue(host.waitForText("1/2"));
        host.top().findViewById(R.id.iv_delete).performClick();
        assertEquals(0, deleted[0]);
        assertTrue(host.waitForText("1/1"));
    }

    /** A notice's 二维码 button shows CreateQRCodeActivity with a QR code that decodes to the notice's id. */
    @Test
    public void qrCodeOfTheItemDecodesBack() throws Exception {
        AppHost host = AppHost.launch();
        host.waitForScreen(HomePageActivity.class).actionUtil.getConfigInfo("openRSView('NOTICE_DETAIL','')", "N1");
        host.waitForScreen(FromActivity.class);
        assertTrue(host.waitForText("二维码"));
        host.click("二维码");
        CreateQRCodeActivity qr = host.waitForScreen(CreateQRCodeActivity.class);
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrview)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        assertEquals("N1", new QRCodeReader().decode(bits).getText());
    }

    /** 网页 (openWebView): WebViewActivity loads the page; a page link with onclick runs the action; nativeBack() closes it. */
    @Test
    public void webViewPageLinkAndBridge() throws Exception {
        AppHost.startServer();
        String url = "http://127.0.0.1:" + AppHost.port + "/doc/meeting_before";
        AppHost host = openFromHome("openWebView('网页','" + url + "')");
        WebViewActivity page = host.waitForScreen(WebViewActivity.class);
        WebView webView = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://x/?onclick=openToast('已签到')");
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());
        Object bridge = shadowOf(webView).getJavascriptInterface("RisenNative");
        Method back = bridge.getClass().getMethod("clickAction", String.class);
        back.setAccessible(true);
        back.invoke(bridge, "nativeBack()");
        assertTrue(host.waitFor(() -> !(host.top() instanceof WebViewActivity), 5000));
    }
}
