/*
 * Draws a rectangular border around a text view after its normal drawing. The color and width come
 * from BorderViewLayout attributes and default to gray and
 * BorderLinearLayout.DEFAULT_STROKE_WIDTH; the width is given in dp.
 */
package com.lorvinia.djim.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.risen.tclibrary.R;

/**
 * 带边框的标签文字：边框颜色和线宽(dp)取自 BorderViewLayout 属性
 */
public class BorderLabelTextView extends AppCompatTextView {

    private Paint mPaint;

    public BorderLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderViewLayout);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(typedArray.getColor(R.styleable.BorderViewLayout_borderColor, Color.GRAY));
        mPaint.setStrokeWidth(typedArray.getFloat(R.styleable.BorderViewLayout_borderStrokeWidth, BorderLinearLayout.DEFAULT_STROKE_WIDTH)
                * getResources().getDisplayMetrics().density);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centered on its path, so insetting the rectangle by half the width keeps the
        // whole line inside the view.
        float half = mPaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mPaint);
    }
}
