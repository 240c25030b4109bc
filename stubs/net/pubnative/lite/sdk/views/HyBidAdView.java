// Stand-in for HyBid's HyBidAdView, used in place of the real SDK, which can't be had here.
package net.pubnative.lite.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.adstub.AdStub;

import java.io.IOException;
import java.util.function.Consumer;

import net.pubnative.lite.sdk.HyBid;

/** A plain solid banner with text; loads fail when HyBid is not initialized or with no network. */
public class HyBidAdView extends TextView {
    private Listener listener;

    public HyBidAdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0, 110, 190));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("HyBid banner");
        setOnClickListener(v -> report(Listener::onAdClick));
    }

    public void load(String zoneId, Listener newListener) {
        listener = newListener;
        // Success rests only on the init flag and connectivity, and the banner shows fixed text,
        // unlike the real HyBid SDK, which requests and renders an ad creative.
        Throwable error = !HyBid.isInitialized() ? new IllegalStateException("HyBid is not initialized")
                : AdStub.isOnline(getContext()) ? null : new IOException("No network");
        AdStub.later(() -> {
            if (listener != newListener) {
                return;
            }
            if (error != null) {
                newListener.onAdLoadFailed(error);
                return;
            }
            setText("HyBid banner ad (" + zoneId + ")");
            newListener.onAdLoaded();
            report(Listener::onAdImpression);
        });
    }

    public void destroy() {
        listener = null;
    }

    private void report(Consumer<Listener> event) {
        AdStub.later(() -> {
            if (listener != null) {
                event.accept(listener);
            }
        });
    }

    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed(Throwable error);

        void onAdImpression();

        void onAdClick();
    }
}
