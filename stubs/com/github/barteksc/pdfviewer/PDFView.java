// Stand-in for AndroidPdfViewer's PDFView: opens the file, counts its pages, pages by swipe and draws a plain page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.LoadPDFFile;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private ScrollBar scrollBar;
    private Configurator config;
    private int pageCount;
    private int page;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(36);
        setBackgroundColor(Color.LTGRAY);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (config == null || !config.swipe) {
                    return false;
                }
                float d = config.vertical ? vy : vx;
                turn(d < 0 ? 1 : -1);
                return true;
            }
        });
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    public int getPageCount() {
        return pageCount;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Goes one page on or back; past either end of the file the file listener is told. */
    private void turn(int step) {
        int target = page + step;
        if (target > pageCount) {
            if (config.loadFile != null) {
                config.loadFile.loadNextFile();
            }
        } else if (target < 1) {
            if (config.loadFile != null) {
                config.loadFile.loadLastFile();
            }
        } else {
            showPage(target);
        }
    }

    private void showPage(int p) {
        page = p;
        if (scrollBar != null) {
            scrollBar.setPosition(page, pageCount);
        }
        invalidate();
        if (config.pageChange != null) {
            config.pageChange.onPageChanged(page, pageCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Only a blank sheet with the page number is drawn, unlike the real viewer, which renders the
     * page's content, and nothing is drawn before a file loads.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount == 0) {
            return;
        }
        float m = getWidth() * 0.05f;
        paint.setColor(Color.WHITE);
        canvas.drawRect(m, m, getWidth() - m, getHeight() - m, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(page + " / " + pageCount, getWidth() / 2f - 40, getHeight() / 2f, paint);
    }

    /** The page count: the platform's PDF renderer where it runs, else the page objects of the file. */
    static int countPages(File file) throws IOException {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            if (renderer.getPageCount() > 0) {
                return renderer.getPageCount();
            }
        } catch (Throwable noRenderer) {
            // the host has no PDF renderer, or the file is not one it reads: count below
        }
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0, n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
        }
        String text = new String(bytes, "ISO-8859-1");
        Matcher m = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
        int count = 0;
        while (text.startsWith("%PDF") && m.find()) {
            count++;
        }
        if (count == 0) {
            throw new IOException("no PDF pages in " + file);
        }
        return count;
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private boolean swipe = true;
        private boolean vertical;
        private OnLoadCompleteListener load;
        private OnPageChangeListener pageChange;
        private LoadPDFFile loadFile;

        Configurator(File file) {
            this.file = file;
        }

        /** 1-based. */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /**
         * The flag is ignored and no minimap is drawn.
         */
        public Configurator showMinimap(boolean show) {
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            load = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChange = listener;
            return this;
        }

        public Configurator onLoadChange(LoadPDFFile listener) {
            loadFile = listener;
            return this;
        }

        public Configurator swipeVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        /** Opens the file; one that cannot be read shows no page and reports none. */
        public void load() {
            // Counting runs on the caller's thread, and loadComplete and the first onPageChanged
            // fire before load returns, whereas the real viewer decodes in the background and
            // reports later.
            config = this;
            try {
                pageCount = countPages(file);
            } catch (IOException e) {
                pageCount = 0;
                page = 0;
                invalidate();
                return;
            }
            if (load != null) {
                load.loadComplete(pageCount);
            }
            showPage(Math.max(1, Math.min(defaultPage, pageCount)));
        }
    }
}
