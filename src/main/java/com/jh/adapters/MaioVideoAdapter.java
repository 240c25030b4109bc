/*
 * Adapts Maio rewarded video to the DAU video adapter base, following the same path through
 * MaioSingleton as the interstitial adapter. startRequestAd parses "mediaId,zoneId", registers
 * maioListener for the zone, then initializes the SDK. Load success comes at once from
 * MaioAds.canShow or later from onChangedCanShow(true). Playback events become video
 * notifications: opening reports the video started, and an unskipped finish reports the reward and
 * then completion. onFinishClearCache unregisters the zone from the singleton.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.FullScreenViewUtil;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;

public class MaioVideoAdapter extends DAUVideoAdapter {

    /**
     * cp平台
     */
    public static final int ADPLAT_ID = 755;
    private boolean adLoaded = false;
    /**
     * The zone parsed by the last startRequestAd; it stays null before that, and the listener
     * compares each callback's zoneId against it.
     */
    private String mZoneId = null;


    public MaioVideoAdapter(Context ctx, DAUVideoConfig adsdkConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(ctx, adsdkConfig, adPlatConfig, listener);
    }

    /**
     * Returns true once the SDK is initialized or initialization has started; false below Android
     * 6, with fewer than two ids, or when initialize rejects the ids or activity.
     */
    @Override
    public boolean startRequestAd() {
        //android 6以下手机不调用广告
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 2) {
            String mediaId = ids[0];
            mZoneId = ids[1];

            // Registration comes before initialize so early SDK callbacks are routed here; it also
            // replaces any listener already registered under the same zoneId.
            MaioSingleton.getInstance().addListener(maioListener, mZoneId);
            boolean isInit = MaioSingleton.getInstance().initialize((Activity) ctx, mediaId, mZoneId);
            if (!isInit) {
                return false;
            }
            log("广告开始请求 zoneId:" + mZoneId);

            // A cached ad is reported as loaded at once; otherwise success waits for
            // onChangedCanShow.
            boolean canShow = MaioAds.canShow(mZoneId);
            if (canShow) {
                log("广告已有缓存");
                notifyRequestAdSuccess();
            }

            return true;
        }

        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 准备展示广告");
        // The close flag is cleared before showing, and the overlay's touch-to-close uses the same
        // customCloseAd path as the SDK's onClosedAd.
        isVideoClose = false;
        FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
            @Override
            public void onTouchCloseAd() {
                customCloseAd();
            }
        });
        // If the activity is finishing or the zone has no ad, the singleton shows nothing.
        MaioSingleton.getInstance().startShowAd((Activity) ctx, mZoneId);
    }

    @Override
    public boolean isLoaded() {
        // Reads the SDK's canShow for the zone on each call instead of a stored flag.
        log("isLoaded" + MaioAds.canShow(mZoneId));
        return MaioAds.canShow(mZoneId);
    }

    @Override
    public void requestTimeOut() {
        // 请求超时
        log("requestTimeOut 请求超时");
        finish();
    }

    /**
     * Left empty: nothing here reacts to activity pause or resume.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The listener is removed also while ctx is finishing, so the map keeps neither the
        // adapter nor the activity.
        if (ctx != null) {
            MaioSingleton.getInstance().removeListener(mZoneId);

        }

    }

    /**
     * Callbacks for zones other than mZoneId are ignored; onStartedAd only logs and onInitialized
     * does nothing.
     */
    private MaioSingleton.MaioListener maioListener = new MaioSingleton.MaioListener() {
        @Override
        public void onInitialized() {

        }

        @Override
        public void onOpenAd(String zoneId) {
            if (mZoneId.equals(zoneId)) {
                log("onOpenAd :" + zoneId);
                // Opening the ad counts as the video start for the base class.
                notifyVideoStarted();
            }
        }

        @Override
        public void onChangedCanShow(String zoneId, boolean newValue) {
            log("onChangedCanShow zoneId: " + zoneId + " isLoad: " + newValue);
            if (mZoneId.equals(zoneId)) {
                if (newValue) {
                    log("onChangedCanShow 请求成功:" + zoneId);
                    notifyRequestAdSuccess();
                }
            }
        }

        @Override
        public void onStartedAd(String zoneId) {
            if (mZoneId.equals(zoneId)) {
                log("onStartedAd :" + zoneId);
            }

        }

        @Override
        public void onFinishedAd(int playTime, boolean skipped, int duration, String zoneId) {
            if (mZoneId.equals(zoneId)) {
                log("onFinishedAd zoneId: " + zoneId + " skipped: " + skipped);
                // The reward depends only on skipped: with skipped true, only the log line runs
                // and neither reward nor completion is reported.
                if (!skipped) {
                    // The reward is reported before completion, with an empty reward string.
                    notifyVideoRewarded("");
                    notifyVideoCompleted();
                }
            }
        }

        @Override
        public void onClickedAd(String zoneId) {
            if (mZoneId.equals(zoneId)) {
                log("onClickedAd 点击广告:" + zoneId);
                notifyClickAd();
            }
        }

        @Override
        public void onClosedAd(String zoneId) {
            if (mZoneId.equals(zoneId)) {
                log("onClosedAd 关闭广告:" + zoneId);
                customCloseAd();
            }
        }

        @Override
        public void onFailed(FailNotificationReason reason, String zoneId) {
            if (mZoneId.equals(zoneId)) {
                log("onFailed 广告error:" + reason.name());
                // The failure reason's enum name becomes the fail message.
                notifyRequestAdFail(reason.name());
            }
        }
    };


    private void log(String msg) {
        DAULogger.LogDByDebug(adPlatConfig.platId + "------Maio Video " + msg);
    }
}
