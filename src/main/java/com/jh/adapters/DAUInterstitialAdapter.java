/*
 * Base for interstitial adapters: the core asks isLoaded to see whether an ad is ready and calls
 * startShowAd to show it, and the adapter passes the close to the core listener through
 * customCloseAd or notifyCloseAd.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.FullScreenViewUtil;

public abstract class DAUInterstitialAdapter extends DAUAdsAdapter {
    /**
     * Whether this show's close was reported.
     */
    public boolean isInterClose = false;

    public DAUInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    /**
     * Sends the close without the once-per-show guard, which customCloseAd adds.
     */
    public void notifyCloseAd() {
        coreListener.onCloseAd(this);
    }

    /**
     * Reports the close once per show and takes the touch-to-close overlay away.
     */
    public void customCloseAd() {
        if (isInterClose) {
            return;
        }
        // The flag is set before the core hears the close, so a repeated call made while
        // notifyCloseAd runs returns early.
        isInterClose = true;
        FullScreenViewUtil.getInstance(ctx).removeFullScreenView();
        notifyCloseAd();
    }
}
