/*
 * Drives ScanPDFActivity through AppHost with small PDFs written into the app's files directory.
 * Without a filePaths extra it must toast "无附件". With two paths joined by ";", the title counts
 * pages within the current file, and upward swipes advance through the pages and then on to the
 * next file.
 */
package com.example.pdfviewerdemo;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.demo_mymupdf.R;
import com.example.risnestapp_wxdj.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/** The PDF reader opened by an intent with its filePaths extra, on two small PDF files made here. */
@RunWith(RobolectricTestRunner.class)
public class ScanPDFActivityTest {

    /**
     * Writes a minimal file made of a PDF header, one page object per requested page and an EOF
     * marker, encoded ISO-8859-1 so each char is one byte, and returns its path.
     */
    private static String pdf(File dir, String name, int pages) throws Exception {
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        for (int i = 1; i <= pages; i++) s.append(i).append(" 0 obj << /Type /Page >> endobj\n");
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(s.append("%%EOF\n").toString().getBytes("ISO-8859-1"));
        }
        return f.getPath();
    }

    /**
     * A vertical drag from y=800 to y=100 at x=100 over 40 ms, sent as down, move and up straight
     * to the view.
     */
    private static void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 450, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void showsEachFileAndSwipesOnToTheNext() throws Exception {
        AppHost.open(ScanPDFActivity.class, new Intent());
        assertEquals("无附件", ShadowToast.getTextOfLatestToast());
        File dir = new AppHost().app.getFilesDir();
        String paths = pdf(dir, "a.pdf", 2) + ";" + pdf(dir, "b.pdf", 1);
        AppHost host = AppHost.open(ScanPDFActivity.class, new Intent().putExtra("filePaths", paths));
        // a.pdf has 2 pages, so one swipe gives 2 / 2, and the next swipe passes the last page and
        // lands on b.pdf at 1 / 1.
        assertEquals("附件预览 1 / 2", host.top().getTitle().toString());
        View page = host.top().findViewById(R.id.pdfView);
        swipeUp(page);
        assertEquals("附件预览 2 / 2", host.top().getTitle().toString());
        swipeUp(page);
        assertEquals("附件预览 1 / 1", host.top().getTitle().toString());
        host.top().finish();
        host.step();
        // reopened on its second file's close: it starts at its first file
        host = AppHost.open(ScanPDFActivity.class, new Intent().putExtra("filePaths", paths.split(";")[0]));
        assertEquals("附件预览 1 / 2", host.top().getTitle().toString());
    }
}
