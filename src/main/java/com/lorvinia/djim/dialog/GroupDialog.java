/*
 * Asks for a group name in a dialog. Cancel only closes it. Confirm trims the input, rejects an
 * empty result by showing an error on the field, and otherwise passes the name to the
 * PriorityListener given to the constructor and then closes.
 */
package com.lorvinia.djim.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.basiclibery.dialog.BaseDialog;
import com.risen.tclibrary.R;

/**
 * 建群对话框：输入群名称，确定后把名称交给监听器
 */
public class GroupDialog extends BaseDialog {

    public GroupDialog(Context context, int themeResId, PriorityListener listener) {
        super(context, themeResId, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_group);
        final EditText etName = findViewById(R.id.et_group_name);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty and keeps the
                // dialog open.
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    etName.setError("请输入群名称");
                    return;
                }
                // The listener is called before dismiss, with the trimmed name as its argument.
                listener.refreshPriorityUI(name);
                dismiss();
            }
        });
    }
}
