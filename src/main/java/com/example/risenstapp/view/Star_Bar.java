/*
 * Five-star rating view whose score is a float from 0 to 5. onMeasure sizes it for five stars and
 * four gaps. onDraw paints each star in the empty color, then clips the fill color to the part the
 * score covers. When isMoved is false, touches turn the finger's x position into a score through
 * setStarMark, which clamps the value, rounds it up if needed and redraws.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分条：5 颗星，按分数填色（可显示半颗等小数分）。
 * setIsMoved(true) 时只做显示（列表中），false 时可点按 / 拖动打分。
 */
public class Star_Bar extends View {

    private static final int STAR_COUNT = 5;

    private float starMark = 0f;
    private boolean integerMark = false;
    private boolean isMoved = false;
    private final float starSize;
    private final float starDistance;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public Star_Bar(Context context) {
        this(context, null);
    }

    public Star_Bar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels: 20dp stars and 5dp gaps.
        starSize = 20 * density;
        starDistance = 5 * density;
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        fillPaint.setColor(Color.parseColor("#FFB300"));
    }

    /** true：只显示，不响应触摸 */
    public void setIsMoved(boolean isMoved) {
        this.isMoved = isMoved;
    }

    /** true：打分取整颗星 */
    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public float getStarMark() {
        return starMark;
    }

    public void setStarMark(float mark) {
        if (integerMark) {
            // Rounding up counts any touch inside a star as the whole star, e.g. 2.3 becomes 3,
            // while 0 stays 0.
            mark = (float) Math.ceil(mark);
        }
        // The result stays within 0..5, and invalidate redraws with the new score.
        starMark = Math.max(0, Math.min(mark, STAR_COUNT));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five stars and four gaps give 5*20 + 4*5 = 120dp before padding; resolveSize keeps this
        // within the parent's limits.
        int width = (int) (starSize * STAR_COUNT + starDistance * (STAR_COUNT - 1)) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starDistance);
            buildStar(left, getPaddingTop());
            canvas.drawPath(starPath, emptyPaint);
            // Example: starMark 2.5 gives fill 1 for stars 0 and 1, 0.5 for star 2 (its left half
            // is clipped in), and 0 for the rest.
            float fill = Math.max(0, Math.min(1, starMark - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, getPaddingTop(), left + starSize * fill, getPaddingTop() + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    /** 以 (left, top) 为左上角、边长 starSize 的五角星 */
    private void buildStar(float left, float top) {
        float cx = left + starSize / 2;
        float cy = top + starSize / 2;
        float outer = starSize / 2;
        float inner = outer * 0.4f;
        starPath.reset();
        // Ten vertices alternate between outer and inner radius every 36°, starting at -90° so the
        // first point is at the top.
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = (k % 2 == 0) ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isMoved) {
            return super.onTouchEvent(event);
        }
        float x = event.getX() - getPaddingLeft();
        // Touches left of the content count as position 0.
        if (x < 0) {
            x = 0;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 触点所在的星：整颗之前的星数 + 该星内的比例
                int index = (int) (x / (starSize + starDistance));
                // Example at density 2 (40px stars, 10px gaps): x=115 gives index 2 and
                // 15/40=0.375, so the score is 2.375. x=145 lies in a gap; its ratio 1.125 is
                // capped to 1, so the score is 3. Positions past the last star are clamped to 5 by
                // setStarMark.
                float inStar = Math.min(1, (x - index * (starSize + starDistance)) / starSize);
                setStarMark(index + inStar);
                break;
            // Up and cancel leave the score as it was after the last move.
            default:
                break;
        }
        return true;
    }
}
