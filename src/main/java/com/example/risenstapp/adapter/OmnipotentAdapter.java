/*
 * Generic BaseAdapter for list rows. It holds the data list and a row layout id, and inflates a
 * row only when the list offers no recycled view. It then passes each row's item and its
 * OmnipotentViewHodler to the subclass's cutomeView for binding. The holder stores itself as the
 * row view's tag, which is how a recycled row gets its holder back.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：给出数据、行布局，子类在cutomeView中绑定一行
 */
public abstract class OmnipotentAdapter<T> extends BaseAdapter {
    /**
     * Shared with subclasses; it may be null, and then getCount reports zero rows.
     */
    protected List<T> list;
    protected Context context;
    private int layoutId;

    public OmnipotentAdapter(List<T> list, Context context, int layoutId) {
        this.list = list;
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * Runs on every getView, for new and recycled rows alike, so it must set every child it uses
     * or a recycled row keeps the previous item's values.
     */
    public abstract void cutomeView(T item, OmnipotentViewHodler hodler, int position);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OmnipotentViewHodler hodler;
        if (convertView == null) {
            // Passing parent with false applies the parent's layout params without attaching the
            // row; the list attaches it itself.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            hodler = new OmnipotentViewHodler(convertView);
        } else {
            // Works only because the OmnipotentViewHodler constructor set itself as this view's
            // tag when the row was first inflated.
            hodler = (OmnipotentViewHodler) convertView.getTag();
        }
        cutomeView(getItem(position), hodler, position);
        return convertView;
    }
}
