/*
 * Draws optional straight-line borders on top of a LinearLayout's children, set up from
 * BorderViewLayout XML attributes. The constructor reads the color, stroke width, bottom-edge gaps
 * and which edges to draw, then init builds the single Paint used for every line. dispatchDraw
 * draws the chosen edges after the children, and the setters change that Paint or a flag, then
 * call invalidate so the view redraws.
 */
package com.lorvinia.djim.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.risen.tclibrary.R;

public class BorderLinearLayout extends LinearLayout {

    public static final float DEFAULT_STROKE_WIDTH = 1.0f;

    private Paint mPain;

    private int mPaintColor;
    private float mBorderStrokeWidth;
    /**
     * Pixel gaps left at each end of the bottom border; both default to 0, which gives a
     * full-width line.
     */
    private int mBorderBottomLeftBreakSize;
    private int mBorderBottomRightBreakSize;

    private boolean isNeedTopBorder;
    /**
     * One flag controls both side lines together, and no setter changes it after construction.
     */
    private boolean isNeedLeftAndRightBorder;
    private boolean isNeedBottomBorder;

    private DisplayMetrics displayMetrics;

    public BorderLinearLayout(Context context) {
        this(context, null);
    }

    public BorderLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        displayMetrics = context.getResources().getDisplayMetrics();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderViewLayout);
        mPaintColor = typedArray.getColor(R.styleable.BorderViewLayout_borderColor, Color.GRAY);
        // The raw float is later passed to init as a pixel width, whereas setBorderStrokeWidth
        // treats its argument as dip.
        mBorderStrokeWidth = typedArray.getFloat(R.styleable.BorderViewLayout_borderStrokeWidth, DEFAULT_STROKE_WIDTH);

        mBorderBottomLeftBreakSize = typedArray.getDimensionPixelSize(R.styleable.BorderViewLayout_borderBottomLeftBreakSize, 0);
        // Converting with COMPLEX_UNIT_PX returns the value unchanged, so the gap stays in the
        // pixels that getDimensionPixelSize produced.
        mBorderBottomLeftBreakSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mBorderBottomLeftBreakSize, displayMetrics);

        mBorderBottomRightBreakSize = typedArray.getDimensionPixelSize(R.styleable.BorderViewLayout_borderBottomRightBreakSize, 0);
        mBorderBottomRightBreakSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mBorderBottomRightBreakSize, displayMetrics);

        isNeedTopBorder = typedArray.getBoolean(R.styleable.BorderViewLayout_needTopBorder, false);
        isNeedLeftAndRightBorder = typedArray.getBoolean(R.styleable.BorderViewLayout_needLeftAndRigtBorder, false);
        // Only the bottom border is drawn by default; the top and side borders must be enabled.
        isNeedBottomBorder = typedArray.getBoolean(R.styleable.BorderViewLayout_needBottomBorder, true);
        typedArray.recycle();

        // init must run after the attributes are read, because it copies the color and width into
        // the Paint.
        init();
    }

    private void init() {
        mPain = new Paint();
        mPain.setColor(mPaintColor);
        mPain.setAntiAlias(true);
        mPain.setStrokeWidth(mBorderStrokeWidth);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the borders over the children rather than under
        // them.
        super.dispatchDraw(canvas);
        if (isNeedTopBorder) {
            canvas.drawLine(0, 0, getWidth(), 0, mPain);
        }

        // The bottom border may leave gaps at its left and right ends
        if (isNeedBottomBorder) {
            // For a width of 300 with gaps of 20 and 10, the line runs from x=20 to x=290.
            canvas.drawLine(mBorderBottomLeftBreakSize, getHeight(), getWidth() - mBorderBottomRightBreakSize, getHeight(), mPain);
        }

        if (isNeedLeftAndRightBorder) {
            canvas.drawLine(0, 0, 0, getHeight(), mPain);
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), mPain);
        }
    }

    public void setBorderColor(int color) {
        // Only the Paint is updated; mPaintColor keeps the value read from XML.
        mPain.setColor(color);
        invalidate();
    }

    public void setBorderStrokeWidth(float strokeWidth) {
        // The argument is converted from dip to pixels, so 1 on a density-2 screen gives a 2-pixel
        // line.
        mPain.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, displayMetrics));
        invalidate();
    }

    public void setNeedTopBorder(boolean isNeedTopBorder) {
        this.isNeedTopBorder = isNeedTopBorder;
        invalidate();
    }

    public void setNeedBottomBorder(boolean isNeedBottomBorder) {
        this.isNeedBottomBorder = isNeedBottomBorder;
        invalidate();
    }
}
