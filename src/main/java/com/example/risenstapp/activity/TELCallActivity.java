/*
 * Reads the device call log newest first into calls, shows it through the inner CallAdapter and
 * dials the number of a tapped row with ActionUtil.call. Each entry is a string array of name,
 * number, type text and time, and both the adapter and the click handler index into it. loadCalls
 * needs READ_CALL_LOG; without it, it only asks for the permission, and onRequestPermissionsResult
 * loads and refreshes the list once it is granted.
 */
package com.example.risenstapp.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;
import com.example.risenstapp.view.HeadBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通话记录: 手机的通话记录(最近在前), 显示姓名或号码、呼入/呼出/未接和时间, 点击回拨; 无权限时先申请
 */
public class TELCallActivity extends CommonActivitySupport {

    /**
     * Filled only by loadCalls; index 1 of each entry is the number that gets dialled.
     */
    private List<String[]> calls = new ArrayList<>();
    private CallAdapter adapter = new CallAdapter();

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_tel_call);
        HeadBar headBar = (HeadBar) findViewById(R.id.headBar);
        headBar.setTitle("通话记录");
        headBar.setRightIsHide(true);
        headBar.setHeadBarOnclick(this);
        ListView lvContent = (ListView) findViewById(R.id.lv_content);
        // The tvTs view shows while calls is empty, e.g. before the permission is granted.
        lvContent.setEmptyView(findViewById(R.id.tvTs));
        // Loaded before setAdapter, so the first layout already has the rows when permission was
        // held.
        loadCalls();
        lvContent.setAdapter(adapter);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes calls directly, since the adapter shows calls in the same
                // order.
                ActionUtil.call(calls.get(position)[1], TELCallActivity.this);
            }
        });
    }

    /** 每条: 姓名, 号码, 类型, 时间 */
    private void loadCalls() {
        // Request code 1; onRequestPermissionsResult does not check the code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, 1);
            return;
        }
        // Only the four needed columns, newest first; cursor indexes 0 to 3 below follow this
        // projection order.
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE},
                null, null, CallLog.Calls.DATE + " DESC");
        // A null cursor leaves the list empty.
        if (cursor == null) {
            return;
        }
        // DATE is in epoch milliseconds and is shown to the minute.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        while (cursor.moveToNext()) {
            int type = cursor.getInt(2);
            // Any type other than incoming or outgoing is labelled 未接.
            String typeText = type == CallLog.Calls.INCOMING_TYPE ? "呼入" : type == CallLog.Calls.OUTGOING_TYPE ? "呼出" : "未接";
            // The adapter calls length() on the name, so the cached name goes through
            // StringUtil.getString first.
            calls.add(new String[]{StringUtil.getString(cursor.getString(0)), cursor.getString(1), typeText,
                    format.format(new Date(cursor.getLong(3)))});
        }
        cursor.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is cancelled, is treated as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadCalls();
            // Needed because the adapter was set while calls was still empty.
            adapter.notifyDataSetChanged();
        } else {
            toast("没有读取通话记录的权限");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            finish();
        }
    }

    private class CallAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return calls.size();
        }

        @Override
        public Object getItem(int position) {
            return calls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_address_book, parent, false);
            }
            String[] call = calls.get(position);
            TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
            TextView tvInfo = ViewHolder.get(convertView, R.id.tv_info);
            // With no name only the number shows; otherwise the row reads "name  number".
            tvName.setText(call[0].length() == 0 ? call[1] : call[0] + "  " + call[1]);
            // Second line: type text and time, e.g. "呼入  " followed by the formatted time.
            tvInfo.setText(call[2] + "  " + call[3]);
            return convertView;
        }
    }
}
