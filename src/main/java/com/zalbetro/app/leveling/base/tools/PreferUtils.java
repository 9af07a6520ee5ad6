/*
 * Wraps one private SharedPreferences file behind static getters and setters. The static field
 * stays null until init runs, so init must come before any other call;
 * LevelingApplication.onCreate calls it.
 */
package com.zalbetro.app.leveling.base.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferUtils {
    private static SharedPreferences preferences;

    private PreferUtils() {
    }

    public static void init(Context appCtx) {
        // Taking the application context keeps this long-lived static reference from holding an
        // activity.
        preferences = appCtx.getApplicationContext().getSharedPreferences("leveling", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }
}
