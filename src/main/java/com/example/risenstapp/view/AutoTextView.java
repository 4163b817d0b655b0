/*
 * A TextSwitcher for scrolling notices. setFactory makes makeView supply the two single-line,
 * ellipsized TextViews that the switcher alternates. Callers call next() before setText, so the
 * new text slides up from below while the old one slides up out of view; until next() has run,
 * setText swaps with no animation set. setFactory calls makeView during the constructor, so
 * subclass overrides of textSizeSp and textColor run before the subclass's own fields are set.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 上下滚动的公告文字：next() 后 setText，新文字从下方滚入、旧文字向上滚出
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Animation inUp;
    private Animation outUp;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        inUp = createAnim(1f, 0f);
        outUp = createAnim(0f, -1f);
    }

    /**
     * The Y values are fractions of the view's own height. 1 to 0 starts one full height below and
     * ends in place; 0 to -1 leaves by one full height upward, each over 500 ms.
     */
    private Animation createAnim(float fromY, float toY) {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(500);
        return anim;
    }

    /** 下一条：设置向上滚动的动画 */
    public void next() {
        // The identity checks avoid reassigning the same animation objects on every call.
        if (getInAnimation() != inUp) {
            setInAnimation(inUp);
        }
        if (getOutAnimation() != outUp) {
            setOutAnimation(outUp);
        }
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp());
        textView.setTextColor(textColor());
        return textView;
    }

    protected float textSizeSp() {
        return 15;
    }

    protected int textColor() {
        return Color.parseColor("#333333");
    }
}
