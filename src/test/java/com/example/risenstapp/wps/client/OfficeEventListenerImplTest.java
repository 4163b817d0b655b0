/*
 * Plays the office app against the client service: Robolectric builds MOfficeClientService, its
 * onBind result serves as the listener, and a document in the service's files directory is saved
 * through onSaveFile and read back through onOpenFile. The second save runs after the "EncrptFile"
 * preference is committed, so what reaches disk changes while onOpenFile still hands back the
 * edited text, and a one-bit change to that stored file makes the open fail.
 */
package com.example.risenstapp.wps.client;

import android.content.Context;
import android.content.Intent;

import com.example.risenstapp.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cn.wps.moffice.client.ActionType;
import cn.wps.moffice.client.OfficeEventListener;
import cn.wps.moffice.client.OfficeInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The office app binds the client service and reads / saves a document through its events. */
@RunWith(RobolectricTestRunner.class)
public class OfficeEventListenerImplTest {

    /**
     * Gives the service the bytes as the office app's stream: each read fills at most b.length
     * bytes from the shared ByteArrayInputStream and returns -1 once all are consumed.
     */
    private static OfficeInputStream document(byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        return b -> in.read(b, 0, b.length);
    }

    @Test
    public void officeAppSavesAndOpensTheDocumentPlainOrEncrypted() throws Exception {
        MOfficeClientService service = Robolectric.buildService(MOfficeClientService.class).create().get();
        OfficeEventListener office = (OfficeEventListener) service.onBind(new Intent());
        File doc = new File(service.getFilesDir(), "公文.doc");
        byte[] edited = "修改后的正文".getBytes("UTF-8");
        assertEquals(0, office.onSaveFile(document(edited), doc.getPath()));
        // Constants.isWpsSave is static state that a successful save leaves true.
        assertTrue(Constants.isWpsSave);
        assertArrayEquals(edited, Files.readAllBytes(doc.toPath()));
        // with EncrptFile set the stored file is not the text, and the office app still reads the text
        service.getSharedPreferences("wps_setting", Context.MODE_PRIVATE).edit().putBoolean("EncrptFile", true).commit();
        office.onSaveFile(document(edited), doc.getPath());
        assertFalse(Arrays.equals(edited, Files.readAllBytes(doc.toPath())));
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        assertEquals(0, office.onOpenFile(doc.getPath(), (b, off, n) -> {
            shown.write(b, off, n);
            return n;
        }));
        assertArrayEquals(edited, shown.toByteArray());
        // a damaged stored file is refused, not shown as another text
        byte[] stored = Files.readAllBytes(doc.toPath());
        // Flipping the lowest bit of the last stored byte damages the file by exactly one bit.
        stored[stored.length - 1] ^= 1;
        Files.write(doc.toPath(), stored);
        // This sink discards whatever it gets; only the -1 result is checked.
        assertEquals(-1, office.onOpenFile(doc.getPath(), (b, off, n) -> n));
        assertFalse(office.isActionAllowed("", ActionType.AT_CHANGE_COMMENT_USER));
    }
}
