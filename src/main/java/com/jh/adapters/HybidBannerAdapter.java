/*
 * Shows a HyBid banner ad in the host's root view. startRequestAd checks the app token and zone
 * id, makes sure the SDK is initialized, and then creates and loads a HyBidAdView on the UI
 * thread. bannerListener attaches the loaded view as a 50dp-tall strip and reports success, show
 * and clicks to the base adapter. onFinishClearCache destroys the view on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.views.HyBidAdView;

public class HybidBannerAdapter extends DAUBannerAdapter {

    public static final int ADPLAT_ID = 814;

    private HyBidAdView mBannerView;

    public HybidBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");

        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }

        // adIdVals must hold at least two values: the app token first, then the zone id.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appToken = ids[0];
        String zoneId = ids[1];
        log("zoneId : " + zoneId);
        if (TextUtils.isEmpty(appToken) || TextUtils.isEmpty(zoneId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // If HyBid is not ready yet, this call starts initialization with the first id and reports
        // the request as not started; a later request can then load once the SDK is initialized.
        if (!HyBid.isInitialized()) {
            log("hybid 未初始化");
            HyBid.initialize(appToken, ((Activity) ctx).getApplication());
            return false;
        }

        log("start request");
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerView = new HyBidAdView(ctx);
                mBannerView.load(zoneId, bannerListener);
            }
        });
        return true;
    }

    HyBidAdView.Listener bannerListener = new HyBidAdView.Listener() {
        @Override
        public void onAdLoaded() {
            // Loads that finish after the Activity began finishing, or after isTimeOut is set, are
            // ignored.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded");
            notifyRequestAdSuccess();
            // Success is always reported here, but the view is attached and the show reported only
            // when both the root view and the banner view exist.
            if (rootView != null && mBannerView != null) {
                int h = CommonUtil.dip2px(UserApp.curApp(), 50);
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, h);
                contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rootView.removeAllViews();
                rootView.addView(mBannerView,contentParams);
                notifyShowAd();
            }
        }

        @Override
        public void onAdLoadFailed(Throwable throwable) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorMsg = " onAdLoadFailed 请求失败  msg:" + throwable.getMessage();
            log(errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
        }

        @Override
        public void onAdClick() {
            log(" onAdClicked 点击广告");
            // Each click is reported; unlike the AdMob adapter, repeated clicks are not collapsed
            // into one.
            notifyClickAd();
        }
    };

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        finish();
    }

    @Override
    public void onFinishClearCache() {
        // Cleanup is skipped once the Activity is finishing; otherwise the banner view is
        // destroyed on the UI thread.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log(" onFinishClearCache");

        if (mBannerView != null) {
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBannerView.destroy();
                }
            });
        }
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId+"------Hybid Banner ";
        DAULogger.LogDByDebug(tag+msg);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
