/*
 * Adapts the HyBid SDK's interstitial to the DAU interstitial adapter base. startRequestAd reads
 * "appId,zoneId" from adPlatConfig.adIdVals. If the SDK is not yet initialized, it starts
 * initialization and reports this attempt as failed. Otherwise it builds and loads a fresh
 * HyBidInterstitialAd on the UI thread. interListener turns SDK load, impression, click and
 * dismiss events into the base class's notify calls, while startShowAd, isLoaded and
 * onFinishClearCache all work on the one interstitialAd field.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.FullScreenViewUtil;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd;

/**
 * hybid
 */
public class HybidInterstitialAdapter extends DAUInterstitialAdapter {
    public static final int ADPLAT_ID = 814;
    /**
     * The current ad, replaced on each request and destroyed by onFinishClearCache; while null,
     * isLoaded is false and startShowAd shows nothing.
     */
    private HyBidInterstitialAd interstitialAd;

    public HybidInterstitialAdapter(Context ctx, DAUInterstitialConfig adsdkConfig
            , DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, adsdkConfig, adPlatConfig, listener);
    }

    /**
     * Returns true only when a load was posted to the UI thread; whether it loaded arrives later
     * through interListener.
     */
    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");

        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }
        // Only the first two comma-separated fields are used, e.g. "a,z,x" gives appId "a" and
        // zoneId "z"; fewer than two fields fall through to false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 2) {
            String appId = ids[0];
            final String zoneId = ids[1];
            log("zoneId : " + zoneId);
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(zoneId)) {
                return false;
            }
            // ctx must be an Activity, since it is cast for isFinishing, getApplication and
            // runOnUiThread.
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                // The first request only starts SDK initialization and returns false, so loading
                // begins on a later request once HyBid reports itself initialized.
                if (!HyBid.isInitialized()) {
                    log("hybid 未初始化");
                    HyBid.initialize(appId, ((Activity) ctx).getApplication());
                    return false;
                }
                log("start request");
                ((Activity) ctx).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // The previous ad is destroyed before being replaced, so at most one
                        // HyBidInterstitialAd is held at a time.
                        if (interstitialAd != null) {
                            interstitialAd.destroy();
                            interstitialAd = null;
                        }

                        interstitialAd = new HyBidInterstitialAd(ctx, zoneId, interListener);
                        interstitialAd.load();
                    }
                });

                return true;
            }
        }


        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // 开始展示广告
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // The close flag is cleared before showing, and the overlay's touch-to-close takes the
            // same customCloseAd path as an SDK dismiss.
            isInterClose = false;
            FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                @Override
                public void onTouchCloseAd() {
                    customCloseAd();
                }
            });
            // If the ad is not ready, the overlay is still added but no ad is shown.
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.show();
            }
        }

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean isLoaded() {
        log("interstitialAd isReady " + (interstitialAd != null && interstitialAd.isReady()));
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(adPlatConfig.platId + "------Hybid Interstitial " + msg);
    }

    /**
     * The load-failure callback passes a fixed message to notifyRequestAdFail, and the Throwable's
     * message only reaches the log.
     */
    HyBidInterstitialAd.Listener interListener = new HyBidInterstitialAd.Listener() {
        @Override
        public void onInterstitialLoaded() {
            log("onInterstitialLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onInterstitialLoadFailed(Throwable error) {
            log("onInterstitialLoadFailed error: " + error.getMessage());
            notifyRequestAdFail(" onInterstitialLoadFailed");
        }

        @Override
        public void onInterstitialImpression() {
            log("onInterstitialImpression");
            notifyShowAd();
        }

        @Override
        public void onInterstitialDismissed() {
            log("onInterstitialDismissed");
            customCloseAd();
        }

        @Override
        public void onInterstitialClick() {
            log("onInterstitialClick");
            notifyClickAd();
        }
    };
}
