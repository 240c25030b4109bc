/*
 * Sends one info-level message to the Android log under the given tag.
 */
package com.weltaria.common.utils;

import android.util.Log;

public class DBTLogger {
    public static void PublicLogI(String tag, String msg) {
        Log.i(tag, msg);
    }
}
