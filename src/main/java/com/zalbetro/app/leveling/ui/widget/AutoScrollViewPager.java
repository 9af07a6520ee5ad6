/*
 * Extends ViewPager so that finger contact pauses its ViewPagerScheduler. dispatchTouchEvent sees
 * each event before the pager handles it. It stops the scheduler on the first touch and restarts
 * it when the gesture ends or is cancelled, then passes the event on for normal paging.
 */
package com.zalbetro.app.leveling.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager turned by a ViewPagerScheduler. A touch holds the turn; releasing restarts it.
 */
public class AutoScrollViewPager extends ViewPager {

    private ViewPagerScheduler viewPagerScheduler;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPagerScheduler(ViewPagerScheduler viewPagerScheduler) {
        this.viewPagerScheduler = viewPagerScheduler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // setViewPagerScheduler must be called before any touch arrives, since the
                // scheduler is used here without a check.
                viewPagerScheduler.stopScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                viewPagerScheduler.restart();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
