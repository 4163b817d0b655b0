/*
 * Shows a list of PDF files as one continuous reader. onCreate reads a semicolon-separated path
 * list from the "filePaths" intent extra, stores each path as a File in a map inside the static
 * files list, and resets the static index number to 0. loadPdf sets up the PDFView for the file at
 * number. The LoadPDFFile callbacks step number forward or back and call loadPdf again, so moving
 * between files runs through the listener callbacks. Because files and number are static, every
 * instance shares them.
 */
package com.example.pdfviewerdemo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.example.demo_mymupdf.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.ScrollBar;
import com.github.barteksc.pdfviewer.listener.LoadPDFFile;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//实现由一个pdf文件到多个pdf文件的滑动效果，可以将其描述为一个电子书的效果。
public class ScanPDFActivity extends Activity {
    private PDFView pdfView;
	public static List<Map<Object, Object>> files;//要阅读的文件
	public static int number=0;//要阅读的文件的下标

	private File file1 = new File(Environment.getExternalStorageDirectory() + "/第一行代码——Android.pdf");// 第一本pdf
    private File file2 = new File(Environment.getExternalStorageDirectory() + "/Android+C%2B%2B高级编程----使用NDK.pdf");// 第二本pdf
    private File file3 = new File(Environment.getExternalStorageDirectory() + "/3.pdf");
	
    private String pdfName = "附件预览";
    private String filePaths = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pdfView = (PDFView) findViewById(R.id.pdfView);
        ScrollBar scrollBar = (ScrollBar) findViewById(R.id.scrollBar);
        // The scroll bar is attached before any document loads, so it is already wired when the
        // first file opens.
        pdfView.setScrollBar(scrollBar);

        if (getIntent() != null) {
            if (getIntent().hasExtra("filePaths")) {
                filePaths = getIntent().getStringExtra("filePaths");
            }
        }
        // With no usable extra, the method returns early and loadPdf is not called, so this
        // instance never fills files.
        if("".equals(filePaths)){
            Toast.makeText(ScanPDFActivity.this,"无附件",Toast.LENGTH_LONG).show();
            return;
        }
        files = new ArrayList<>();
        number = 0;
        // For example, "a.pdf;b.pdf" yields two entries in that order. String.split drops trailing
        // empty pieces, so "a.pdf;" yields one entry.
        if (filePaths.contains(";")) {
            String[] urlStr=filePaths.split(";");
            for (int i=0;i<urlStr.length;i++){
                File file = new File(urlStr[i]);
                Map<Object ,Object> map = new HashMap<>();
                map.put("file",file);
                files.add(map);
            }
        } else {
            File file = new File(filePaths);
            Map<Object ,Object> map = new HashMap<>();
            map.put("file",file);
            files.add(map);
        }
        // The first file opens at page 1, because number was just reset to 0.
        loadPdf(1);
    }

    public void loadPdf(int defaultPage) {
    	// number is static; onCreate sets it back to the first file when it replaces files. When it
    	// is outside files' range nothing is loaded.
    	if(number<files.size()&&number >= 0){//大于等于0可以保证第一次加载的是第一本pdf，因为初始化number为0
            pdfView.fromFile((File) files.get(number).get("file"))//要阅读的pdf文件file
            .defaultPage(defaultPage)//默认显示的页号，从1开始
            .showMinimap(false).enableSwipe(true)
            .onLoad(new OnLoadCompleteListener() {//加载完成回调
            	@Override
                public void loadComplete(int nbPages) {
                    // The page count is stored only the first time the file loads. loadLastFile
                    // later reads it to reopen this file at its last page.
                    if (!files.get(number).containsKey("pageCount")) {
                        files.get(number).put("pageCount",pdfView.getPageCount());
                    }
                }
        	})
            .onPageChange(new OnPageChangeListener() {//页号改变回调
                @Override
                public void onPageChanged(int page, int pageCount) {
                    // For example, page 3 of 10 gives the title pdfName followed by "3 / 10".
                    setTitle(String.format("%s %s / %s", pdfName, page, pageCount));
                }
            })
            .onLoadChange(new LoadPDFFile() {//文件加载回调，需要自己实现加载文件选择的体现方式
                @Override
                public void loadNextFile() {
                    // On the last file the call does nothing, so swiping past the end stays put.
                    if (number < files.size() - 1) {
                        number++;
                        loadPdf(1);
                    }
                }

                @Override
                public void loadLastFile() {
                    if (number > 0) {
                        number--;
                        // The previous file reopens at its stored count, for example page 120 for
                        // a 120-page book. This reads the value that loadComplete saved when that
                        // file was shown earlier and unboxes it from Object.
                        loadPdf((int) files.get(number).get("pageCount"));
                    }
                }
            })
            .swipeVertical(true)//滚动显示方向，true为垂直滚动，false为水平滚动
            .load();
    	}
    }
}
