/*
 * Draws a 3×3 dot grid and records a pattern from one touch gesture. onTouchEvent hit-tests each
 * touch point against the nine dots, appends newly hit indexes to selected and asks for a redraw.
 * onDraw reads selected and the last touch point to paint red dots, the joining lines and a line
 * out to the finger. When the finger lifts, the indexes become a digit string, selected is cleared
 * and the listener receives the string.
 */
package com.lorvinia.gesturelock.unlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3 手势图案：手指划过的点依次连成线，抬起时把点的序号串（如 "0125"）交给监听器
 */
public class GestureLockView extends View {

    public interface OnPatternListener {
        void onPatternDone(String pattern);
    }

    /**
     * Dot indexes 0–8 in touch order, each appearing at most once.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private float touchX, touchY;

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.GRAY);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(8);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Cells come from the shorter side, so the grid is square and anchored at the top-left. A
     * 300×400 view gives 100 px cells, and index 5 (row 1, column 2) is centred at 250, 150.
     */
    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        return cellSize() * (index % 3 + 0.5f);
    }

    private float centerY(int index) {
        return cellSize() * (index / 3 + 0.5f);
    }

    /** 触点落在某点的圆内时返回该点序号，否则 -1 */
    private int hit(float x, float y) {
        // The hit radius, a third of a cell, is wider than the drawn dot, which is an eighth of a
        // cell. When more than one dot matches, the lowest index wins.
        float radius = cellSize() / 3;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i), dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored on every event so that onDraw can draw the trailing line to the finger.
        touchX = event.getX();
        touchY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selected.clear();
        }
        int index = hit(touchX, touchY);
        if (index >= 0 && !selected.contains(index)) {
            selected.add(index);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            StringBuilder pattern = new StringBuilder();
            for (int i : selected) {
                pattern.append(i);
            }
            // Cleared before the listener runs, so the next redraw is empty. A lift that touched
            // no dot reports nothing.
            selected.clear();
            if (listener != null && pattern.length() > 0) {
                listener.onPatternDone(pattern.toString());
            }
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cellSize() / 8;
        for (int i = 0; i < 9; i++) {
            dotPaint.setColor(selected.contains(i) ? Color.RED : Color.GRAY);
            canvas.drawCircle(centerX(i), centerY(i), radius, dotPaint);
        }
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
        }
        if (!selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }
}
