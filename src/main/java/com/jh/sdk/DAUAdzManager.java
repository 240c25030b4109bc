/*
 * Entry point the game calls for ads. initApplication reads the zone list from a JSON asset into
 * adzConfigs and starts each registered network "app" class; adapter classes are registered by ad
 * type and found through their static ADPLAT_ID field. Ad calls go to the first registered
 * DAUAdsManagerBase, and most of them do nothing when none is registered. setIntersClose and
 * setVideoClose record the time that canShowIntertitial measures the zone's showInterval from.
 */
package com.jh.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.jh.adapters.DAUAdsApp;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.manager.DAUAdsManagerBase;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad core: the zone config, the registered adapter classes and the show rules; the ad
 * manager it is given does the mediation of each zone.
 */
public class DAUAdzManager {
    /**
     * The zone config file in the app's assets.
     */
    public static final String ADZ_CONFIG_FILE = "dau_adz_config.json";
    private static DAUAdzManager instance;
    /**
     * adz id to zone config, in the order of the file.
     */
    public Map<String, DAUAdzBaseConfig> adzConfigs = new LinkedHashMap<>();
    /**
     * Replaced as a whole by initManagerClass; only its first value is ever used.
     */
    private HashMap<String, DAUAdsManagerBase> mManagerMap = new HashMap<>();
    /**
     * Ad type ("app", "banner", "inters", "video", "splash") to the adapter classes registered for
     * it.
     */
    private HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<>();
    /**
     * When the last full-screen ad showed or closed (elapsed realtime), -1 before any.
     */
    private long mLastFullScreenTime = -1;
    private Context mIntersContext;

    public static synchronized DAUAdzManager getInstance() {
        if (instance == null) {
            instance = new DAUAdzManager();
        }
        return instance;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug("DAUAdzManager " + msg);
    }

    public void initManagerClass(HashMap<String, DAUAdsManagerBase> managerMap) {
        // The caller's map object is stored as it is, so later changes the caller makes to it are
        // seen here.
        mManagerMap = managerMap;
    }

    public void initAdapterClass(HashMap<String, List<Class<?>>> adapterMap) {
        mAdapterMap = adapterMap;
    }

    /**
     * The ad manager doing the mediation; null when none was given.
     */
    private DAUAdsManagerBase manager() {
        // HashMap iteration order is not defined, so with several managers the one chosen is
        // unspecified; with one entry it is that entry.
        return mManagerMap.isEmpty() ? null : mManagerMap.values().iterator().next();
    }

    /**
     * Reads the zone config, then starts each ad network that has an "app" class.
     */
    public void initApplication(Application app) {
        // Replaces the whole zone map before the network start-up runs, so adzConfigs is filled
        // when each initApp is called.
        adzConfigs = readAdzConfigs(app);
        log("initApplication zones: " + adzConfigs.keySet());
        List<Class<?>> appClasses = mAdapterMap.get("app");
        if (appClasses == null) {
            return;
        }
        // Each app class needs a public no-argument constructor; one that cannot be built is
        // logged and the rest still start.
        for (Class<?> cls : appClasses) {
            try {
                ((DAUAdsApp) cls.getDeclaredConstructor().newInstance()).initApp(app);
            } catch (ReflectiveOperationException e) {
                log("cannot start " + cls.getName() + ": " + e);
            }
        }
    }

