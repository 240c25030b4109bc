/*
 * Reads the app's distribution channel from the application's manifest meta-data through the
 * shared ChannelUtil instance, using the application that UserApp.curApp() returns.
 */
package com.weltaria.common.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.weltaria.common.UserApp;

/**
 * The app's distribution channel, from the manifest meta-data UMENG_CHANNEL.
 */
public class ChannelUtil {
    private static final ChannelUtil instance = new ChannelUtil();

    public static ChannelUtil instance() {
        return instance;
    }

    public String getUmengChannel() {
        Application app = UserApp.curApp();
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // Three cases give an empty string: no meta-data block, no UMENG_CHANNEL key, or a
            // package that cannot be found.
            return info.metaData == null ? "" : info.metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
