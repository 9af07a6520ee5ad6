/*
 * Wraps one row view; each lookup calls findViewById anew, with no cache.
 */
package com.zalbetro.app.leveling.ui.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Row views of one BaseQuickAdapter row, looked up by id.
 */
public class BaseViewHolder {

    private View convertView;

    public BaseViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getView(int id) {
        return convertView.findViewById(id);
    }

    /**
     * id must name a TextView or a subclass, since the view is cast before setText; setTextColor
     * casts the same way.
     */
    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
    }

    public void setBackgroundColor(int id, int color) {
        getView(id).setBackgroundColor(color);
    }
}
