// Stand-in for maio's MaioAds, used in place of the real SDK, which can't be had here.
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.SystemClock;

import com.adstub.AdStub;

import java.util.HashMap;
import java.util.Map;

/**
 * Video ads per zone; events arrive later on the main looper. A zone loads once canShow has asked
 * for it and init is done (false till then); a show uses it up until it loads again.
 */
public class MaioAds {
    private static final int DURATION = 15;
    private static Activity initActivity;
    private static MaioAdsListener listener;
    private static boolean initialized;
    /** Zone id → false while it loads, true while it can show. */
    private static final Map<String, Boolean> zones = new HashMap<>();

    public static void init(Activity activity, String mediaId, MaioAdsListener newListener) {
        initActivity = activity;
        listener = newListener;
        AdStub.track(activity.getApplication(), activity);
        AdStub.later(() -> {
            initialized = true;
            newListener.onInitialized();
            for (String zoneId : zones.keySet()) {
                load(zoneId);
            }
        });
    }

    public static boolean canShow(String zoneId) {
        Boolean state = zones.get(zoneId);
        if (state == null) {
            zones.put(zoneId, false);
            if (initialized) {
                load(zoneId);
            }
        }
        return Boolean.TRUE.equals(state);
    }

    private static void load(String zoneId) {
        boolean online = AdStub.isOnline(initActivity);
        AdStub.later(() -> {
            if (online) {
                zones.put(zoneId, true);
                listener.onChangedCanShow(zoneId, true);
            } else {
                zones.remove(zoneId);
                listener.onFailed(FailNotificationReason.NETWORK_NOT_READY, zoneId);
            }
        });
    }

    /** "Close" reports a full play, "Skip" a skipped one; no resumed activity: onFailed VIDEO. */
    public static void show(String zoneId) {
        if (!Boolean.TRUE.equals(zones.get(zoneId))) {
            return;
        }
        zones.remove(zoneId);
        MaioAdsListener l = listener;
        Activity activity = AdStub.resumedActivity();
        if (activity == null) {
            AdStub.later(() -> l.onFailed(FailNotificationReason.VIDEO, zoneId));
            return;
        }
        long start = SystemClock.uptimeMillis();
        new AdStub.FullScreenView(activity, "maio video\n" + zoneId,
                () -> AdStub.later(() -> l.onClickedAd(zoneId)))
                .addButton("Skip", () -> finish(l, zoneId,
                        (int) Math.min(DURATION, (SystemClock.uptimeMillis() - start) / 1000), true))
                .addButton("Close", () -> finish(l, zoneId, DURATION, false))
                .showOn(activity);
        AdStub.later(() -> {
            l.onOpenAd(zoneId);
            l.onStartedAd(zoneId);
        });
    }

    private static void finish(MaioAdsListener l, String zoneId, int playTime, boolean skipped) {
        AdStub.later(() -> {
            l.onFinishedAd(playTime, skipped, DURATION, zoneId);
            l.onClosedAd(zoneId);
        });
    }
}
