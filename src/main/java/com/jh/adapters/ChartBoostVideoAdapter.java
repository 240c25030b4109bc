/*
 * Connects Chartboost rewarded videos to the DAU video adapter contract, following the same
 * request flow as the interstitial adapter: parse and check the config ids, initialize the shared
 * ChartBoostAdsManager now or through its deferred callback, then register the listener and cache
 * the video on the UI thread. The listener sends cache, display, completion, click, close and
 * failure events to the video notify methods. Four flags, reset on each request and on
 * onFinishClearCache, track per-request state. They let success, close and reward each be reported
 * at most once, and let a reward be granted only after the video has started.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

public class ChartBoostVideoAdapter extends DAUVideoAdapter {
    private String pid;
    public static final int ADPLAT_ID = 709;
    private static String TAG = ADPLAT_ID+ "------ChartBoost Video ";
    private boolean isNotifyClose = false;
    /**
     * Set by onDisPlay; it lets onVideoComplete grant the reward and changes how onFailed reacts.
     */
    private boolean isStartVideo = false;
    private boolean isRequest = false;
    /**
     * Makes completion and reward fire at most once per request.
     */
    private boolean isCompleteReward = false;

    public ChartBoostVideoAdapter(Context ctx, DAUVideoConfig config, DAUAdPlatDistribConfig adPlatDistribConfig,
                                  DAUVideoCoreListener listener) {
        super(ctx, config, adPlatDistribConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log( " 开始请求广告");
        // Takes the same "appid,signature,placement" format as the interstitial adapter; fewer
        // than three parts, or any empty part, rejects the request.
        String[] ids =adPlatConfig.adIdVals.split(",");
        isNotifyClose = false;
        isStartVideo = false;
        isRequest = false;
        isCompleteReward = false;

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
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Loading waits for delayInitSuccess when the manager is not yet initialized; true is
        // returned in both cases.
        if (!ChartBoostAdsManager.getInstance().isInit()) {
            ChartBoostAdsManager.getInstance().initSDK(new ChartBoostAdsManager.OnInitListener() {
                @Override
                public void delayInitSuccess() {
                    log("SDK-delayInitSuccess --load.");
                    loadAd();
                }
            });
        } else {
            log("SDK-initSuccess --load.");
            loadAd();
        }
        return true;
    }


    private void loadAd() {
        ((Activity) ctx).runOnUiThread(() -> {
            String key = pid;
            // A "default" placement gets its listener key "default4", which is distinct from the
            // interstitial's "default1".
            if (pid.equals("default")) {
                key = "default4";
            }
            ChartBoostAdsManager.getInstance()
                    .addListener(mOnChartBoostLoadListener, key);
            //设置SDK
            ChartBoostAdsManager.getInstance().setdelegateInit();
            Chartboost.cacheRewardedVideo(pid);
        });
    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log( " startShowAd");
        ((Activity) ctx).runOnUiThread(() -> {
            // Shows the video only when Chartboost reports one cached for the placement; otherwise
            // nothing happens.
            if (Chartboost.hasRewardedVideo(pid)) {
                Chartboost.showRewardedVideo(pid);
            }
        });
    }

    @Override
    public boolean isLoaded() {
        log("isLoad: " + Chartboost.hasRewardedVideo(pid));
        return Chartboost.hasRewardedVideo(pid);
    }

    @Override
    public void onPause() {
    }


    @Override
    public void onResume() {
        // A resume before onClosed is reported as the video closing, once per request.
        if (isNotifyClose) {
            return;
        }

        isNotifyClose = true;
        notifyCloseVideoAd();
    }

    @Override
    public void requestTimeOut() {
        log( " 请求超时");
        finish();
    }

    @Override
    public void onFinishClearCache() {
        // If the activity is finishing, nothing is reset and the listener stays registered.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        log( " onFinishClearCache");
        isStartVideo = false;
        isRequest = false;
        isNotifyClose = false;
        isCompleteReward = false;
        if (mOnChartBoostLoadListener != null) {
            ChartBoostAdsManager.getInstance().removeListener(mOnChartBoostLoadListener);
        }
    }
    private ChartBoostAdsManager.OnChartBoostLoadListener mOnChartBoostLoadListener = new ChartBoostAdsManager.OnChartBoostLoadListener() {
        @Override
        public void onCached(String location) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (isRequest) {
                log( "请求成功 重复回调..");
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

            log( "请求失败 load error:" + error);

            // A non-empty error after display has started is treated as a playback failure. It
            // closes the ad instead of reporting a load failure, and it sets isNotifyClose so a
            // later onClosed or onResume does not close it again.
            if (!TextUtils.isEmpty(error)) {
                if (isStartVideo) {
                    //广告已展示出，此时直接关闭广告
                    isNotifyClose = true;
                    notifyCloseVideoAd();
                    log("播放失败 ... 播放时无网络....");
                    return;
                }
            }
            // Reached for any error before display, and for an empty error at any time.
            notifyRequestAdFail("error:" + error);
        }

        @Override
        public void onVideoComplete(String location) {
            // A completion that arrives before onDisPlay is ignored, so no reward is given without
            // playback.
            if(!isStartVideo) {
                log( " 未开始播放, 不触发奖励！");
                return;
            }
            if(isCompleteReward) {
                return;
            }
            isCompleteReward = true;

            log(" 播放完成");

            // Completion is notified before the reward, and the reward carries an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onClosed(String location) {
            if(isNotifyClose) {
                return;
            }
            log( " 关闭广告");

            isNotifyClose = true;
            notifyCloseVideoAd();
        }

        @Override
        public void onClicked(String location) {
            log( " 点击广告");
            notifyClickAd();
        }

        @Override
        public void onDisPlay(String location) {
            log( " 开始播放视频");
            // Must be set before any completion or failure arrives for them to be handled as
            // playback events.
            isStartVideo = true;
            notifyVideoStarted();
        }
    };

    private void log(String msg) {
        // Overwrites the shared static TAG with the config platId and a lowercase "video" suffix
        // on each call.
        TAG = adPlatConfig.platId + " ------ChartBoost video ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
