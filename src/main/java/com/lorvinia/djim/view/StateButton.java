/*
 * Keeps the button's opacity in step with its enabled state: setEnabled passes the flag on, then
 * sets alpha to 1 when enabled or 0.5 when disabled.
 */
package com.lorvinia.djim.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 发送按钮：不可用时半透明
 */
public class StateButton extends AppCompatButton {

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
