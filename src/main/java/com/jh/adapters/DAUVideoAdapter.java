/*
 * Base for rewarded-video adapters: besides the common load and click reports, it passes a show's
 * start, completion, reward and close to the video core listener, and its customCloseAd reports
 * the close only once per show.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.FullScreenViewUtil;

public abstract class DAUVideoAdapter extends DAUAdsAdapter {
    /**
     * Whether this show's close was reported.
     */
    public boolean isVideoClose = false;
    /**
     * The same object as coreListener, kept under its video type so the video-only callbacks need
     * no cast.
     */
    private DAUVideoCoreListener videoCoreListener;

    public DAUVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
        videoCoreListener = listener;
    }

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public void notifyCloseVideoAd() {
        coreListener.onCloseAd(this);
    }

    public void notifyVideoStarted() {
        videoCoreListener.onVideoStarted(this);
    }

    public void notifyVideoCompleted() {
        videoCoreListener.onVideoCompleted(this);
    }

    public void notifyVideoRewarded(String name) {
        videoCoreListener.onVideoRewarded(this, name);
    }

    /**
     * Reports the close once per show and takes the touch-to-close overlay away.
     */
    public void customCloseAd() {
        if (isVideoClose) {
            return;
        }
        // The flag is set before the close is sent, so a call that comes back in while
        // notifyCloseVideoAd runs is ignored.
        isVideoClose = true;
        FullScreenViewUtil.getInstance(ctx).removeFullScreenView();
        notifyCloseVideoAd();
    }
}
