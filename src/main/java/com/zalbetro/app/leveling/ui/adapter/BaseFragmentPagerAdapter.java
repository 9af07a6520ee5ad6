/*
 * Adds nothing to FragmentPagerAdapter; subclasses still supply getCount and getItem.
 */
package com.zalbetro.app.leveling.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
