// Stand-in for HyBid's HyBidInterstitialAd, used in place of the real SDK, which can't be had here.
package net.pubnative.lite.sdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.adstub.AdStub;

import java.io.IOException;
import java.util.function.Consumer;

import net.pubnative.lite.sdk.HyBid;

/** Loads fail when HyBid is not initialized or with no network; shows need an activity context. */
public class HyBidInterstitialAd {
    private final Context context;
    private final String zoneId;
    private Listener listener;
    private boolean ready;

    public HyBidInterstitialAd(Context context, String zoneId, Listener listener) {
        this.context = context;
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void load() {
        ready = false;
        // Success depends only on the init flag and connectivity, with no ad request made, unlike
        // the real HyBid SDK, which fetches an ad over the network.
        Throwable error = !HyBid.isInitialized() ? new IllegalStateException("HyBid is not initialized")
                : AdStub.isOnline(context) ? null : new IOException("No network");
        report(l -> {
            if (error != null) {
                l.onInterstitialLoadFailed(error);
            } else {
                ready = true;
                l.onInterstitialLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        Activity activity = (Activity) context;
        new AdStub.FullScreenView(activity, "HyBid interstitial\n" + zoneId,
                () -> report(Listener::onInterstitialClick))
                .addButton("Close", () -> report(Listener::onInterstitialDismissed))
                .showOn(activity);
        report(Listener::onInterstitialImpression);
    }

    public void destroy() {
        listener = null;
        ready = false;
    }

    private void report(Consumer<Listener> event) {
        AdStub.later(() -> {
            if (listener != null) {
                event.accept(listener);
            }
        });
    }

    public interface Listener {
        void onInterstitialLoaded();

        void onInterstitialLoadFailed(Throwable error);

        void onInterstitialImpression();

        void onInterstitialDismissed();

        void onInterstitialClick();
    }
}
