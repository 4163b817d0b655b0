// Stand-in for the app's AndroidPdfViewer fork: told when a swipe goes past the last or before the first page.
package com.github.barteksc.pdfviewer.listener;

public interface LoadPDFFile {
    void loadNextFile();

    void loadLastFile();
}
