/*
 * Runs ActionUtil action strings directly inside a notice screen, under Robolectric, against the
 * server AppHost starts once per class. openNotice launches the app, uses an ActionUtil bound to
 * the home screen to open notice N1, then binds a new ActionUtil to that FromActivity; every test
 * calls it first. Results are read from Robolectric shadows: the latest toast, dialog and popup
 * window, the sent broadcasts and the started intents. Changes on the server are read back through
 * FormsTest.get.
 */
package com.example.risenstapp.route;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.config.headmenu.HeadMenusModel;
import com.example.risnestapp_wxdj.AppHost;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.example.risenstapp.activity.FormsTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ActionUtil actions that open no screen, run from a notice (FromActivity) reached from the home page. */
@RunWith(RobolectricTestRunner.class)
public class ActionUtilTest {
    private AppHost host;
    private ActionUtil actions;
    private String base;

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    private void openNotice() throws Exception {
        // Action URLs are built on this base, so they reach the local server on its chosen port.
        base = "http://127.0.0.1:" + AppHost.port;
        host = AppHost.launch();
        // Runs the action that opens notice N1's detail from the home screen.
        ActionUtil.newInstance(host.waitForScreen(HomePageActivity.class)).getConfigInfo("openRSView('NOTICE_DETAIL','')", "N1");
        FromActivity notice = host.waitForScreen(FromActivity.class);
        // Waits for a text of the notice, so the screen has loaded before any action runs in it.
        host.waitForText("办公室");
        // A new ActionUtil bound to the notice screen, so every action runs there and not on the
        // home screen.
        actions = ActionUtil.newInstance(notice);
    }

