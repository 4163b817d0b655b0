package com.example.risenstapp.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.route.HomeActivityFragmentUtil;
import com.example.risenstapp.view.FileSearchView;
import com.example.risnestapp_wxdj.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page's footer tabs: each from the start, on the stand-in's rows. The tabs that the home
 * footer does not hold sit on the pages its tiles 更多页签 (HOME2) and 专题页签 (HOME3) open.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private AppHost host;
    private Activity page;

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshTabs() {
        HomeActivityFragmentUtil.newInstance().clear();
    }

    /** The user leaves the app: the pages' single fragment instances are free for the next start. */
    @After
    public void leave() {
        for (int i = host.stack.size() - 1; i >= 0; i--) host.stack.get(i).pause().stop().destroy();
    }

    @Test
    public void applicationTabsShowEachTabsTilesAndRunATile() throws Exception {
        open(null, "分类");
        assertTrue(host.waitForText("单位通讯录"));
        click("更多");
        assertTrue(host.waitForText("发布通知"));
        click("发布通知");
        assertTrue(host.waitFor(() -> host.top() != page, 10000));
    }

    @Test
    public void policyListOfTheSecondHomeOpensARow() throws Exception {
        open("更多页签", "政策");
        assertTrue(host.waitForText("工作动态第2期"));
        assertFalse(AppHost.describe(page).contains("工作动态第1期"));
        opensDetail("工作动态第2期", "第2期工作动态的正文摘要。");
    }

    @Test
    public void newsTabsListPagesSearchesAndOpensARow() throws Exception {
        open(null, "资讯");
        assertTrue(host.waitForText("工作动态第1期"));
        AbsListView list = list();
        pages(list, 25);
        search("安全");
        assertTrue(host.waitFor(() -> rows(list) == 1, 5000));
        opensDetail("关于开展安全生产检查的通知", "第3期工作动态的正文摘要。");
        host.top().finish();
        assertTrue(host.waitFor(() -> host.top() == page, 5000));
        click("消息");
        host.stack.remove(host.stack.size() - 1).pause().stop().destroy();   // the user leaves before the tab's config comes
        host.waitFor(() -> false, 1500);
    }

    /** 资讯's tabs replace one another, the workbench tab too when its config is stored; a form tab, also in a rebuilt screen. */
    @Test
    public void newsTabsReplaceOneAnotherAndOutliveARebuild() throws Exception {
        open(null, "资讯");
        assertTrue(host.waitForText("工作动态第1期"));
        ViewGroup content = ((FragmentActivity) page).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewsTabFragment).findFirst().get().getView().findViewById(R.id.rlFragmentContent);
        for (String tab : new String[]{"首页应用", "工作动态", "首页应用", "工作动态"}) {   // the second 首页应用 from its stored config
            click(tab);
            for (int i = 0; i < 5; i++) host.step();
        }
        assertEquals(1, content.getChildCount());
        click("待签收");   // a form tab: the record, not to be signed, brings its own toolbar in place of the config's
        assertTrue(host.waitForText("关于防汛值班的通知"));
        assertTrue(AppHost.describe(page).contains("\n  签收") && !AppHost.describe(page).contains("转办"));
        click("发通知");   // a form tab with no record; its 日期 has no value
        assertTrue(host.waitForText("接收人"));
        host.stack.get(host.stack.size() - 1).recreate();   // the screen is rebuilt, e.g. turned
        assertTrue(host.waitForText("关于召开年度工作会议的通知"));
    }

    @Test
    public void tabFormListPagesSearchesWithTypesAndSwitchesTabs() throws Exception {
        open("更多页签", "表单");
        assertTrue(host.waitForText("工作动态第1期"));
        AbsListView list = list();
        pages(list, 25);
        search("安全");
        assertTrue(host.waitFor(() -> rows(list) == 1, 5000));
        click("信息中心");    // a search type: the author column
        assertTrue(host.waitFor(() -> rows(list) == 0 || !list.isShown(), 5000));
        click("政策");
        assertTrue(host.waitFor(() -> rows(list()) == 12, 5000));
        opensDetail("工作动态第2期", "第2期工作动态的正文摘要。");
    }

    @Test
    public void momentsListStoresALikeAndPages() throws Exception {
        open(null, "动态");
        assertTrue(host.waitForText("第1条动态：今天的工作进展顺利。"));
        TextView likes = ((View) find(page.getWindow().getDecorView(), v -> text(v, "第1条动态：今天的工作进展顺利。")).getParent())
                .findViewById(R.id.tv_likes);
        assertEquals("赞 1", likes.getText().toString());
        likes.performClick();   // the stand-in counts it and answers the new count
        assertTrue(host.waitFor(() -> "赞 2".equals(likes.getText().toString()), 5000));
        pages(list(), 22);
    }

    @Test
    public void informationTabsPageKeepTheirRowsOnResumeAndSearch() throws Exception {
        open("更多页签", "信息");
        assertTrue(host.waitForText("第1期工作动态的正文摘要。"));
        AbsListView list = list();
        pages(list, 25);
        host.stack.get(host.stack.size() - 1).pause().resume();
        assertTrue(host.waitFor(() -> rows(list) == 20, 5000));   // reloaded, not appended again
        click("评分");
        assertTrue(host.waitFor(() -> list() != list && rows(list()) == 20, 5000));
        pages(list(), 25);
        click("检索");
        assertTrue(host.waitFor(() -> rows(list()) == 20, 5000));
        search("安全");
        assertTrue(host.waitFor(() -> rows(list()) == 1, 5000));
        opensDetail("关于开展安全生产检查的通知", "第3期工作动态的正文摘要。");
    }

    @Test
    public void tableShowsItsSectionsAndOpensMore() throws Exception {
        open("更多页签", "表格");
        assertTrue(host.waitForText("政策文件"));
        assertTrue(host.waitForText("工作动态第24期"));
        View cell = find(page.getWindow().getDecorView(), v -> text(v, "工作动态第24期"));
        while (cell.findViewById(R.id.iv_zxsp) == null) cell = (View) cell.getParent();
        cell.findViewById(R.id.iv_zxsp).performClick();   // a cell's picture opens its record
        assertTrue(host.waitFor(() -> host.top() != page, 10000));
        assertTrue(host.waitForText("第24期工作动态的正文摘要。"));
        host.top().finish();
        assertTrue(host.waitFor(() -> host.top() == page, 5000));
        click("更多");
        assertTrue(host.waitFor(() -> host.top() != page, 10000));
        assertTrue(host.waitForText("工作动态第1期"));
        host.top().finish();   // back from the list and from the second home: the first home's 资讯 tab has no header of its own
        page.finish();
        page = host.waitForScreen(HomePageActivity.class);
        click(find(page.findViewById(R.id.llFootView), v -> text(v, "资讯")));
        assertTrue(host.waitForText("工作动态第1期"));
        assertFalse(AppHost.describe(page), AppHost.describe(page).contains("返回"));
    }

    @Test
    public void thematicCardsPageKeepOnResumeAndOpen() throws Exception {
        open("专题页签", null);   // the page's first tab
        assertTrue(host.waitForText("工作动态第1期"));
        RecyclerView cards = page.findViewById(R.id.lv_content);
        assertTrue(host.waitFor(() -> cards(cards) == 20, 5000));
        cards.smoothScrollToPosition(19);
        assertTrue(host.waitFor(() -> cards(cards) == 25, 5000));
        host.stack.get(host.stack.size() - 1).pause().resume();
        assertTrue(host.waitFor(() -> cards(cards) == 20, 5000));   // reloaded, not appended again
        cards.scrollToPosition(0);
        assertTrue(host.waitForText("工作动态第1期"));
        opensDetail("工作动态第1期", "第1期工作动态的正文摘要。");
        host.top().finish();   // the next tab is another card page: template THEMATIC_002, its url ending in page=1
        assertTrue(host.waitFor(() -> host.top() == page, 5000));
        click(find(page.findViewById(R.id.llFootView), v -> text(v, "专题卡片")));
        assertTrue(host.waitForText("工作动态第24期"));
        assertFalse(AppHost.describe(page).contains("工作动态第1期"));
    }

    @Test
    public void componentPageShowsItsListsAndOpensARow() throws Exception {
        open("专题页签", "组件");
        assertTrue(host.waitForText("常用应用与动态"));
        assertTrue(host.waitForText("发布通知"));
        opensDetail("工作动态第1期", "第1期工作动态的正文摘要。");
    }

    @Test
    public void selfBuiltFormShowsItsComponentsAndOpensARow() throws Exception {
        open("专题页签", "自建表单");
        assertTrue(host.waitForText("本周要闻"));
        opensDetail("工作动态第5期", "第5期工作动态的正文摘要。");
    }

    @Test
    public void webTabLoadsThePageAndAnswersItsBridge() throws Exception {
        open("专题页签", "网页");
        WebView web = page.findViewById(R.id.webview);
        assertTrue(host.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/fujian/h5/index.html"), 5000));
        Object bridge = shadowOf(web).getJavascriptInterface("RisenNative");
        Method call = bridge.getClass().getMethod("callRouter", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"Method\":\"openToast\",\"Data\":{\"msg\":\"来自网页\"}}", "h5");
        assertTrue(host.waitFor(() -> "来自网页".equals(ShadowToast.getTextOfLatestToast()), 5000));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "onclick:openRSView('ARTICLE_DETAIL','','id=A01')");
        assertTrue(host.waitFor(() -> host.top() != page, 10000));
        assertTrue(host.waitForText("第1期工作动态的正文摘要。"));
    }

    // ------------------------------------------------------------------ the user's steps

    /** Starts the app, opens the home tile (when given) and taps the footer tab (when given). */
    private void open(String tile, String tab) throws Exception {
        host = AppHost.launch();
        page = host.waitForScreen(HomePageActivity.class);
        if (tile != null) {
            assertTrue(host.waitForText(tile));
            Activity home = page;
            click(tile);
            assertTrue(host.waitFor(() -> host.top() != home && host.top() instanceof HomePageActivity, 10000));
            page = host.top();
        }
        if (tab != null) {
            assertTrue(host.waitFor(() -> find(page.findViewById(R.id.llFootView), v -> text(v, tab)) != null, 10000));
            click(find(page.findViewById(R.id.llFootView), v -> text(v, tab)));
        }
        for (int i = 0; i < 5; i++) host.step();
    }

    private void opensDetail(String row, String content) throws Exception {
        click(row);
        assertTrue(host.waitFor(() -> host.top() != page, 10000));
        assertTrue(host.waitForText(content));
    }

    private void search(String text) throws Exception {
        find(page.getWindow().getDecorView(), v -> v instanceof FileSearchView).performClick();
        ((EditText) find(page.getWindow().getDecorView(), v -> v.getId() == R.id.edtSearch)).setText(text);
        host.waitFor(() -> false, 700);
    }

    /** A page of 20 rows, then the footer's 查看更多 at the list's end brings the rest (up to all). */
    private void pages(AbsListView list, int all) throws Exception {
        assertTrue(host.waitFor(() -> rows(list) == 20, 5000));
        for (int i = 0; i < 40 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
            host.step();
        }
        click("查看更多");
        assertTrue(host.waitFor(() -> rows(list) == all, 5000));
    }

    private void click(String text) {
        View v = find(page.getWindow().getDecorView(), w -> text(w, text));
        if (v == null) throw new AssertionError("no " + text + " in " + AppHost.describe(page));
        click(v);
    }

    /** Taps the view, or the nearest one above it that takes the tap (a row of a list). */
    private static void click(View v) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        throw new AssertionError("nothing takes the tap");
    }

    /** The shown list of the tab. */
    private AbsListView list() {
        return (AbsListView) find(page.getWindow().getDecorView(), v -> v instanceof AbsListView && !(v instanceof GridView));
    }

    /** The data rows of a list: its count less the header and footer views. */
    private static int rows(AbsListView list) {
        if (list == null || list.getAdapter() == null) return list == null ? -1 : 0;
        ListView l = (ListView) list;
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static int cards(RecyclerView cards) {
        HeaderAndFooterRecyclerViewAdapter all = (HeaderAndFooterRecyclerViewAdapter) cards.getAdapter();
        return all.getItemCount() - all.getFooterViewsCount();
    }

    private static boolean text(View v, String text) {
        return v instanceof TextView && text.equals(((TextView) v).getText().toString().trim());
    }

    /** The first shown view that matches, in layout order. */
    private static View find(View v, Predicate<View> match) {
        if (v == null || !v.isShown()) return null;
        if (match.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), match);
            if (f != null) return f;
        }
        return null;
    }
}
