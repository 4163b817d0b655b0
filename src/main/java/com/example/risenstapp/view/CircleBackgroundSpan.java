/*
 * Text span that draws its characters in black over a white rounded rectangle, taking up exactly
 * the width of the text.
 */
package com.example.risenstapp.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

public class CircleBackgroundSpan extends ReplacementSpan {

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Width is the measured text rounded to whole pixels. fm is left untouched, so the line
        // height does not change.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The box starts at the line top, extends down by the font's full height (bottom minus top
        // metric) and spans the unrounded text width.
        RectF rect = new RectF(x, top, x + measureText(paint, text, start, end), top + (fm.bottom - fm.top));
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, 8, 8, paint);
        // The passed paint is left black after drawing.
        paint.setColor(Color.BLACK);
        canvas.drawText(text, start, end, x, y, paint);
    }

    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }

}
