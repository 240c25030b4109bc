/*
 * Stores SDK strings in one private preferences file, reached through a single shared instance.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences store.
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "dbt_sdk_prefs";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context ctx, String key, String defValue) {
        return prefs(ctx).getString(key, defValue);
    }

    public void setString(Context ctx, String key, String value) {
        // The preferences file is fetched again on each call; apply() makes the value readable at
        // once but writes it to disk in the background.
        prefs(ctx).edit().putString(key, value).apply();
    }
}
