/*
 * Shows short toasts through an application context stored by init, which must run first;
 * LevelingApplication.onCreate does so.
 */
package com.zalbetro.app.leveling.base.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context context;

    private ToastUtils() {
    }

    public static void init(Context appCtx) {
        context = appCtx.getApplicationContext();
    }

    public static void show(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as show.
     */
    public static void custom(String msg) {
        show(msg);
    }
}
