/*
 * Chainable wrapper around a Dialog built from the view_alertdialog layout, with a title, a
 * message and one button. builder has to run first: it creates the Dialog and finds the three
 * views, and every setter and show rely on those fields. Each setter returns this so that calls
 * can be chained.
 */
package com.example.risenstapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.risenstapp.R;

/**
 * 提示框：new AlertDialog(ctx).builder().setTitle().setMsg().setPositiveButton().show()
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView tvTitle, tvMsg;
    private Button btnPos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // Each call creates a new Dialog and replaces the one held before.
        dialog = new Dialog(context, R.style.Common_Dialog);
        dialog.setContentView(R.layout.view_alertdialog);
        tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        btnPos = (Button) dialog.findViewById(R.id.btn_pos);
        return this;
    }

    public AlertDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        tvMsg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        btnPos.setText(text);
        // The caller's listener runs if given, and the dialog is then always dismissed, so the
        // button closes it even with a null listener.
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
