package com.weltaria.common;

import android.app.Application;
import android.content.Context;

public class BaseActivityHelper {
    /**
     * The preferences store that the online-config service fills; this app ships no values.
     */
    public static final String ONLINE_CONFIG_PREFS = "dbt_online_config";

    /**
     * The online value of key, or "" when none was received.
     */
    public static String getOnlineConfigParams(String key) {
        Application app = UserApp.curApp();
        if (app == null) {
            return "";
        }
        return app.getSharedPreferences(ONLINE_CONFIG_PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
