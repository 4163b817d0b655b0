// Stand-in for AndroidPdfViewer: told the page (1-based) and page count on every page change.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
