/*
 * Starts the Chartboost SDK at most once and routes its delegate events to adapter listeners kept
 * by location. initSDK queues each caller's OnInitListener, takes the app ids from the zone config
 * through findIds, and when the SDK's start callback runs it marks the SDK as up and calls every
 * queued listener once. Adapters register under a location key with addListener and leave with
 * removeListener; forward turns each delegate event into one call on the listener under that key.
 * The delegate hears nothing until setdelegateInit installs it.
 */
package com.jh.adapters;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Starts Chartboost once for both Chartboost adapters and hands each event to the listener kept
 * under its location.
 */
public class ChartBoostAdsManager {
    private static final String TAG = "ChartBoostAdsManager ";

    private static ChartBoostAdsManager instance;

    /**
     * isInit turns true only inside the start callback; isStarting is set just before
     * startWithAppId and never cleared, so later initSDK calls can only queue their listener.
     */
    private boolean isInit = false;
    private boolean isStarting = false;
    /**
     * Callers waiting for the start callback; each is called once and then removed.
     */
    private final List<OnInitListener> initListeners = new ArrayList<>();
    /**
     * By location; "default" is kept as "default1" (interstitial) / "default4" (rewarded).
     */
    private final Map<String, OnChartBoostLoadListener> listeners = new HashMap<>();

    public static synchronized ChartBoostAdsManager getInstance() {
        if (instance == null) {
            instance = new ChartBoostAdsManager();
        }
        return instance;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Starts the SDK with the ids of the first platform 709 in the zone config; each waiting
     * listener is called once it is up.
     */
    public void initSDK(OnInitListener listener) {
        // Once the SDK is up, the caller is answered at once and is not queued.
        if (isInit) {
            listener.delayInitSuccess();
            return;
        }
        // The listener is queued before the checks below, so a caller that arrives during the
        // start, or before ids or an application exist, is still called when a later start
        // succeeds.
        initListeners.add(listener);
        String[] ids = findIds();
        // With no ids or no current application nothing starts; a later initSDK call that finds
        // both starts the SDK.
        if (isStarting || ids == null || UserApp.curApp() == null) {
            return;
        }
        isStarting = true;
        log("start appId : " + ids[0]);
        // The current activity is preferred as context, with the application as fallback; ids[0]
        // and ids[1] are the first two comma-separated values of adIdVals.
        Chartboost.startWithAppId(UserApp.curAct() != null ? UserApp.curAct() : UserApp.curApp(), ids[0], ids[1], () -> {
            isInit = true;
            // The queue is copied and cleared before any call, so a listener that calls initSDK
            // again (answered at once now that isInit is true) cannot change the list being looped
            // over.
            List<OnInitListener> waiting = new ArrayList<>(initListeners);
            initListeners.clear();
            for (OnInitListener l : waiting) {
                l.delayInitSuccess();
            }
        });
    }

    /**
     * Zones are scanned in file order and the search stops at the first Chartboost interstitial
     * entry whose adIdVals is set. For example "abc,def" gives {"abc", "def"}, while "abc" alone
     * gives null without looking at later entries.
     */
    private static String[] findIds() {
        for (DAUAdzBaseConfig config : DAUAdzManager.getInstance().adzConfigs.values()) {
            for (DAUAdPlatDistribConfig plat : config.adPlatDistribConfigs) {
                if (plat.platId == ChartBoostInterstitialAdapter.ADPLAT_ID && plat.adIdVals != null) {
                    String[] ids = plat.adIdVals.split(",");
                    return ids.length >= 2 ? ids : null;
                }
            }
        }
        return null;
    }

    public void addListener(OnChartBoostLoadListener listener, String key) {
        // A second listener under the same key replaces the first.
        listeners.put(key, listener);
    }

    /**
     * Drops an adapter's listener wherever it is kept, so that it hears no more events.
     */
    public void removeListener(OnChartBoostLoadListener listener) {
        // Removing through the values view drops only the first entry that equals this listener.
        listeners.values().remove(listener);
    }

    /**
     * Until this runs, no Chartboost event reaches forward.
     */
    public void setdelegateInit() {
        Chartboost.setDelegate(delegate);
    }

    /**
     * Each callback says whether it is a rewarded-video event, so forward can tell the two ad
     * kinds apart when they share the "default" location.
     */
    private final ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String location) {
            forward(location, false, l -> l.onCached(location));
        }

        @Override
        public void didFailToLoadInterstitial(String location, String error) {
            forward(location, false, l -> l.onFailed(location, error));
        }

        @Override
        public void didDisplayInterstitial(String location) {
            forward(location, false, l -> l.onDisPlay(location));
        }

        @Override
        public void didClickInterstitial(String location) {
            forward(location, false, l -> l.onClicked(location));
        }

        @Override
        public void didCloseInterstitial(String location) {
            forward(location, false, l -> l.onClosed(location));
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            forward(location, true, l -> l.onCached(location));
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, String error) {
            forward(location, true, l -> l.onFailed(location, error));
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            forward(location, true, l -> l.onDisPlay(location));
        }

        @Override
        public void didClickRewardedVideo(String location) {
            forward(location, true, l -> l.onClicked(location));
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            forward(location, true, l -> l.onVideoComplete(location));
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            forward(location, true, l -> l.onClosed(location));
        }
    };

    private void forward(String location, boolean video, Consumer<OnChartBoostLoadListener> event) {
        // For example, didCacheRewardedVideo("default") looks up "default4",
        // didCacheInterstitial("default") looks up "default1", and a location such as "Level" is
        // used as given. Events whose key has no listener are dropped.
        String key = "default".equals(location) ? (video ? "default4" : "default1") : location;
        if (listeners.get(key) != null) {
            event.accept(listeners.get(key));
        }
    }

    private static void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

    public interface OnInitListener {
        void delayInitSuccess();
    }

    public interface OnChartBoostLoadListener {
        void onCached(String location);

        void onFailed(String location, String error);

        void onVideoComplete(String location);

        void onClosed(String location);

        void onClicked(String location);

        void onDisPlay(String location);
    }
}
