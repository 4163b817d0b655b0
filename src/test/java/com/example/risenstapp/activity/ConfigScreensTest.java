/*
 * Starts the app against AppHost's local server, runs an openRSView action from the home page and
 * checks the screen that opens. One test walks every row of the two grids reached from the
 * MORE_APPS grid, checking that each row opens the expected activity, shows its expected text and
 * has a single header. The others check paging, search filtering and a row's click on list
 * screens. Rows are counted through the wrapped adapter, so header and footer views are never
 * included.
 */
package com.example.risenstapp.activity;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.example.risenstapp.R;
import com.example.risenstapp.route.ActionUtil;
import com.example.risnestapp_wxdj.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The screens of ActionUtil's clsMap, each opened from a row of the "更多应用" grid's "更多页面" grids
 * (stand-in configs SCREENS_1/SCREENS_2), and the list rules they share: paging, search, a row's action.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigScreensTest {
    /** Per grid row: the screen it opens and a text from its config or the stand-in's rows. */
    private static final String[][] SCREENS = {{
            "AppCenterActivity:工作简报第1期", "GPSSignInActivity:签到", "FromListActivity:工作简报第1期",
            "FromListActivity:防汛值班第2期", "TabLayoutActivity:工作简报第1期", "SearchFileActivity:工作简报第1期",
            "MeetingActivity:工作简报第1期", "MeetingActivity:防汛值班第2期", "AddressListActivity:张三",
            "TableActivity:更多", "TableDetailActivity:工作简报第1期", "TabInformationActivity:工作简报第1期",
            "TabInformationActivity:工作简报的主要内容摘要", "LocationAreaActivity:确定", "WeChatDetailActivity:工作简报第1期",
            "FromPicListActivity:工作简报第1期", "FromPicListActivity:工作简报的主要内容摘要"}, {
            "FromPicListActivity:工作简报第1期", "FromPicListActivity:工作简报第1期", "FromPicListActivity:工作简报第1期",
            "MessageActivity:工作简报第1期", "RepresentStyleActivity:张三", "WeChatCircleActivity:张三",
            "FromNewListActivity:工作简报第1期", "SearchNewActivity:搜索", "SelectActivity:张三", "ScanPicActivity:1/1",
            "ScanningPictureActivity:拍照"}};

    /**
     * Runs once for the whole class, before any test launches the app.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** Starts the app and runs the action on the home page, as a home button does. */
    private static AppHost startAndRun(String action) throws Exception {
        AppHost host = AppHost.launch();
        new ActionUtil(host.waitForScreen(HomePageActivity.class)).setOnclick(action);
        return host;
    }

    @Test
    public void everyTemplateIdOpensItsScreen() throws Exception {
        AppHost host = startAndRun("openRSView('MORE_APPS','')");
        Activity moreApps = host.waitForScreen(GridViewActivity.class);
        GridView more = (GridView) moreApps.findViewById(R.id.gv_content);
        // g picks the MORE_APPS row to click (10 or 11), and SCREENS[g] lists that grid's expected
        // rows in order.
        for (int g = 0; g < 2; g++) {
            assertTrue(host.waitFor(() -> more.getAdapter() != null, 10000));
            more.performItemClick(null, 10 + g, 0);   // 更多页面, 更多页面二
            // Waiting for the top to change first matters, because the MORE_APPS screen is also a
            // GridViewActivity and waitForScreen could otherwise return it.
            assertTrue(host.waitFor(() -> host.top() != moreApps, 10000));
            Activity grid = host.waitForScreen(GridViewActivity.class);
            GridView gv = (GridView) grid.findViewById(R.id.gv_content);
            assertTrue(host.waitFor(() -> gv.getAdapter() != null, 10000));
            // The row count must match the table, so adding or removing a grid row fails here
            // before any screen is opened.
            assertEquals(SCREENS[g].length, gv.getAdapter().getCount());
            for (int i = 0; i < SCREENS[g].length; i++) {
                // Each entry is "ActivityName:text"; for example, "TableActivity:更多" gives the
                // class com.example.risenstapp.activity.TableActivity and the text 更多 to wait for.
                String[] expected = SCREENS[g][i].split(":");
                gv.performItemClick(null, i, 0);
                Activity screen = host.waitForScreen(Class.forName("com.example.risenstapp.activity." + expected[0]).asSubclass(Activity.class));
                assertTrue(SCREENS[g][i] + " shows " + AppHost.describe(screen), host.waitForText(expected[1]));
                String shown = AppHost.describe(screen);
                // indexOf equals lastIndexOf only when the "返回" line appears at most once in the
                // described view tree, so a doubled header fails.
                assertTrue("one header: " + shown, shown.indexOf("\n  返回\n") == shown.lastIndexOf("\n  返回\n"));
                screen.finish();
                // Returning to this same grid instance before the next click keeps every row
                // opened from it.
                assertTrue(host.waitFor(() -> host.top() == grid, 5000));
            }
            grid.finish();
            assertTrue(host.waitFor(() -> host.top() == moreApps, 5000));
        }
    }

    @Test
    public void loadMoreGivesTheNextPage() throws Exception {
        AppHost host = startAndRun("openRSView('MEETING_LIST','')");
        ListView list = (ListView) host.waitForScreen(MeetingActivity.class).findViewById(R.id.xListView);
        // The first load gives 20 rows, and clicking the footer must append the next 5, making 25.
        assertTrue(host.waitFor(() -> rows(list) == 20, 10000));
        list.findViewById(R.id.xlistview_footer_content).performClick();
        assertTrue(host.waitFor(() -> rows(list) == 25, 10000));
    }

    @Test
    public void searchBoxFiltersTheRows() throws Exception {
        AppHost host = startAndRun("openRSView('SEARCH_NEW','')");
        Activity search = host.waitForScreen(SearchNewActivity.class);
        ListView list = (ListView) search.findViewById(R.id.xListView);
        // The list starts empty; after the search box is opened and 防汛 typed, it must show 5 rows
        // including 防汛值班第7期, and no 工作简报 text anywhere on screen.
        assertEquals(0, rows(list));
        search.findViewById(R.id.fileSearch).performClick();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("防汛");
        assertTrue(host.waitFor(() -> rows(list) == 5, 10000));
        assertTrue(host.waitForText("防汛值班第7期"));
        assertFalse(AppHost.describe(search).contains("工作简报"));
    }

    @Test
    public void aRowsActionOpensItsRecord() throws Exception {
        AppHost host = startAndRun("openRSView('MEETING_LIST','')");
        ListView list = (ListView) host.waitForScreen(MeetingActivity.class).findViewById(R.id.xListView);
        // More than 2 children means the header and at least two rows are laid out, so child 2
        // exists.
        assertTrue(host.waitFor(() -> list.getChildCount() > 2, 10000));
        list.getChildAt(2).findViewById(R.id.rl_content).performClick();   // after the header: the second row
        host.waitForScreen(FromActivity.class);
        assertTrue(host.waitForText("防汛值班的主要内容摘要"));
    }

    /**
     * The ListView wraps its adapter in a HeaderViewListAdapter for the header and footer, and the
     * cast relies on that wrapper, so only data rows are counted.
     */
    private static int rows(AdapterView<?> list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
