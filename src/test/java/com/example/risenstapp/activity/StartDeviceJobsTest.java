/*
 * Robolectric tests of device services that the start and home use. Each test sets up device state
 * through shadows before AppHost.launch: package version code, fingerprint hardware, last known
 * GPS fix, or running-process importance. The helpers read the outcome where the app leaves it.
 * broadcast finds the first recorded broadcast with a given action, shownDialog the first showing
 * alert whose title or message matches, and get and signs read the local server's rows. Several
 * tests launch the app more than once, changing device state between launches to reach a different
 * branch.
 */
package com.example.risenstapp.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;

import com.example.risenstapp.MyApplication;
import com.example.risnestapp_wxdj.AppHost;
import com.lorvinia.gesturelock.unlock.ShareUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device parts the start uses: the version check, fingerprint unlock, location (and GPS sign-in), the launcher badge. */
@RunWith(RobolectricTestRunner.class)
public class StartDeviceJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    private static String get(String path) throws Exception {
        try (Scanner s = new Scanner(new URL("http://127.0.0.1:" + AppHost.port + path).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    private static Intent broadcast(String action) {
        // Scans the broadcasts sent so far in order and returns the first with that action; when
        // none matches, an AssertionError names the action.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return i;
        }
        throw new AssertionError("no broadcast " + action);
    }

    private static AlertDialog shownDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null title or message into "null", so the comparison never
            // throws.
            if (d instanceof AlertDialog && d.isShowing() && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))
                    || text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))) {
                return (AlertDialog) d;
            }
        }
        // null means no showing alert has that title or message.
        return null;
    }

    @Test
    public void newerVersionOffersTheDownloadAndAnEqualOneSaysNothing() throws Exception {
        AppHost host = AppHost.launch();
        host.waitForScreen(HomePageActivity.class);
        // A wait whose condition is never true serves as a fixed 1.5 s pause, giving the version
        // check time to answer before the absence is asserted.
        host.waitFor(() -> false, 1500);
        assertNull(shownDialog("版本更新"));
        // the installed version becomes older than the stand-in's 1
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).setLongVersionCode(0);
        host = AppHost.launch();
        assertTrue(host.waitFor(() -> shownDialog("版本更新") != null, 20000));
        shownDialog("版本更新").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download must end in the error dialog, and the first Update broadcast must carry msg
        // 100.
        assertTrue(host.waitFor(() -> shownDialog("软件下载过程中出现错误，请您稍候再试！") != null, 10000));
        Intent progress = broadcast("Update");
        assertEquals("100", progress.getStringExtra("msg"));
    }

    @Test
    public void fingerprintUnlockGoesOnAndADeviceErrorFallsBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Feature flag, detected hardware, one enrolled fingerprint and the app's fingerprint-lock
        // setting are all set before launch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        ShareUtils.setIsFingerprintLock(app, true);
        AppHost host = AppHost.launch();
        host.waitFor(() -> false, 1000);
        // After a one-second pause the start is still IndexActivity, waiting for a finger.
        assertTrue(host.top() instanceof IndexActivity);
        // The shadow reports success to the app's pending callback, and the toast 解锁成功 is already
        // there when checked.
        fingerprints.authenticationSucceeds();
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        host.waitForScreen(HomePageActivity.class);
        // too many tries: without a gesture lock the start goes on without the password screen
        host = AppHost.launch();
        host.step();
        // The second launch's callback is read from ShadowFingerprintManager's static
        // pendingCallback field, so the lockout error can be delivered to it directly.
        FingerprintManager.AuthenticationCallback device = ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        device.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "尝试次数过多，请稍后再试");
        // Without a gesture lock the lockout leaves isShowPassword false, and the start goes on to
        // the home.
        assertFalse(MyApplication.isShowPassword);
        host.waitForScreen(HomePageActivity.class);
    }

    @Test
    public void locationFixFillsTheDataUrlsAndTheGpsSignIn() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MyApplication.locationStart = true; // flavours that locate set it; WXDJ leaves it off
        try {
            AppHost host = AppHost.launch();
            HomePageActivity home = host.waitForScreen(HomePageActivity.class);
            // Both the bracketed [app.latitude] and the bare app.longitude must be replaced by the
            // fix; startsWith allows anything appended after the longitude.
            assertTrue(home.getHttpUrl("http://h/x?lat=[app.latitude]&lng=app.longitude").startsWith("http://h/x?lat=31.2304&lng=121.4737"));
            // The fix must also fill a non-empty addrStr in the user info.
            assertFalse(MyApplication.getUserInfoValue("addrStr").isEmpty());
        } finally {
            // Reset in finally so a failed assertion does not leave locating switched on for later
            // tests.
            MyApplication.locationStart = false;
        }
        // GPS sign-in locates by itself in this flavour: the device moved to 西湖文化广场
        fix.setLatitude(30.277);
        fix.setLongitude(120.165);
        // This launch runs with locationStart off again, and GPS sign-in must still pick up the
        // moved fix.
        AppHost host = AppHost.launch();
        host.click("更多应用");
        host.click("更多页面");
        host.click("GPS签到");
        assertTrue(host.waitForText("浙江省杭州市下城区中山北路482号"));
        // The screen must not show the raw word latitude.
        assertFalse(AppHost.describe(host.top()).contains("latitude"));
        host.click("签到");
        // The sign-in row stores longitude and latitude as strings with the values of the moved
        // fix.
        assertTrue(host.waitFor(() -> signs().contains("\"longitude\":\"120.165\""), 5000));
        assertTrue(signs().contains("\"latitude\":\"30.277\""));
        // no fix: locating failed, nothing is sent
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // Captured before the failed attempt, to prove nothing is added.
        String before = signs();
        host.top().finish();
        // Leaving and reopening the sign-in screen makes it locate again, this time with no fix.
        assertTrue(host.waitFor(() -> !(host.top() instanceof GPSSignInActivity), 5000));
        host.click("GPS签到");
        assertTrue(host.waitForText("定位失败"));
        host.click("签到");
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertEquals(before, signs());
    }

    private static String signs() {
        // Any request error yields an empty string, so inside waitFor a failed read simply counts
        // as not yet.
        try {
            return get("/rows/signs");
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void badgeIsClearedOnResumeAndNoUsageLogIsPostedWithoutLogUrl() throws Exception {
        AppHost host = AppHost.launch();
        host.waitForScreen(HomePageActivity.class);
        host.waitForText("更多应用");
        host.click("更多应用");
        host.waitFor(() -> !(host.top() instanceof HomePageActivity), 5000);
        // Cleared while another screen is on top, so the badge intent found below is the one sent
        // when the home resumes.
        shadowOf(host.app).clearBroadcastIntents();
        host.top().finish();
        host.waitForScreen(HomePageActivity.class);
        Intent badge = broadcast("android.intent.action.BADGE_COUNT_UPDATE");
        // The default -1 would reveal a missing extra; the count must be 0.
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        // the app goes to the background: the usage log stays, as LOGURL is empty here
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(host.app.getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        // The last controller in stack is the top activity.
        host.stack.get(host.stack.size() - 1).pause().stop();
        host.waitFor(() -> false, 1000);
        assertTrue(MyApplication.ishold);
        // Only the first value of the logInfo preferences is compared; it must be more_apps.
        assertEquals("more_apps", host.app.getSharedPreferences("logInfo", Context.MODE_PRIVATE).getAll().values().iterator().next());
    }
}
