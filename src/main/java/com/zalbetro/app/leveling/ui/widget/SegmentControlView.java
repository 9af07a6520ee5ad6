/*
 * Draws equal-width text segments and marks one as selected by swapping its text and background
 * colours. setTexts rebuilds the segments and selects the first. A tap calls select and then the
 * listener, while a bound ViewPager calls only select, so a page change never goes back to the
 * listener. setOnSegmentChangedListener must be set before the first tap.
 */
package com.zalbetro.app.leveling.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of segments, one selected. A tap selects a segment and tells the listener; a page change
 * of the bound ViewPager only moves the selection.
 */
public class SegmentControlView extends LinearLayout {

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int index);
    }

    private static final int SELECTED_COLOR = 0xFF2DA85A;
    private OnSegmentChangedListener mListener;

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTexts(String[] texts) {
        // Clearing first lets setTexts be called again without doubling the segments.
        removeAllViews();
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            TextView segment = new TextView(getContext());
            segment.setText(texts[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(padding, padding, padding, padding);
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    mListener.onSegmentChanged(index);
                }
            });
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Only the colours change here; the listener is not told, so the page shown does not move.
        select(0);
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        mListener = listener;
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            // The selected segment gets white text on SELECTED_COLOR; every other segment gets
            // SELECTED_COLOR text on white. An index outside the range, such as -1, leaves every
            // segment unselected.
            segment.setTextColor(i == index ? Color.WHITE : SELECTED_COLOR);
            segment.setBackgroundColor(i == index ? SELECTED_COLOR : Color.WHITE);
        }
    }
}
