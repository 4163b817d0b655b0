/*
 * Checks the QR scanner end to end under Robolectric, starting from the home page's 扫一扫 entry,
 * which opens the capture screen. scan feeds that screen's camera preview frames through the
 * shadow Camera: first a blank frame, then one carrying a QR code drawn by ZXing's QRCodeWriter. A
 * plain-text code must leave the app on the home page, and an openChatGroupList() code must open
 * the group list.
 */
package com.lorvinia.zxinglibrary;

import android.hardware.Camera;

import com.example.risnestapp_wxdj.AppHost;
import com.example.risenstapp.activity.HomePageActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorvinia.djim.activity.GroupListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TCMipcaActivityCaptureTest {
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** 扫一扫 decodes the camera's preview frames; the scanned action runs on the screen that asked (request 103). */
    @Test
    public void scanAQrCodeAndRunItsAction() throws Exception {
        AppHost host = AppHost.launchAs("zhangsan", "张三", "123456");
        scan(host, "会议室WiFi密码8866");   // plain text: no action, no harm
        // Waits up to 5000 ms for the home page to be back on top after the plain-text scan.
        assertTrue(host.waitFor(() -> host.top() instanceof HomePageActivity, 5000));
        scan(host, "openChatGroupList()");
        host.waitForScreen(GroupListActivity.class);
    }

    private static void scan(AppHost host, String text) throws Exception {
        assertTrue(host.waitForText("扫一扫"));
        host.click("扫一扫");
        TCMipcaActivityCapture scan = host.waitForScreen(TCMipcaActivityCapture.class);
        // The capture screen's Camera is in a private field, so it is read by reflection;
        // shadowOf(camera) then pushes frames into the preview callback the screen set on it.
        Field f = TCMipcaActivityCapture.class.getDeclaredField("camera"); // the device's camera
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Sized as a YUV 4:2:0 preview frame: one luma byte per pixel plus half as much again for
        // colour, so a 640x480 preview gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame); // nothing in sight yet
        host.step();
        // The blank frame must leave the capture screen on top, so a frame without a code is not
        // taken as a scan.
        assertTrue(host.top() == scan);

        // The UTF-8 hint makes the writer encode the Chinese text as UTF-8 bytes in the code.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int y = 0; y < 200; y++) {
            // Only the luma plane is written: module (x, y) goes to byte (y + 20) * width + x +
            // 20, so (0, 0) on a 640-wide frame is byte 12820. Set modules are black (0) and
            // others white (255), and the preview must be at least 220 pixels each way for the
            // code to fit.
            for (int x = 0; x < 200; x++) frame[(y + 20) * size.width + x + 20] = (byte) (code.get(x, y) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The result is not asserted here; the caller's next check is what fails if the code is
        // never acted on.
        host.waitFor(() -> host.top() != scan, 5000);
    }
}
