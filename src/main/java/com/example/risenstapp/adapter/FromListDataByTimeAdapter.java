/*
 * Timeline list over fromListData.data: each row shows a time, title and subtitle read through the
 * field names in contentList, plus a date header only where its date differs from the row above.
 * Field values come from SimpleListAdapter.rowValue, and tapping a row runs
 * SimpleListAdapter.rowClick with that row's data.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;

import java.util.Map;

/**
 * 按时间走向的列表(TAB_LT_STR): 时间轴样式, 日期(contentList.time的前10位)变化时显示日期头,
 * 每行显示时间、标题(title)和副标题(subTitle), 点击执行contentList.onClick
 */
public class FromListDataByTimeAdapter extends SimpleListAdapter {

    public FromListDataByTimeAdapter(Context context, ConfigModel model, ActionUtil actionUtil) {
        super(context, model, actionUtil);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fromlist_time, null);
        }
        final ContentListModel contentList = model.viewDesign.body.contentList;
        final Map<String, String> data = fromListData.data.get(position);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tvSubTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);

        // The full time string; its first 10 characters are the date and the rest is the time.
        String time = rowValue(data, contentList.time);
        String date = dateOf(time);
        // Each row compares its date with the row above, so same-day rows share one header only
        // when the data is ordered by time.
        String previousDate = position == 0 ? null
                : dateOf(rowValue(fromListData.data.get(position - 1), contentList.time));
        tvDate.setText(date);
        // The first row always shows its header because previousDate is null there; e.g. when two
        // neighbouring rows have the same first 10 characters, only the upper one shows the date.
        tvDate.setVisibility(date.equals(previousDate) ? View.GONE : View.VISIBLE);
        // e.g. "yyyy-MM-dd HH:mm" gives "HH:mm"; a string of 10 characters or fewer gives an empty
        // time.
        tvTime.setText(time.length() > 10 ? time.substring(10).trim() : "");
        tvTitle.setText(rowValue(data, contentList.title));
        String subTitle = rowValue(data, contentList.subTitle);
        tvSubTitle.setText(subTitle);
        // An empty subtitle hides its view so the row has no blank line.
        tvSubTitle.setVisibility(subTitle.length() == 0 ? View.GONE : View.VISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowClick(actionUtil, contentList, data);
            }
        });
        return convertView;
    }

    /** "yyyy-MM-dd HH:mm" 取日期部分 */
    private static String dateOf(String time) {
        // Strings of 10 characters or fewer are returned whole, so a bare date still works as a
        // header.
        return time.length() > 10 ? time.substring(0, 10) : time;
    }
}
