/*
 * Zoomable image drawn in ScaleType.MATRIX mode: baseMatrix fits the drawable centered in the
 * padded area, and suppMatrix holds the user's zoom and pan. applyMatrix combines the two into
 * drawMatrix. The pinch and gesture listeners only edit suppMatrix and then call applyMatrix,
 * which also shifts the image so it stays centered or covers the view. A new drawable resets the
 * user's zoom, and a size change rebuilds the base fit.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：初始按 fitCenter 显示，双指缩放（1~4 倍）、放大后拖动、双击放大 / 还原
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** fitCenter 的基础矩阵 */
    private final Matrix baseMatrix = new Matrix();
    /** 用户的缩放、平移 */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Base fit followed by the user transform, plus the edge correction; this is what
     * setImageMatrix receives.
     */
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Matrix mode makes ImageView draw with the matrix passed to setImageMatrix; without it
        // the computed matrices would have no effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamped to 1..MAX_SCALE. For example, at 3.5 with factor 1.5 the product 5.25
                // becomes 4, so suppMatrix is scaled by 4/3.5 about the focus point.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // Scroll distances are previous minus current position, so negating them moves
                    // the image with the finger. At scale 1, dragging is ignored.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > 1f) {
                    // Reset brings back the plain fit; at scale 1 the zoom instead doubles around
                    // the tapped point.
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }
        });
    }

    /** 当前相对 fitCenter 的缩放倍数 */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Reads only suppMatrix's X scale, so 1 means the plain fit whatever baseMatrix holds.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (suppMatrix == null) {
            // ImageView 的构造方法里设置图片时，本类的字段还未初始化
            return;
        }
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Recomputing the fit on every size change keeps it matched to the new frame.
        if (changed && baseMatrix != null) {
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // 放大时自己处理拖动，不让 ViewPager 翻页
        if (getParent() != null) {
            // Multi-touch at scale 1 also blocks the parent so that a pinch can start. Returning
            // true below keeps the whole gesture coming here.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, a zero-size view or no intrinsic size, baseMatrix stays the identity.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** 合成矩阵并限制平移，图片不离开视图（小于视图的一边居中） */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = clampOffset(rect.left, rect.right, getWidth());
            float dy = clampOffset(rect.top, rect.bottom, getHeight());
            // The correction also goes into suppMatrix so that it carries over to later gestures.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    private float clampOffset(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            // Examples with view 1000: an image 600 wide at left 100 gets (400)/2 - 100 = 100 and
            // becomes centered. One spanning 50..2050 gets -50, so its left edge is pinned. One
            // spanning -500..700 gets 300, so its right edge meets the view.
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
