package com.weltaria.common.utils;

import android.content.Context;

public class CommonUtil {
    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