    private Map<String, DAUAdzBaseConfig> readAdzConfigs(Context ctx) {
        Map<String, DAUAdzBaseConfig> configs = new LinkedHashMap<>();
        try {
            // A read or parse error, such as a missing asset or required key, stops the loop and
            // returns the zones read before it; a zone half read is not kept.
            JSONArray zones = new JSONObject(CommonUtil.readAsset(ctx, ADZ_CONFIG_FILE)).getJSONArray("adzConfigs");
            for (int i = 0; i < zones.length(); i++) {
                JSONObject zone = zones.getJSONObject(i);
                String type = zone.getString("adzType");
                // The config class follows adzType; other types such as "splash" get the base
                // class.
                DAUAdzBaseConfig config = "banner".equals(type) ? new DAUBannerConfig()
                        : "inters".equals(type) ? new DAUInterstitialConfig()
                        : "video".equals(type) ? new DAUVideoConfig() : new DAUAdzBaseConfig();
                config.adzId = zone.getString("adzId");
                config.adzType = type;
                // optInt defaults: adzUnionType 0, reqOutTime 10 seconds, showInterval 0.
                config.adzUnionType = zone.optInt("adzUnionType");
                config.reqOutTime = zone.optInt("reqOutTime", 10);
                if (config instanceof DAUInterstitialConfig) {
                    ((DAUInterstitialConfig) config).showInterval = zone.optInt("showInterval");
                }
                JSONArray plats = zone.getJSONArray("adPlatDistribConfigs");
                for (int j = 0; j < plats.length(); j++) {
                    DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
                    plat.platId = plats.getJSONObject(j).getInt("platId");
                    plat.adIdVals = plats.getJSONObject(j).getString("adIdVals");
                    config.adPlatDistribConfigs.add(plat);
                }
                // A repeated adzId replaces the earlier value but keeps that entry's first place
                // in the LinkedHashMap order.
                configs.put(config.adzId, config);
            }
        } catch (IOException | JSONException e) {
            log("no zone config: " + e);
        }
        return configs;
    }

    /**
     * The first zone of the given type ("banner", "inters", "video", "splash"), or null.
     */
    public DAUAdzBaseConfig getConfigByType(String adzType) {
        for (DAUAdzBaseConfig config : adzConfigs.values()) {
            // The earliest zone in file order wins, so later zones of the same type are never
            // returned here.
            if (adzType.equals(config.adzType)) {
                return config;
            }
        }
        return null;
    }

