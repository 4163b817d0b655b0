/*
 * Tests the gesture lock under Robolectric: draw turns dot numbers into touch events on the lock
 * screen's GestureLockView. The test uses it first to set a pattern, then to answer the lock
 * screen when it shows on a logged-in start and on a return from the background. A faked process
 * list on the shadow ActivityManager holds one process, and the test flips its importance between
 * foreground and background around the stop and restart of the top screen. Each wrong pattern must
 * keep MainActivity on top with 图案错误, and each right one must reach HomePageActivity.
 */
package com.lorvinia.gesturelock.unlock;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risnestapp_wxdj.AppHost;
import com.risen.tclibrary.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** Draws the dots (0..8, row by row) on the lock screen's pattern view. */
    static void draw(AppHost host, int... dots) throws Exception {
        host.waitForScreen(MainActivity.class);
        host.waitFor(() -> false, 300); // the screen settles and is laid out
        GestureLockView v = host.top().findViewById(R.id.gesture_lock_view);
        // Dots sit at the centres of a 3x3 grid fitted into the shorter side: on a 900x1200 view
        // cell is 300, so dot 5 (row 1, column 2) is touched at x 750, y 450.
        float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        // Makes dots.length + 1 events: for 0, 1, 2, 5 that is DOWN on 0, MOVE to 1, 2 and 5, then
        // UP on 5, because the index is held at the last dot; with no dots at all, dots[-1]
        // throws.
        for (int i = 0; i <= dots.length; i++) {
            int d = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell * (d % 3 + 0.5f), cell * (d / 3 + 0.5f), 0));
        }
        host.step();
    }

    /**
     * Nothing in the app offers setting the lock, so the pattern is set on the lock screen itself; then the start
     * (IndexActivity, request 1) and a return from the background (request 32) ask for it, and a wrong one does not unlock.
     */
    @Test
    public void setThePatternThenTheStartAndAReturnAskForIt() throws Exception {
        MyApplication.ishold = false; // a fresh process, in the foreground while used
        // The shadow's list holds just this process, named with the app's package; the same object
        // stays in the list, so changing its importance later changes what the shadow reports.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        AppHost set = AppHost.open(MainActivity.class, new android.content.Intent());
        // The same pattern twice; only after both drawings does the test expect getIsLock to be
        // true.
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        assertTrue(ShareUtils.getIsLock(set.app));

        AppHost host = AppHost.launchAs("zhangsan", "张三", "123456");
        host.waitForScreen(MainActivity.class);
        // 0, 3, 6, 7 runs down the left column and on to the bottom middle, unlike the set 0, 1,
        // 2, 5, so it must be refused.
        draw(host, 0, 3, 6, 7);
        assertTrue(AppHost.describe(host.top()), host.top() instanceof MainActivity && AppHost.describe(host.top()).contains("图案错误"));
        draw(host, 0, 1, 2, 5);
        host.waitForScreen(HomePageActivity.class);

        // Importance is set before each lifecycle step, so anything the app reads while stopping
        // sees the background, and anything it reads while restarting sees the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        host.stack.get(host.stack.size() - 1).pause().stop(); // the user leaves the app
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        host.stack.get(host.stack.size() - 1).restart().resume(); // and comes back
        draw(host, 0, 3, 6, 7);
        assertTrue(AppHost.describe(host.top()), host.top() instanceof MainActivity && AppHost.describe(host.top()).contains("图案错误"));
        draw(host, 0, 1, 2, 5);
        host.waitForScreen(HomePageActivity.class);
    }
}
