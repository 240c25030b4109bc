/*
 * Runs the ad waterfall for one banner, one interstitial and one video zone. Each init call builds
 * a Zone from the first config of its type and ends any earlier zone of that kind; load then walks
 * the zone's platforms in order, creating each adapter by reflection and arming a main-thread
 * time-out, until one reports success. A Zone keeps three adapter slots (requesting, ready,
 * showing) and ignores reports from any other adapter. Results go to the game listener set for
 * that zone, and pause, resume and the back key look at the ready banner and the full-screen
 * adapters on screen.
 */
package com.jh.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.adapters.DAUInterstitialAdapter;
import com.jh.adapters.DAUVideoAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;

/**
 * The mediation of banner, interstitial and video zones: a zone's platforms are tried in order,
 * each through a new adapter, until one has an ad.
 */
public abstract class DAUAdsManagerBase {
    /**
     * Main-looper handler that runs request time-outs; success, failure and destroyZone cancel
     * them through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each stays null until its init call finds a config of that type, and onDestroy sets all
     * three back to null.
     */
    private Zone mBannerZone, mIntersZone, mVideoZone;
    /**
     * Outer banner layout that holds the adapter's rootView and the close button; the button's
     * visibility is set again at each banner show.
     */
    private ViewGroup mBannerLayout;
    private View mBannerCloseBtn;

    protected void log(String msg) {
        DAULogger.LogDByDebug(getClass().getSimpleName() + " " + msg);
    }

    public void initAds(Activity act) {
        log("initAds " + act.getClass().getSimpleName());
    }

