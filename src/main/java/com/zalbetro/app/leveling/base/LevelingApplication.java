/*
 * Sets up app-wide state: on start, hands the application context to the preference and toast
 * helpers, which need it before any other call, and on terminate kills its own process.
 */
package com.zalbetro.app.leveling.base;

import android.app.Application;
import android.os.Process;

import com.zalbetro.app.leveling.base.tools.PreferUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;

public class LevelingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferUtils.init(this);
        ToastUtils.init(this);
    }

    /**
     * MainActivity双击返回时调用，结束应用进程
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        Process.killProcess(Process.myPid());
    }
}
