/*
 * Base for config list adapters; subclasses must accept rows as string-keyed maps through setData.
 */
package com.example.risenstapp.adapter;

import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 配置列表适配器的基类：每行数据是一个 key/value 表
 */
public abstract class CommonAdapter extends BaseAdapter {

    public abstract void setData(List<Map<String, String>> list);
}
