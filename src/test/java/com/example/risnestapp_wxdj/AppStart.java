package com.example.risnestapp_wxdj;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.activity.IndexActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, not a test (surefire's default run leaves it out by its name): starts the backend stand-in
 * (stubs/server), points the app at it, grants the runtime permissions the app asks for and runs the launcher
 * IndexActivity under Robolectric, opening each activity the app starts, until the screen settles; then prints
 * which screen is showing and its texts. Run: mvn -B test -Dtest=AppStart  (-Dstart.port=N keeps the server's port)
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer(Paths.get("stubs/server/data"), Integer.getInteger("start.port", 0));
        System.setProperty(MyApplication.SERVER_PROPERTY, "127.0.0.1:" + server.start());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.clearProperty(MyApplication.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, IndexActivity.class);
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        stack.add(Robolectric.buildActivity(IndexActivity.class, launch).setup());

        String shown = "";
        long quietSince = System.currentTimeMillis();
        long end = quietSince + Long.getLong("start.seconds", 60) * 1000;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                stack.get(stack.size() - 1).pause().stop();
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(cls, next).setup());
            }
            boolean topGone = false;
            for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> c = it.next();
                if (c.get().isFinishing()) {
                    topGone |= c == stack.get(stack.size() - 1);
                    c.pause().stop().destroy();
                    it.remove();
                }
            }
            if (topGone && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
            String now = stack.isEmpty() ? "(the app closed)" : describe(stack.get(stack.size() - 1).get());
            if (!now.equals(shown)) {
                shown = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 3000) {
                break;
            }
            Thread.sleep(100);
        }
        System.out.println("==== START: " + shown);
    }

    /** The activity's name and the texts of its shown views, in layout order. */
    private static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + "\n  " + String.join("\n  ", texts);
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            if (s.isEmpty() && v instanceof EditText && t.getHint() != null) s = "[" + t.getHint() + "]";
            if (!s.isEmpty()) texts.add(s.replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
