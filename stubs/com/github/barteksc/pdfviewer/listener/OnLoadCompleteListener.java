// Stand-in for AndroidPdfViewer: told the page count once a file is opened.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
