// Stand-in for AndroidPdfViewer's scroll bar: a plain bar whose handle shows the page position.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only draws a handle. It takes no touches, unlike AndroidPdfViewer's draggable scroll bar.
 */
public class ScrollBar extends View {

    private final Paint paint = new Paint();
    private int page, pageCount;

    public ScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    void setPosition(int page, int pageCount) {
        this.page = page;
        this.pageCount = pageCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount > 0) {
            float w = getWidth() / (float) pageCount;
            canvas.drawRect(w * (page - 1), 0, w * page, getHeight(), paint);
        }
    }
}
