package com.jh.adapters;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.ads.AdRequest;

/**
 * The AdMob request, and the Android version check the other adapters use too.
 */
public class AdmobManager {
    /**
     * Adapter a response names when AdMob itself served the ad.
     */
    public static final String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    private static AdmobManager instance;

    public static synchronized AdmobManager getInstance() {
        if (instance == null) {
            instance = new AdmobManager();
        }
        return instance;
    }

    /**
     * Ads are not requested below Android 6 (API 23).
     */
    public boolean isUnderAndroid6() {
        return Build.VERSION.SDK_INT < 23;
    }

    public AdRequest getRequest(Context ctx) {
        return new AdRequest.Builder().build();
    }
}
