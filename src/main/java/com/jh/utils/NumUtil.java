/*
 * Tallies ad shows per ad type in memory and, on PutData, adds each tally to the total saved for
 * that type in the app's private preferences, then clears the tally; both methods lock the same
 * singleton.
 */
package com.jh.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.common.UserApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the ads shown of each type; PutData() adds the counts to the saved totals.
 */
public class NumUtil {
    private static final String PREFS_NAME = "dau_ad_nums";
    private static NumUtil instance;
    private final Map<String, Integer> mNums = new HashMap<>();

    public static synchronized NumUtil getInstance() {
        if (instance == null) {
            instance = new NumUtil();
        }
        return instance;
    }

    public synchronized void addShowNum(String adzType) {
        Integer num = mNums.get(adzType);
        mNums.put(adzType, num == null ? 1 : num + 1);
    }

    public synchronized void PutData() {
        // When nothing has been counted, or no application is registered yet, the tally is kept
        // for a later call.
        if (mNums.isEmpty() || UserApp.curApp() == null) {
            return;
        }
        SharedPreferences prefs = UserApp.curApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Integer> entry : mNums.entrySet()) {
            // A saved total of 4 plus a tally of 3 stores 7.
            editor.putInt(entry.getKey(), prefs.getInt(entry.getKey(), 0) + entry.getValue());
        }
        editor.apply();
        mNums.clear();
    }
}
