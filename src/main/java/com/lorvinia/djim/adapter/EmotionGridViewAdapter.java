/*
 * Backs the emotion grid with one cell per emotion name plus an extra final cell; each cell is a
 * centered TextView showing the character that Utils.EMOTION_MAP maps the name to.
 */
package com.lorvinia.djim.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvinia.djim.util.Utils;

import java.util.List;

/**
 * 表情面板：每格一个表情，最后一格为删除键
 */
public class EmotionGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<String> emotionNames;
    private int itemHeight;

    public EmotionGridViewAdapter(Context context, List<String> emotionNames, int itemHeight) {
        this.context = context;
        this.emotionNames = emotionNames;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        // One more than the number of names, to make room for the extra last cell; with an empty
        // list the grid shows only that cell.
        return emotionNames.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The last position has no name behind it, so it yields null.
        return position < emotionNames.size() ? emotionNames.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
        // The layout params are set on every bind, so a recycled view also gets the fixed row
        // height the caller passed in.
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(24);
        // 最后一格是删除键
        tv.setText(position == getCount() - 1 ? "\u232B" : Utils.EMOTION_MAP.get(emotionNames.get(position)));
        return tv;
    }
}
