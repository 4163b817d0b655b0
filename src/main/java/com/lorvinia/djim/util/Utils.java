/*
 * Provides chat display helpers. It has a fixed, ordered table from bracketed emotion names to
 * characters, and a converter that replaces those names in text with image spans that
 * EmotionDrawable draws at the text's size. It also picks a file icon by extension and formats a
 * voice clip's length.
 */
package com.lorvinia.djim.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.risen.tclibrary.R;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 聊天工具：表情名([微笑]等)转成表情图、文件图标、语音时长文字
 */
public class Utils {

    /** 表情名 → 表情字符，顺序即表情面板中的顺序 */
    public static final LinkedHashMap<String, String> EMOTION_MAP = new LinkedHashMap<>();

    static {
        String[] names = {"[微笑]", "[大笑]", "[偷笑]", "[眨眼]", "[流泪]", "[生气]", "[惊讶]", "[害羞]", "[酷]",
                "[思考]", "[睡觉]", "[亲亲]", "[爱心]", "[心碎]", "[赞]", "[握手]", "[鼓掌]", "[玫瑰]", "[礼物]", "[OK]"};
        // Each code point is paired with the name at the same index, so the two arrays must keep
        // the same length and order.
        int[] codes = {0x1F642, 0x1F604, 0x1F92D, 0x1F609, 0x1F622, 0x1F620, 0x1F62E, 0x1F633, 0x1F60E,
                0x1F914, 0x1F634, 0x1F618, 0x2764, 0x1F494, 0x1F44D, 0x1F91D, 0x1F44F, 0x1F339, 0x1F381, 0x1F44C};
        for (int i = 0; i < names.length; i++) {
            EMOTION_MAP.put(names[i], new String(Character.toChars(codes[i])));
        }
    }

    /**
     * 把文字中的表情名换成与文字同高的表情图
     */
    public static CharSequence getEmotionContent(Context context, TextView tv, String source) {
        SpannableString spannable = new SpannableString(source);
        float size = tv.getTextSize();
        for (Map.Entry<String, String> entry : EMOTION_MAP.entrySet()) {
            // Each name is searched for on its own, and every non-overlapping occurrence gets its
            // own drawable, sized from the TextView's current text size.
            int start = source.indexOf(entry.getKey());
            while (start >= 0) {
                EmotionDrawable drawable = new EmotionDrawable(entry.getValue(), size);
                // The span replaces exactly the bracketed name: in "hi[微笑]" that is characters 2
                // to 6, end exclusive, aligned to the bottom of the line.
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start,
                        start + entry.getKey().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = source.indexOf(entry.getKey(), start + entry.getKey().length());
            }
        }
        return spannable;
    }

    /**
     * 按文件后缀取图标：图片一种，其余文件一种
     */
    public static int getFileImgId(String fileName) {
        // String.valueOf turns a null name into the text "null", which falls through to the
        // generic icon, and lowercasing lets "A.JPG" match as well.
        String name = String.valueOf(fileName).toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")) {
            return R.mipmap.icon_file_2;
        }
        return R.mipmap.icon_file_1;
    }

    /**
     * 毫秒数转成语音时长文字，如 65000 → 1'05"
     */
    public static String formatTime(Long ms) {
        // Rounds to the nearest second, so 59500 ms shows as 1'00" and 59499 ms shows as 59".
        long seconds = Math.round(ms / 1000.0);
        if (seconds < 60) {
            return seconds + "\"";
        }
        return String.format(Locale.ROOT, "%d'%02d\"", seconds / 60, seconds % 60);
    }

    /** 画一个表情字符的图 */
    static class EmotionDrawable extends Drawable {
        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        EmotionDrawable(String text, float size) {
            this.text = text;
            paint.setTextSize(size);
            // The drawable is a square 1.2 times the text size on each side; for example, 40 px
            // text gives a 48 px square.
            int side = (int) (size * 1.2f);
            setBounds(0, 0, side, side);
        }

        @Override
        public void draw(Canvas canvas) {
            // The baseline is placed the font's descent above the bottom edge, so descenders stay
            // inside the bounds.
            canvas.drawText(text, getBounds().left, getBounds().bottom - paint.descent(), paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
