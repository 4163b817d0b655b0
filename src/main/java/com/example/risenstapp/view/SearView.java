/*
 * Search bar that inflates its own layout and, when tapped, opens AddressBookActivity, passing
 * parentUuid as the "uuid" extra when one has been set.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.AddressBookActivity;

/**
 * 通讯录页的“找人”搜索条：点击打开通讯录（设置了 parentUuid 时从该机构开始）查找人员
 */
public class SearView extends LinearLayout implements View.OnClickListener {

    private TextView tvTitle;
    private String parentUuid;

    public SearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's views here, which is why
        // findViewById below can find the title.
        LayoutInflater.from(context).inflate(R.layout.view_searview, this);
        tvTitle = (TextView) findViewById(R.id.searview_title);
        setOnClickListener(this);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /** 查找范围的根机构 */
    public void setParentUuid(String parentUuid) {
        this.parentUuid = parentUuid;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), AddressBookActivity.class);
        // A null or empty parentUuid leaves the extra out, so the activity starts without a root.
        if (!TextUtils.isEmpty(parentUuid)) {
            intent.putExtra("uuid", parentUuid);
        }
        getContext().startActivity(intent);
    }
}