    public void initBanner(Context ctx, DAUBannerListener listener, ViewGroup container) {
        // With no banner zone the listener fails at once, and the earlier banner zone and layout
        // are left as they were.
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfigByType("banner");
        if (config == null) {
            listener.onReceiveAdFailed("no banner zone");
            return;
        }
        // Adapters fill rootView, and the close button sits over its top-right corner inside
        // layout.
        RelativeLayout layout = new RelativeLayout(ctx);
        RelativeLayout rootView = new RelativeLayout(ctx);
        layout.addView(rootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView closeBtn = new TextView(ctx);
        closeBtn.setText("X");
        closeBtn.setTextColor(Color.WHITE);
        closeBtn.setBackgroundColor(Color.DKGRAY);
        closeBtn.setPadding(12, 4, 12, 4);
        // Hidden until an adapter reports a show while its showCloseBtn is set.
        closeBtn.setVisibility(View.GONE);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(closeBtn, closeParams);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only hides the banner: the zone keeps its ready adapter, so a later
                // showBanner shows the same banner without a new request, because load returns
                // early while a banner is ready.
                hiddenBanner();
                mBannerZone.bannerListener.onCloseAd();
            }
        });
        // Starts hidden; showBanner makes it visible.
        layout.setVisibility(View.GONE);
        // With no container, ctx must be an Activity; the banner is then laid over its content,
        // full width and at the bottom.
        if (container != null) {
            container.addView(layout);
        } else {
            ((Activity) ctx).addContentView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        // destroyZone ends the old adapters and clears their slots, so late reports from them fail
        // the slot checks; the old layout is detached only after the new one has been added.
        destroyZone(mBannerZone);
        if (mBannerLayout != null && mBannerLayout.getParent() != null) {
            ((ViewGroup) mBannerLayout.getParent()).removeView(mBannerLayout);
        }
        mBannerLayout = layout;
        mBannerCloseBtn = closeBtn;
        // Passing rootView here makes createAdapter use the banner constructor's arguments.
        mBannerZone = new Zone(ctx, config, rootView);
        mBannerZone.bannerListener = listener;
    }

    public boolean canShowBanner() {
        // True as soon as a banner zone exists, whether or not a banner has loaded.
        return mBannerZone != null;
    }

    /**
     * Shows the banner area and requests a banner when none is there yet.
     */
    public void showBanner() {
        if (mBannerZone == null) {
            return;
        }
        // The area becomes visible before any banner arrives; load does nothing while a request is
        // running or a banner is ready.
        mBannerLayout.setVisibility(View.VISIBLE);
        mBannerZone.load();
    }

    public void hiddenBanner() {
        if (mBannerLayout != null) {
            mBannerLayout.setVisibility(View.GONE);
        }
    }

    public void initInterstitial(Context ctx, DAUInterstitialListener listener) {
        // Any earlier interstitial zone's adapters are ended before the new zone replaces it.
        destroyZone(mIntersZone);
        mIntersZone = newZone(ctx, "inters");
        mIntersZone.intersListener = listener;
    }

    public void loadInterstitial() {
        if (mIntersZone != null) {
            mIntersZone.load();
        }
    }

    public boolean isInterstitialReady() {
        // isReady also asks the ready adapter's isLoaded, so readiness follows the adapter's own
        // state.
        return mIntersZone != null && mIntersZone.isReady();
    }

    public void showInterstitial() {
        // Zone.show does nothing unless the zone is ready.
        if (mIntersZone != null) {
            mIntersZone.show();
        }
    }

    public void initVideo(Context ctx, DAUVideoListener listener) {
        // Any earlier video zone's adapters are ended before the new zone replaces it.
        destroyZone(mVideoZone);
        mVideoZone = newZone(ctx, "video");
        mVideoZone.videoListener = listener;
    }

    public void loadVideo() {
        if (mVideoZone != null) {
            mVideoZone.load();
        }
    }

    public boolean isVideoReady() {
        return mVideoZone != null && mVideoZone.isReady();
    }

    public void showVideo() {
        if (mVideoZone != null) {
            mVideoZone.show();
        }
    }

    /**
     * Activity pause and resume reach the adapter whose full-screen ad is on screen, and the
     * banner's.
     */
    public void pause() {
        for (DAUAdsAdapter adapter : lifecycleAdapters()) {
            if (adapter != null) {
                adapter.onPause();
            }
        }
    }

    public void resume() {
        for (DAUAdsAdapter adapter : lifecycleAdapters()) {
            if (adapter != null) {
                adapter.onResume();
            }
        }
    }

    /**
     * Order: the interstitial on screen, the video on screen, the ready banner; any slot may be
     * null, and both callers skip nulls.
     */
    private DAUAdsAdapter[] lifecycleAdapters() {
        return new DAUAdsAdapter[]{mIntersZone == null ? null : mIntersZone.showing,
                mVideoZone == null ? null : mVideoZone.showing,
                mBannerZone == null ? null : mBannerZone.ready};
    }

    /**
     * @return true while a full-screen ad is on screen, so that the game leaves the key alone
     */
    public boolean onBackPressed() {
        // Only an ad in the showing slot counts; a ready ad that is not on screen leaves the key
        // to the game.
        return (mIntersZone != null && mIntersZone.showing != null) || (mVideoZone != null && mVideoZone.showing != null);
    }

    /**
     * A shown banner is requested again, since banners are laid out for the screen width.
     */
    public void onConfigurationChanged() {
        // Runs only when a banner has loaded and the banner area is visible; a hidden or unloaded
        // banner is left as it is.
        if (mBannerZone != null && mBannerZone.ready != null && mBannerLayout.getVisibility() == View.VISIBLE) {
            mBannerZone.ready.finish();
            // ready is cleared first, because load returns early while a banner is ready.
            mBannerZone.ready = null;
            mBannerZone.load();
        }
    }

    public void onDestroy() {
        destroyZone(mBannerZone);
        destroyZone(mIntersZone);
        destroyZone(mVideoZone);
        // After this the public calls find no zone and do nothing, and the ready checks return
        // false.
        mBannerZone = mIntersZone = mVideoZone = null;
    }

    private Zone newZone(Context ctx, String type) {
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfigByType(type);
        // Full-screen zones get no rootView, so their adapters are built with the four-argument
        // constructor; the result is null when no zone of that type is configured.
        return config == null ? null : new Zone(ctx, config, null);
    }

    private void destroyZone(Zone zone) {
        if (zone == null) {
            return;
        }
        // The pending time-out is cancelled first so it does not run later against this zone.
        mHandler.removeCallbacks(zone.timeout);
        for (DAUAdsAdapter adapter : new DAUAdsAdapter[]{zone.requesting, zone.ready, zone.showing}) {
            if (adapter != null) {
                adapter.finish();
            }
        }
        // With the slots cleared, any late report from these adapters fails Zone's slot checks and
        // is dropped.
        zone.requesting = zone.ready = zone.showing = null;
    }

    /**
     * One zone's mediation and what its adapters report. Only the adapter being asked, the ready
     * one and the one on screen are heard; late answers of others are dropped.
     */
    private class Zone implements DAUBannerCoreListener, DAUInterstitialCoreListener, DAUVideoCoreListener {
        final Context ctx;
        final DAUAdzBaseConfig config;
        final ViewGroup rootView;
        DAUBannerListener bannerListener;
        DAUInterstitialListener intersListener;
        DAUVideoListener videoListener;
        /**
         * Position in config.adPlatDistribConfigs of the next platform to try; load sets it back
         * to 0.
         */
        int index;
        /**
         * On success an adapter moves from requesting to ready, and on show from ready to showing;
         * failure, time-out or close ends it and clears its slot.
         */
        DAUAdsAdapter requesting, ready, showing;
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                // Example: with reqOutTime 10 and a platform that answers after 12 s, this run has
                // already cleared requesting and set isTimeOut, so the late success fails the
                // adapter != requesting check and is dropped while the next platform is being
                // asked.
                DAUAdsAdapter adapter = requesting;
                if (adapter == null) {
                    return;
                }
                log(config.adzType + " platform " + adapter.adPlatConfig.platId + " timed out");
                requesting = null;
                adapter.isTimeOut = true;
                adapter.requestTimeOut();
                requestNext();
            }
        };

        Zone(Context ctx, DAUAdzBaseConfig config, ViewGroup rootView) {
            this.ctx = ctx;
            this.config = config;
            this.rootView = rootView;
        }

        void load() {
            // A request already running, or a usable ad already waiting, means no new request
            // starts.
            if (requesting != null || isReady()) {
                return;
            }
            // A ready adapter that reports it is not loaded is ended before the walk starts again
            // from the first platform.
            if (ready != null) {
                ready.finish();
                ready = null;
            }
            index = 0;
            requestNext();
        }

        /**
         * Banners count as ready once they report success; interstitial and video adapters must
         * also answer isLoaded with true.
         */
        boolean isReady() {
            if (ready == null) {
                return false;
            }
            if (ready instanceof DAUInterstitialAdapter) {
                return ((DAUInterstitialAdapter) ready).isLoaded();
            }
            return !(ready instanceof DAUVideoAdapter) || ((DAUVideoAdapter) ready).isLoaded();
        }

        void requestNext() {
            while (index < config.adPlatDistribConfigs.size()) {
                // index moves on before the request, so a failure reported during startRequestAd,
                // which runs requestNext again, carries on from the following platform.
                DAUAdPlatDistribConfig platConfig = config.adPlatDistribConfigs.get(index++);
                DAUAdsAdapter adapter = createAdapter(platConfig);
                // A platform with no registered adapter, or whose adapter cannot be built, is
                // skipped.
                if (adapter == null) {
                    continue;
                }
                log(config.adzType + " request platform " + platConfig.platId);
                // requesting is set before startRequestAd so that a success or failure reported
                // during that call passes the slot check.
                requesting = adapter;
                boolean started = adapter.startRequestAd();
                // A success reported during the call has already moved the adapter to ready, and a
                // failure has already run requestNext itself, so going on here would start a
                // second request.
                if (requesting != adapter) {
                    // it has answered already
                    return;
                }
                if (started) {
                    // reqOutTime is in seconds: 10 arms the time-out 10000 ms later, and the long
                    // literal keeps the product in long arithmetic.
                    mHandler.postDelayed(timeout, config.reqOutTime * 1000L);
                    return;
                }
                // A request that could not start is ended, and the loop goes on to the next
                // platform without waiting.
                requesting = null;
                adapter.finish();
            }
            // Reached once the list is used up, or at once when it is empty; each zone's init sets
            // one of these three listeners, and that one hears the failure.
            String error = "no ad from any platform of " + config.adzType + " zone " + config.adzId;
            log(error);
            if (bannerListener != null) {
                bannerListener.onReceiveAdFailed(error);
            }
            if (intersListener != null) {
                intersListener.onReceiveAdFailed(error);
            }
            if (videoListener != null) {
                videoListener.onVideoAdFailedToLoad(error);
            }
        }

        DAUAdsAdapter createAdapter(DAUAdPlatDistribConfig platConfig) {
            // Looked up among the classes registered for this zone type by matching the platform
            // id.
            Class<?> cls = DAUAdzManager.getInstance().getAdapterClass(config.adzType, platConfig.platId);
            if (cls == null) {
                return null;
            }
            // Banner adapters take (rootView, ctx, config, platConfig, listener) and the others
            // take (ctx, config, platConfig, listener); the Zone itself is passed as the core
            // listener.
            Object[] args = rootView != null ? new Object[]{rootView, ctx, config, platConfig, this} : new Object[]{ctx, config, platConfig, this};
            try {
                // The first constructor getConstructors returns is used with these arguments; a
                // reflective failure is logged and gives null, so the platform is skipped.
                return (DAUAdsAdapter) cls.getConstructors()[0].newInstance(args);
            } catch (ReflectiveOperationException e) {
                log("cannot create " + cls.getName() + ": " + e);
                return null;
            }
        }

        void show() {
            if (!isReady()) {
                return;
            }
            // The adapter moves from ready to showing before startShowAd, so its show and close
            // reports pass the showing check.
            showing = ready;
            ready = null;
            if (showing instanceof DAUInterstitialAdapter) {
                ((DAUInterstitialAdapter) showing).startShowAd();
            } else {
                ((DAUVideoAdapter) showing).startShowAd();
            }
        }

        @Override
        public void onReceiveAdSuccess(DAUAdsAdapter adapter) {
            // Reports from any adapter other than the one being asked, such as one that already
            // timed out, are ignored.
            if (adapter != requesting) {
                return;
            }
            mHandler.removeCallbacks(timeout);
            requesting = null;
            // The success is passed to whichever of the three game listeners is set.
            ready = adapter;
            if (bannerListener != null) {
                bannerListener.onReceiveAdSuccess();
            }
            if (intersListener != null) {
                intersListener.onReceiveAdSuccess();
            }
            if (videoListener != null) {
                videoListener.onVideoAdLoaded();
            }
        }

        @Override
        public void onReceiveAdFailed(DAUAdsAdapter adapter, String error) {
            if (adapter != requesting) {
                return;
            }
            log(config.adzType + " platform " + adapter.adPlatConfig.platId + " failed: " + error);
            mHandler.removeCallbacks(timeout);
            requesting = null;
            // The failed adapter is ended and the next platform is asked at once, carrying on from
            // index.
            adapter.finish();
            requestNext();
        }

        @Override
        public void onShowAd(DAUAdsAdapter adapter) {
            // Banners report shows from the ready slot, full-screen ads from the showing slot.
            if (adapter != showing && adapter != ready) {
                return;
            }
            // With canReportData false the show is not counted, but the game listener is still
            // told.
            if (adapter.canReportData) {
                NumUtil.getInstance().addShowNum(config.adzType);
            }
            if (bannerListener != null) {
                // Only banner zones set bannerListener, so the cast holds; the close button
                // follows this adapter's showCloseBtn.
                mBannerCloseBtn.setVisibility(((DAUBannerAdapter) adapter).showCloseBtn ? View.VISIBLE : View.GONE);
                bannerListener.onShowAd();
            }
            // Video zones tell their listener nothing here; onVideoStarted passes a video's start
            // to the game.
            if (intersListener != null) {
                intersListener.onShowAd();
            }
        }

        @Override
        public void onClickAd(DAUAdsAdapter adapter) {
            if (adapter != showing && adapter != ready) {
                return;
            }
            if (bannerListener != null) {
                bannerListener.onClickAd();
            }
            if (intersListener != null) {
                intersListener.onClickAd();
            }
            if (videoListener != null) {
                videoListener.onVideoAdClick();
            }
        }

        @Override
        public void onCloseAd(DAUAdsAdapter adapter) {
            // Only the adapter on screen can close, and clearing showing before finish makes a
            // second close report fail this check.
            if (adapter != showing) {
                return;
            }
            showing = null;
            adapter.finish();
            // No new load starts here; the next ad needs another loadInterstitial or loadVideo.
            if (intersListener != null) {
                intersListener.onCloseAd();
            }
            if (videoListener != null) {
                videoListener.onVideoAdClosed();
            }
        }

        @Override
        public void onVideoStarted(DAUAdsAdapter adapter) {
            if (adapter == showing) {
                // A video's show is counted when playback starts.
                if (adapter.canReportData) {
                    NumUtil.getInstance().addShowNum(config.adzType);
                }
                // Only video zones set videoListener.
                videoListener.onVideoStarted();
            }
        }

        @Override
        public void onVideoCompleted(DAUAdsAdapter adapter) {
            if (adapter == showing) {
                videoListener.onVideoCompleted();
            }
        }

        @Override
        public void onVideoRewarded(DAUAdsAdapter adapter, String name) {
            if (adapter == showing) {
                videoListener.onVideoRewarded(name);
            }
        }
    }
}
