// Stand-in for Chartboost's Chartboost class, used in place of the real SDK, which can't be had here.
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.adstub.AdStub;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Ads per location; events reach the delegate later on the main looper. Each cache call reports a
 * cache (even when cached) or, not started or with no network, a failure.
 */
public class Chartboost {
    private static Application app;
    private static ChartboostDelegate delegate;
    /** "inter:" or "video:" + location of the cached ads. */
    private static final Set<String> cached = new HashSet<>();

    /** Starts the SDK; from now on it follows the app's resumed activity. */
    public static void startWithAppId(Context context, String appId, String signature, Runnable onStarted) {
        app = (Application) context.getApplicationContext();
        AdStub.track(app, context instanceof Activity ? (Activity) context : null);
        AdStub.later(onStarted);
    }

    public static void setDelegate(ChartboostDelegate newDelegate) {
        delegate = newDelegate;
    }

    public static void cacheInterstitial(String location) {
        cache(location, false);
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains("inter:" + location);
    }

    public static void showInterstitial(String location) {
        show(location, false);
    }

    public static void cacheRewardedVideo(String location) {
        cache(location, true);
    }

    public static boolean hasRewardedVideo(String location) {
        return cached.contains("video:" + location);
    }

    public static void showRewardedVideo(String location) {
        show(location, true);
    }

    private static void cache(String location, boolean video) {
        String error = app == null ? "SESSION_NOT_STARTED" : AdStub.isOnline(app) ? null : "INTERNET_UNAVAILABLE";
        if (error != null) {
            report(video, d -> d.didFailToLoadRewardedVideo(location, error),
                    d -> d.didFailToLoadInterstitial(location, error));
            return;
        }
        AdStub.later(() -> cached.add((video ? "video:" : "inter:") + location));
        report(video, d -> d.didCacheRewardedVideo(location), d -> d.didCacheInterstitial(location));
    }

    /** Covers the resumed activity (none: a failure) with a cached ad, once. */
    private static void show(String location, boolean video) {
        if (!cached.remove((video ? "video:" : "inter:") + location)) {
            return;
        }
        Activity activity = AdStub.resumedActivity();
        if (activity == null) {
            report(video, d -> d.didFailToLoadRewardedVideo(location, "NO_HOST_ACTIVITY"),
                    d -> d.didFailToLoadInterstitial(location, "NO_HOST_ACTIVITY"));
            return;
        }
        String label = "Chartboost " + (video ? "rewarded video" : "interstitial") + "\n" + location;
        new AdStub.FullScreenView(activity, label,
                () -> report(video, d -> d.didClickRewardedVideo(location), d -> d.didClickInterstitial(location)))
                .addButton("Close", () -> report(video, d -> {
                    d.didCompleteRewardedVideo(location, 1);
                    d.didCloseRewardedVideo(location);
                }, d -> d.didCloseInterstitial(location)))
                .showOn(activity);
        report(video, d -> d.didDisplayRewardedVideo(location), d -> d.didDisplayInterstitial(location));
    }

    private static void report(boolean video, Consumer<ChartboostDelegate> ofVideo,
                               Consumer<ChartboostDelegate> ofInter) {
        AdStub.later(() -> {
            if (delegate != null) {
                (video ? ofVideo : ofInter).accept(delegate);
            }
        });
    }
}
