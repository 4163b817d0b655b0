/*
 * Plays the device's side for Robolectric runs of the app. startServer starts BackendServer once
 * per JVM and sets the system property the app reads for its server address, so it must run before
 * the app is created. launch, launchAs or open put the first activity on stack. step then keeps
 * stack in line with the app: it runs the main looper, opens the next started activity, runs
 * started services, tears down finishing activities and hands results back to their callers.
 * waitFor, waitForScreen, waitForText and click all build on step, and describe gives the texts
 * used in assertions and failure messages.
 */
package com.example.risnestapp_wxdj;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.basiclibery.appstatus.AppStatusManager;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.activity.IndexActivity;
import com.example.risenstapp.route.HomeActivityFragmentUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the start and the tests: the backend stand-in (one per JVM, on a copy of stubs/server/data),
 * the setting that points the app at it, the runtime permissions a user grants, and an activity stack that opens
 * each activity the app starts and drops those it finishes, with the main looper run in between.
 */
public class AppHost {
    /**
     * Shared by every test class in the JVM; it stays null until the first startServer.
     */
    private static BackendServer server;
    /**
     * The port start() returned; tests use it for HTTP URLs and for the XMPP connection.
     */
    public static int port;

    public final Application app;
    /**
     * Bottom first, so the last entry is the screen on top.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The screens step() opened, in order (a screen may come and go within one step). */
    public final List<Class<?>> opened = new ArrayList<>();
    /** The intents the app started for other apps (a viewer, a map app, the album), oldest first. */
    public final List<Intent> sent = new ArrayList<>();
    /**
     * Keyed by controller identity and filled only for activities started for a result; both maps
     * gain and lose an entry together in step.
     */
    private final Map<ActivityController<?>, Integer> requestCodes = new IdentityHashMap<>();
    private final Map<ActivityController<?>, Activity> callers = new IdentityHashMap<>();

    /** Starts the backend stand-in once and sets the setting; call before the app is created (a @BeforeClass). */
    public static synchronized void startServer() throws Exception {
        // Only the first call creates the server; later calls reuse it and its data.
        if (server == null) {
            server = new BackendServer(Paths.get("stubs/server/data"), Integer.getInteger("start.port", 0));
            port = server.start();
        }
        // Set on every call, not only the first, so each caller finds the property pointing at the
        // running server.
        System.setProperty(MyApplication.SERVER_PROPERTY, "127.0.0.1:" + port);
    }

    /** The backend stand-in, for what a user reads elsewhere (the SMS code on the phone). */
    public static BackendServer server() {
        return server;
    }

