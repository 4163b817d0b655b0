package com.example.risenstapp.activity;

import android.app.Activity;
import android.widget.GridView;

import com.example.risnestapp_wxdj.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class S2ScratchTest {
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void walk() throws Exception {
        AppHost host = AppHost.launch();
        CommonActivitySupport home = host.waitForScreen(HomePageActivity.class);
        home.actionUtil.getConfigInfo("openRSView('MORE_APPS','')", "");
        GridViewActivity grid = host.waitForScreen(GridViewActivity.class);
        host.waitFor(() -> ((GridView) grid.findViewById(com.example.risenstapp.R.id.gv_content)).getCount() > 0, 5000);
        GridView gv = (GridView) grid.findViewById(com.example.risenstapp.R.id.gv_content);
        System.out.println("==== GRID " + gv.getCount() + " " + AppHost.describe(grid));
        for (int i = 0; i < gv.getCount(); i++) {
            try {
                gv.performItemClick(null, i, i);
                host.waitFor(() -> host.top() != grid, 3000);
                for (int k = 0; k < 10; k++) host.step();
                System.out.println("==== ITEM " + i + ": " + AppHost.describe(host.top()) + "\n toast=" + ShadowToast.getTextOfLatestToast());
                Activity a = host.top();
                if (a != grid) { a.finish(); host.waitFor(() -> host.top() == grid, 3000); }
            } catch (Throwable t) {
                System.out.println("==== ITEM " + i + " FAILED");
                t.printStackTrace(System.out);
                while (host.top() != grid && host.top() != null) { host.top().finish(); host.step(); }
            }
        }
    }
}
