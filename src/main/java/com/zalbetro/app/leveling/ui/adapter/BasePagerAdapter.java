/*
 * Pages over a list of ready-made views, which refreshViews swaps out all at once.
 */
package com.zalbetro.app.leveling.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per view.
 */
public class BasePagerAdapter extends PagerAdapter {

    private List<View> views = new ArrayList<>();

    public void refreshViews(List<? extends View> list) {
        // Copies the entries, so later changes to the caller's list do not reach the pager until
        // the next refreshViews.
        views.clear();
        views.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The stored view itself is attached and returned, which lets isViewFromObject compare by
        // identity; a view that already has a parent cannot be added.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * After refreshViews every page is rebuilt from the new views.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