    public AppHost() {
        // The application Robolectric created for the current test.
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the app's permission checks pass; allow() handles any request the
        // app still makes through the system dialog.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        // a new process: no home tab fragments kept from an earlier run in this JVM
        HomeActivityFragmentUtil.newInstance().clear();
        // the device's id, which a real device has and the app sends with its requests
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Starts the app as the launcher does. */
    public static AppHost launch() {
        AppHost host = new AppHost();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(host.app, IndexActivity.class);
        host.stack.add(Robolectric.buildActivity(IndexActivity.class, launch).setup());
        return host;
    }

    /** Starts the app as the launcher does, for a user who logged in before (what the login stores). */
    public static AppHost launchAs(String id, String name, String password) {
        // Written before launch() so the saved login is already in the preferences when the first
        // screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("id", id)
                .putString("name", name).putString("userName", id).putString("passWord", password).commit();
        return launch();
    }

    /** Opens one screen with the extras the app would pass, as if another screen had started it. */
    public static AppHost open(Class<? extends Activity> cls, Intent intent) {
        AppHost host = new AppHost();
        AppStatusManager.getInstance().setAppStatus(2); // the start has run, as IndexActivity marks it
        host.stack.add(Robolectric.buildActivity(cls, intent.setClass(host.app, cls)).setup());
        return host;
    }

    public Activity top() {
        // Null once every activity has finished; describe turns that into "(the app closed)".
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for about 100 ms, opens what was started, drops what finished. */
    public void step() throws Exception {
        // Advances the paused main looper's clock by 100 ms and runs whatever falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only one started activity is taken per step; a second one started at the same time waits
        // for the next step.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() == null) { // for another app: kept for the caller to look at
            sent.add(next);
            ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null : shadowOf(top()).peekNextStartedActivityForResult();
            // The same intent may also be queued as started-for-result on the top screen; it is
            // popped here so it cannot later be matched to an in-app screen.
            if (forResult != null && forResult.intent == next) shadowOf(top()).getNextStartedActivityForResult();
        }
        if (next != null && next.getComponent() != null) {
            Class<?> cls = Class.forName(next.getComponent().getClassName());
            if (Activity.class.isAssignableFrom(cls)) {
                // CLEAR_TOP closes that screen's last instance and those above it (standard launch mode), as the device does
                for (int i = stack.size() - 1; (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i >= 0; i--) {
                    // Searches from the top down, so the instance nearest the top is the one
                    // cleared; with stack [Index, Home, Chat] and Home started with CLEAR_TOP,
                    // Home and Chat are finished and swept later in this step.
                    if (stack.get(i).get().getClass() != cls) continue;
                    for (int k = i; k < stack.size(); k++) stack.get(k).get().finish();
                    break;
                }
                // as on a device, the screen below pauses, the new one starts, then the one below stops
                ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1).pause();
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls.asSubclass(Activity.class), next);
                ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null : shadowOf(top()).peekNextStartedActivityForResult();
                // Compared with filterEquals, which ignores extras; a match records the request
                // code and the caller so the result can be delivered when the new screen finishes.
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    requestCodes.put(c, shadowOf(top()).getNextStartedActivityForResult().requestCode);
                    callers.put(c, top());
                }
                opened.add(cls);
                // setup() drives the new activity through create, start and resume before the
                // screen below is stopped.
                stack.add(c.setup());
                if (below != null) below.stop();
            }
        }
        // the host runs the services the app starts, as a device would
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent() == null) continue;
            Class<?> cls = Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(cls.asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
        }
        boolean topGone = false;
        // Walks from the top down so removing index i never shifts an entry that has not been
        // visited yet.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                // True only if the removed entry was last at that moment: with [A, B, C] and C
                // finishing, i is 2, which equals size - 1; if only B finishes, C stays on top and
                // is not restarted.
                topGone |= i == stack.size() - 1;
                c.pause().stop().destroy();
                stack.remove(i);
                // a screen started for a result hands it to the screen that started it, as the device does
                Integer requestCode = requestCodes.remove(c);
                Activity caller = callers.remove(c);
                // No result is delivered to a caller that is itself finishing.
                if (requestCode != null && !caller.isFinishing()) {
                    shadowOf(caller).callOnActivityResult(requestCode,
                            shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
            }
        }
        // The screen that comes back on top goes through restart and resume, as it would on a
        // device.
        if (topGone && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
        // Lets other threads run for real time between steps; because waitFor's deadline is
        // measured on the wall clock, every step costs at least 20 ms of it.
        Thread.sleep(20);
    }

    /** The user taps "allow" in the system's dialog for the permissions the top screen asked for last. */
    public void allow() throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
        if (asked == null) throw new AssertionError("no permission asked on " + describe(top()));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A new int[n] is all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // requested permission.
        top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        step();
    }

    /** Steps until the condition holds (true) or the time is up (false). */
    public boolean waitFor(BooleanSupplier condition, long maxMillis) throws Exception {
        // Measured on the wall clock, not the looper clock; the condition is checked after each
        // step and never before the first one.
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** Steps until the top screen is of that class; fails the caller with what shows instead. */
    public <T extends Activity> T waitForScreen(Class<T> cls) throws Exception {
        // Fails with the shown texts of whatever is on top, so a wrong screen is visible in the
        // test output.
        if (!waitFor(() -> cls.isInstance(top()), 20000)) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", showing " + describe(top()));
        }
        return cls.cast(top());
    }

    /** Steps until one of the top screen's shown texts contains the text. */
    public boolean waitForText(String text) throws Exception {
        // A substring match on describe's output, which also includes the activity's simple name.
        return waitFor(() -> top() != null && describe(top()).contains(text), 20000);
    }

    /**
     * Taps the shown view with that text (or its clickable parent, or its row of a list), in the showing dialog first,
     * then steps; waits for the text to show first if it does not yet.
     */
    public void click(String text) throws Exception {
        View v = shown(text);
        // Looks once without waiting, then steps for up to 20 s before giving up.
        if (v == null && waitFor(() -> shown(text) != null, 20000)) v = shown(text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + describe(top()));
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) v = (View) v.getParent();
        if (!v.isClickable() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            // A list row is tapped through performItemClick with its position and id, so the
            // list's item listener runs instead of a click on the row view.
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        step();
    }

    /**
     * Only the latest dialog is searched, and only while it is showing; otherwise, or when it has
     * no match, the top screen is searched; null when no screen is left.
     */
    private View shown(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
        return v != null || top() == null ? v : find(top().getWindow().getDecorView(), text);
    }

    /**
     * Depth-first in layout order; it returns the first TextView whose trimmed text equals the
     * text exactly and skips hidden subtrees entirely.
     */
    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The activity's name and the texts of its shown views, in layout order. */
    public static String describe(Activity activity) {
        if (activity == null) return "(the app closed)";
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // The class name comes first, then each text on its own indented line.
        return activity.getClass().getSimpleName() + "\n  " + String.join("\n  ", texts);
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            // An empty EditText is listed by its hint in brackets, so a hint "name" shows as
            // "[name]".
            if (s.isEmpty() && v instanceof EditText && t.getHint() != null) s = "[" + t.getHint() + "]";
            // Newlines are flattened so each view stays one line of the description.
            if (!s.isEmpty()) texts.add(s.replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
