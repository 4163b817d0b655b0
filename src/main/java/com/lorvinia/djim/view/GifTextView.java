/*
 * Shows chat message text by passing the raw message, this view's context and the view itself to
 * Utils.getEmotionContent and setting whatever it returns as the text.
 */
package com.lorvinia.djim.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lorvinia.djim.util.Utils;

/**
 * 显示带表情的聊天文字：文字中的表情名显示为表情图
 */
public class GifTextView extends AppCompatTextView {

    public GifTextView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from a layout, where attrs carries the XML attributes.
     */
    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param handler 动图刷新用，静态表情不用
     * @param text    消息文字
     * @param isGif   是否动图，静态表情为 false
     */
    public void setSpanText(Handler handler, String text, boolean isGif) {
        setText(Utils.getEmotionContent(getContext(), this, text));
    }
}
