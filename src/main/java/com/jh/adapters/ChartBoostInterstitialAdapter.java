/*
 * Connects Chartboost interstitials to the DAU interstitial adapter contract. startRequestAd reads
 * the app id, signature and placement from the comma-separated config value and checks them. It
 * makes sure the shared ChartBoostAdsManager is initialized, either right away or through its
 * deferred init callback, and then calls loadAd. loadAd registers mOnChartBoostLoadListener on the
 * UI thread and caches the interstitial for the placement. The listener turns Chartboost events
 * into notify calls, with flags that let success and close be reported only once per request. pid
 * is set only in startRequestAd, so showing and isLoaded depend on a request having run first.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class ChartBoostInterstitialAdapter extends DAUInterstitialAdapter {
    //	chartboost插屏
    public static final int ADPLAT_ID = 709;
    /**
     * Static and shared by every instance; log() overwrites it with the config platId, so the
     * ADPLAT_ID prefix lasts only until the first log call.
     */
    private static String TAG = ADPLAT_ID+ "------ChartBoost Inters ";
    private String pid;
    /**
     * Both onClosed and onResume can report the close, and this flag lets only the first of them
     * notify.
     */
    private boolean isNotifyClose = false;
    /**
     * Set by the first onCached of a request so later cache callbacks do not report success again.
     */
    private boolean isRequest = false;

    public ChartBoostInterstitialAdapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatDistribConfig,
                                         DAUInterstitialCoreListener listener){
           super(ctx,config,adPlatDistribConfig,listener);
    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Expects "appid,signature,placement". For example, "a,b,c" yields three parts, but "a,b,"
        // yields only two because split drops trailing empty strings, so the request fails.
        String[] ids =adPlatConfig.adIdVals.split(",");
        // Resetting here lets each new request report success and close again.
        isNotifyClose = false;
        isRequest = false;
        if(ids.length < 3) {
            return false;
        }
        String appid = ids[0];
        String appsignature = ids[1];
        pid = ids[2];
        log("appid : " + appid);
        log("appSignature : " + (TextUtils.isEmpty(appsignature) ? "" : "***"));
        log( " pid : "+ pid);
        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(appsignature) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // The cast assumes ctx is an Activity; a finishing activity cannot host the ad.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Returning true means only that loading was started or scheduled; the real result arrives
        // later through the listener.
        if (!ChartBoostAdsManager.getInstance().isInit()) {
            ChartBoostAdsManager.getInstance().initSDK(new ChartBoostAdsManager.OnInitListener() {
                @Override
                public void delayInitSuccess() {
                    log("delayInitSuccess --load.");
                    loadAd();
                }
            });
        } else {
            log("initSuccess --load.");
            loadAd();
        }
        return true;
    }

    private ChartBoostAdsManager.OnChartBoostLoadListener mOnChartBoostLoadListener = new ChartBoostAdsManager.OnChartBoostLoadListener() {
        @Override
        public void onCached(String location) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (isRequest) {
                log( "请求成功 重复触发");
                return;
            }
            isRequest = true;
            log( "请求成功");
            notifyRequestAdSuccess();
        }

        @Override
        public void onFailed(String location, String error) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log( "请求失败 load error code:" + error);
            notifyRequestAdFail("location:" + error);
        }

        @Override
        public void onVideoComplete(String location) {

        }

        @Override
        public void onClosed(String location) {

            if (isNotifyClose) {
                return;
            }
            log("关闭广告");

            isNotifyClose = true;
            notifyCloseAd();
        }

        @Override
        public void onClicked(String location) {
            log("点击广告");
            notifyClickAd();
        }

        @Override
        public void onDisPlay(String location) {
            log(" 展示广告");
            notifyShowAd();
        }
    };


    private void loadAd() {
        ((Activity) ctx).runOnUiThread(() -> {
            String key = pid;
            // A "default" placement is registered under the key "default1", while the cache call
            // below still uses "default"; the video adapter uses "default4", so the two adapters
            // do not share a key.
            if (pid.equals("default")) {
                key = "default1";
            }
            ChartBoostAdsManager.getInstance()
                    .addListener(mOnChartBoostLoadListener, key);
            //设置SDK
            ChartBoostAdsManager.getInstance().setdelegateInit();
            Chartboost.cacheInterstitial(pid);
        });
    }

    @Override
    public void onResume() {
        // Returning to the activity counts as the ad being closed if Chartboost has not already
        // reported onClosed.
        if (isNotifyClose) {
            return;
        }
        isNotifyClose = true;
        notifyCloseAd();
    }

    @Override
    public void startShowAd() {
        log( " showAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If nothing is cached, the show is skipped silently and no callback follows.
                if (Chartboost.hasInterstitial(pid)) {
                    Chartboost.showInterstitial(pid);
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log( " 请求超时");
        finish();
    }

    @Override
    public boolean isLoaded() {
        log("isLoad: " + Chartboost.hasInterstitial(pid));
        return Chartboost.hasInterstitial(pid);
    }


    @Override
    public void onFinishClearCache() {
        // When the activity is finishing, the flags stay set and the listener is left registered
        // with the manager.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log( " onFinishClearCache");
        isNotifyClose = false;
        isRequest = false;
        if (mOnChartBoostLoadListener != null) {
            ChartBoostAdsManager.getInstance().removeListener(mOnChartBoostLoadListener);
        }
    }

    private void log(String msg) {
        // Rebuilds the shared TAG on every call, using the config platId rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + " ------ChartBoost Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
