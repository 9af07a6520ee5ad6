/*
 * Backs a list with an internal list of T. getView inflates a row once, keeps a BaseViewHolder in
 * its tag and calls convert on every bind. refreshGridOrListViews replaces the data, while
 * pullRefresh and pullLoad also end the XListView's refresh or load-more state.
 */
package com.zalbetro.app.leveling.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalbetro.app.leveling.ui.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one row layout; subclasses bind a row in convert. The XListView, when given,
 * is told when a refresh or a load-more has its data.
 */
public abstract class BaseQuickAdapter<T> extends BaseAdapter {

    private Context context;
    /**
     * Null when the two-argument constructor is used; pullRefresh and pullLoad call it, so with
     * that constructor only refreshGridOrListViews applies.
     */
    private XListView listView;
    private int layoutId;
    private List<T> data = new ArrayList<>();

    public BaseQuickAdapter(Context context, int layoutId) {
        this(context, null, layoutId);
    }

    public BaseQuickAdapter(Context context, XListView listView, int layoutId) {
        this.context = context;
        this.listView = listView;
        this.layoutId = layoutId;
    }

    public abstract void convert(int position, BaseViewHolder holder, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            convertView.setTag(new BaseViewHolder(convertView));
        }
        // convert also runs on recycled rows, so it must set every view it changes, or a row keeps
        // the previous item's state.
        convert(position, (BaseViewHolder) convertView.getTag(), getItem(position));
        return convertView;
    }

    public void refreshGridOrListViews(List<T> list) {
        data.clear();
        // The caller's list is copied into data, not kept.
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void pullRefresh(List<T> list) {
        refreshGridOrListViews(list);
        listView.stopRefresh();
    }

    public void pullLoad(List<T> list) {
        // Appends without clearing, so the new page follows the rows already shown.
        data.addAll(list);
        notifyDataSetChanged();
        listView.stopLoadMore();
    }
}