    /**
     * The first zone that has the given platform, or null.
     */
    public DAUAdzBaseConfig getConfig(int adPlatId) {
        for (DAUAdzBaseConfig config : adzConfigs.values()) {
            for (DAUAdPlatDistribConfig plat : config.adPlatDistribConfigs) {
                if (plat.platId == adPlatId) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * The registered adapter class of that ad type whose ADPLAT_ID is platId, or null.
     */
    public Class<?> getAdapterClass(String adzType, int platId) {
        List<Class<?>> classes = mAdapterMap.get(adzType);
        if (classes == null) {
            return null;
        }
        for (Class<?> cls : classes) {
            try {
                // Reads the static ADPLAT_ID; the first class in registration order whose value
                // matches is returned.
                if (cls.getField("ADPLAT_ID").getInt(null) == platId) {
                    return cls;
                }
            } catch (ReflectiveOperationException e) {
                log(cls.getName() + " has no ADPLAT_ID");
            }
        }
        return null;
    }

    public void initAds(Activity act) {
        if (manager() != null) {
            manager().initAds(act);
        }
    }

    public void StarActResume() {
        // Only logged; no adapter hears of the resume.
        log("StarActResume");
    }

    public void StarActPause() {
        // Only logged; no adapter hears of the pause.
        log("StarActPause");
    }

    /**
     * True only when a splash zone has a platform with a registered splash adapter.
     */
    public boolean canShowSplash(String name) {
        DAUAdzBaseConfig config = getConfigByType("splash");
        // False with no manager even when a splash zone exists.
        if (config == null || manager() == null) {
            return false;
        }
        for (DAUAdPlatDistribConfig plat : config.adPlatDistribConfigs) {
            if (getAdapterClass("splash", plat.platId) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * This SDK build mediates no splash network, so a splash request fails.
     */
    public void showSplash(ViewGroup container, Context ctx, DAUSplashListener listener) {
        listener.onReceiveAdFailed("no splash adapter");
    }

    public void removeSplash(Context ctx) {
        log("removeSplash");
    }

    public void initBanner(Context ctx, DAUBannerListener listener, ViewGroup container) {
        if (manager() != null) {
            manager().initBanner(ctx, listener, container);
        }
    }

    public boolean canShowBanner() {
        return manager() != null && manager().canShowBanner();
    }

    public void showBanner(boolean isHighMemorySDK) {
        manager().showBanner();
    }

    public void hiddenBanner() {
        if (manager() != null) {
            manager().hiddenBanner();
        }
    }

    public void initInterstitial(Context ctx, DAUInterstitialListener listener) {
        // Kept for the activity check in showInterstitial; it is stored even when no manager is
        // registered.
        mIntersContext = ctx;
        if (manager() != null) {
            manager().initInterstitial(ctx, listener);
        }
    }

    public void loadInterstitial() {
        if (manager() != null) {
            manager().loadInterstitial();
        }
    }

    public boolean isInterstitialReady(String name) {
        return manager() != null && manager().isInterstitialReady();
    }

    /**
     * An interstitial may show over a live activity once the zone's interval has passed since
     * the last full-screen ad.
     */
    public boolean canShowIntertitial(Context ctx, String name) {
        // A null context fails here too, since null is not an Activity, so showInterstitial before
        // initInterstitial never shows.
        if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
            return false;
        }
        DAUAdzBaseConfig config = getConfigByType("inters");
        // With no "inters" zone the interval is 0 and only the activity check applies.
        int interval = config instanceof DAUInterstitialConfig ? ((DAUInterstitialConfig) config).showInterval : 0;
        // Example: showInterval 30 and a last close at 100000 ms elapsed; at 120000 ms the gap
        // 20000 is below 30000, giving false, and at 130000 ms it gives true. elapsedRealtime
        // counts from boot, so clock changes do not move it.
        return mLastFullScreenTime < 0 || SystemClock.elapsedRealtime() - mLastFullScreenTime >= interval * 1000L;
    }

    public void showInterstitial(String name) {
        log("showInterstitial " + name);
        // The activity and interval checks come first; the zone's own readiness is checked inside
        // the manager.
        if (manager() != null && canShowIntertitial(mIntersContext, name)) {
            manager().showInterstitial();
        }
    }

    /**
     * The "home" position: the ad that greets the player on the game's home screen; no interval
     * applies to it.
     */
    public void showHomeInterstitial(String name) {
        log("showHomeInterstitial " + name);
        if (manager() != null) {
            // canShowIntertitial is skipped entirely, its activity check included.
            manager().showInterstitial();
        }
    }

    public void setIntersClose(String name) {
        // Video closes write the same field, so a video close also delays the next interstitial.
        mLastFullScreenTime = SystemClock.elapsedRealtime();
    }

    public void initVideo(Context ctx, DAUVideoListener listener) {
        if (manager() != null) {
            manager().initVideo(ctx, listener);
        }
    }

    public void loadVideo() {
        if (manager() != null) {
            manager().loadVideo();
        }
    }

    public boolean isVideoReady() {
        return manager() != null && manager().isVideoReady();
    }

    public void showVideo() {
        if (manager() != null) {
            manager().showVideo();
        }
    }

    public void setVideoClose() {
        // Starts the same interstitial interval as an interstitial close.
        mLastFullScreenTime = SystemClock.elapsedRealtime();
    }

    public void pause(Context ctx) {
        if (manager() != null) {
            // ctx is not used; the manager passes the pause to the full-screen adapter on screen
            // and the ready banner.
            manager().pause();
        }
    }

    public void resume(Context ctx) {
        if (manager() != null) {
            manager().resume();
        }
    }

    public void onConfigurationChanged(Context ctx, Configuration newConfig) {
        if (manager() != null) {
            manager().onConfigurationChanged();
        }
    }

    public boolean onBackPressed() {
        // False with no manager, so the game handles the key itself.
        return manager() != null && manager().onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logged; no adapter gets the result.
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onDestroy() {
        if (manager() != null) {
            // Only the zones are ended; the config and registrations stay, so later init calls can
            // build zones again.
            manager().onDestroy();
        }
    }
}
