package com.jh.utils;

import android.util.Log;

public class DAULogger {
    private static final String TAG = "DAU-Ads";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Debug detail of the ad core and adapters; Android's log level decides whether it is kept.
     */
    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }
}