    private boolean toasted(String text) throws Exception {
        // Polls the latest toast for up to 10 s.
        return host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private boolean broadcast(String action) {
        // Scans every broadcast sent so far, so one sent earlier in the test also counts.
        for (Intent i : shadowOf(host.app).getBroadcastIntents()) if (action.equals(i.getAction())) return true;
        return false;
    }

    /** The next intent the screen starts for another app, after running the looper until it comes. */
    private Intent started() throws Exception {
        // Up to 100 rounds, each advancing the main looper by 100 ms and sleeping 20 ms, so
        // background work such as a download can finish; the result is null if nothing starts.
        for (int i = 0; i < 100 && shadowOf(host.app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Removes the intent from the queue, so the next call returns the next intent.
        return shadowOf(host.app).getNextStartedActivity();
    }

    /** actionServer posts to the stand-in and sends the op's refresh broadcast; a failed op shows the server's msg; openMessage posts the typed comment. */
    @Test
    public void actionServerOps() throws Exception {
        openNotice();
        // Posts the isread op for N1; the test expects a success toast, a refresh broadcast and
        // the stored row changed.
        actions.setOnclick("actionServer('isread','" + base + "/act/update/notices','id=[this.itemId]','isRead=Y')", "N1", null, "", "");
        assertTrue(toasted("操作成功"));
        assertTrue(broadcast("refresh"));
        assertTrue(get("/rows/notices?id=N1").contains("\"isRead\":\"Y\""));
        // The update2 op sends com.refreshdata instead of refresh.
        actions.setOnclick("actionServer('update2','" + base + "/act/update/notices','id=N2','readNum=31')", "N1", null, "", "");
        assertTrue(host.waitFor(() -> broadcast("com.refreshdata"), 10000));
        assertTrue(get("/rows/notices?id=N2").contains("\"readNum\":\"31\""));
        actions.setOnclick("actionServer('isread','" + base + "/act/update/notices','id=NX')", "N1", null, "", "");
        // For an id the server lacks, the server's message shows in a dialog.
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && dialogText().contains("记录不存在"), 10000));

        // Opens a popup for the comment; its send button posts the typed text in the comment
        // field.
        actions.setOnclick("openMessage('写评论','发送','" + base + "/act/update/notices','id=N1','comment=[this.editContent]')", "N1", null, "", "");
        PopupWindow pop = shadowOf(host.app).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.popup_live_comment_edit)).setText("收到");
        pop.getContentView().findViewById(R.id.popup_live_comment_send).performClick();
        // get throws a checked exception, so the lambda catches it and keeps waiting.
        assertTrue(host.waitFor(() -> { try { return get("/rows/notices?id=N1").contains("\"comment\":\"收到\""); } catch (Exception e) { return false; } }, 10000));
    }

    private String dialogText() {
        StringBuilder s = new StringBuilder();
        // Joins the text of every TextView in the latest dialog, each followed by '|'.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s);
        return s.toString();
    }

    private static void collect(android.view.View v, StringBuilder s) {
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), s);
    }

    /** openToast, openDialog, showGetUrl, openAlertView, showMenu and openRSDateView show what they carry. */
    @Test
    public void actionsThatShowSomething() throws Exception {
        openNotice();
        actions.setOnclick("openToast('你好')");
        // The toast appears at once, so it is read with no wait.
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        actions.setOnclick("openDialog('提醒','会议改到三楼')");
        assertTrue(dialogText().contains("提醒") && dialogText().contains("会议改到三楼"));
        actions.setOnclick("showGetUrl('签到','" + base + "/doc/sign_in')");
        assertTrue(toasted("签到成功"));

        // The fourth argument carries the config JSON fetched from the server.
        actions.setOnclick("openAlertView()", "", null, get("/rsmas2/vd/vdcode?vduuid=NOTICE_EDIT"), "");
        Dialog list = ShadowDialog.getLatestDialog();
        // The dialog's list fills after loading; at least 3 rows are expected.
        assertTrue(host.waitFor(() -> ((ListView) list.findViewById(R.id.lv_dialog)).getCount() >= 3, 10000));

        // A menu with one item whose onClick is itself an action string.
        HeadMenusModel menus = new Gson().fromJson("{\"topRightMenu\":{\"items\":[{\"caption\":\"刷新\",\"onClick\":\"openToast('已刷新')\"}]}}", HeadMenusModel.class);
        actions.setOnclick("showMenu()", "N1", menus, "", "");
        ListView menu = shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.lvMenu);
        // Clicking position 0 runs that item's action, which shows its toast.
        menu.performItemClick(null, 0, 0);
        assertEquals("已刷新", ShadowToast.getTextOfLatestToast());

        String[] picked = {null};
        // The callback keeps the picked time for the check below.
        actions.setChangeActivityData(time -> picked[0] = time);
        actions.setOnclick("openRSDateView()", "", null, "2024-05-06", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_time_select).performClick();
        // The date passed to openRSDateView is the one picked; String.valueOf guards a missing
        // pick.
        assertTrue(String.valueOf(picked[0]).startsWith("2024-05-06"));
    }

    /** openCallView/openSMSView hand the number to the dialer and messaging apps (a bad number is refused);
     *  openRSAttachment downloads the file and opens it; return() closes the screen. */
    @Test
    public void actionsThatHandOff() throws Exception {
        openNotice();
        actions.setOnclick("openCallView('13800000001')");
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        actions.setOnclick("openCallView('12345')");
        // A number the action rejects starts no intent and only shows a toast.
        assertEquals("号码不合法", ShadowToast.getTextOfLatestToast());
        actions.setOnclick("openSMSView('13800000002')");
        assertEquals("smsto:13800000002", started().getDataString());

        actions.setOnclick("openRSAttachment('" + base + "/fujian/banner/apps.png','apps.png','apps.png','0')");
        // The file downloads first, then an ACTION_VIEW intent whose data ends with the file name
        // opens it.
        Intent open = started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString(), open.getDataString().endsWith("apps.png"));

        actions.setOnclick("return()");
        // return() finishes the notice screen, which leaves the home screen on top.
        assertTrue(host.waitFor(() -> host.top() instanceof HomePageActivity, 5000));
    }
}
