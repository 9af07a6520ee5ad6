/*
 * Returns the current display width in pixels, which changes with orientation.
 */
package com.zalbetro.app.leveling.base.tools;

import android.content.Context;

public class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getPhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
