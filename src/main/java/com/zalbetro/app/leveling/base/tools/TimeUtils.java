/*
 * Gives the current system clock reading as a decimal string of epoch milliseconds.
 */
package com.zalbetro.app.leveling.base.tools;

public class TimeUtils {
    private TimeUtils() {
    }

    /**
     * 当前时间戳（毫秒）
     */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
