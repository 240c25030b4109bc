/*
 * Keeps a single process-wide hub that initializes the Maio SDK and fans its one MaioAdsListener
 * out to per-zone MaioListener objects in listenerMap. Adapters call addListener, then initialize,
 * later startShowAd, and removeListener at cleanup. initialize skips MaioAds.init when
 * MaioAdsManager already reports success for the mediaId, and the SDK's onInitialized callback
 * records that success. Each SDK event is forwarded by zoneId to the registered listener, and
 * events for zones with no listener are dropped.
 */
package com.jh.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.util.HashMap;
import java.util.Map;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;
import jp.maio.sdk.android.mediation.admob.adapter.MaioAdsManager;

public class MaioSingleton {
    private static final String TAG = MaioSingleton.class.getSimpleName() + " ";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static MaioSingleton instance = null;
    private boolean isInit = false;
    /**
     * The mediaId from the most recent initialize; it is set before MaioAds.init is called, so
     * onInitialized can mark the matching MaioAdsManager.
     */
    private String mediaId;

    /**
     * Holds one listener per zoneId; a later addListener for the same zone replaces the earlier
     * one, and removeListener drops it so its callbacks stop.
     */
    private Map<String, MaioListener> listenerMap = new HashMap<>();

    private MaioSingleton() {
    }

    public static MaioSingleton getInstance() {
        if (instance == null) {

            instance = new MaioSingleton();
        }
        return instance;
    }

    void addListener(MaioListener listener, String zoneId) {
        listenerMap.put(zoneId, listener);
    }

    void removeListener(String zoneId) {
        listenerMap.remove(zoneId);
    }

    /**
     * Returns true both when the SDK is already initialized and when initialization has only just
     * started. Returns false for an empty mediaId, a null or finishing activity, or an empty
     * zoneId, e.g. mediaId "m" with zoneId "" fails at the isValidIds check.
     */
    public boolean initialize(Activity context, String mediaId, String zoneId) {
        if (TextUtils.isEmpty(mediaId)) {
            return false;
        }
        if (context == null || context.isFinishing() || !isValidIds(mediaId, zoneId)) {
            log("初始化失败");
            return false;
        }
        this.mediaId = mediaId;
        // Initialization state is read from MaioAdsManager for this mediaId, so repeated requests
        // do not call MaioAds.init again after onInitialized.
        if (MaioAdsManager.getManager(mediaId).isInitSuccess()) {
            log("已经初始化Maio成功");
            return true;
        }
        //初始化MaioSDK
        MaioAds.init(context, mediaId, maioAdsListener);
        log("initialize mediaId :" + mediaId);
        log("initialize zoneId :" + zoneId);
        return true;
    }

    // 开始展示广告
    void startShowAd(final Activity context, final String zoneId) {
        if (context == null || context.isFinishing()) {
            return;
        }
        // Showing is posted to the activity's UI thread, where canShow is checked again; if it is
        // false, nothing is shown and no callback follows.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + zoneId);
                log("startShowAd isReady :" + MaioAds.canShow(zoneId));
                if (MaioAds.canShow(zoneId)) {
                    MaioAds.show(zoneId);
                }
            }
        });

    }

    private static boolean isValidIds(String mediaId, String zoneId) {
        return !(TextUtils.isEmpty(mediaId)
                || TextUtils.isEmpty(zoneId));
    }

    /**
     * Looks up the adzUnionType for the given platform id in DAUAdzManager's config.
     */
    public int getJhType(int adPlatId) {
        return DAUAdzManager.getInstance().getConfig(adPlatId).adzUnionType;
    }

    private MaioAdsListener maioAdsListener = new MaioAdsListener() {
        @Override
        public void onInitialized() {
            // Success is recorded both here and in MaioAdsManager, which initialize consults on
            // later calls.
            isInit = true;
            MaioAdsManager.getManager(mediaId).setInitSuccess();
            log("onInitialized:");
        }

        @Override
        public void onOpenAd(String zoneId) {
            log("onOpenAd zoneId " + zoneId);
            // A zone with no entry, for example one already removed by an adapter's cleanup, is
            // skipped without error.
            if (listenerMap.containsKey(zoneId) && listenerMap.get(zoneId) != null) {
                listenerMap.get(zoneId).onOpenAd(zoneId);
            }
        }

        @Override
        public void onChangedCanShow(String zoneId, boolean newValue) {
            //广告为缓存好状态 准备展示
            log("onChangedCanShow zoneId " + zoneId + " state " + newValue);
            if (listenerMap.containsKey(zoneId) && listenerMap.get(zoneId) != null) {
                listenerMap.get(zoneId).onChangedCanShow(zoneId, newValue);
            }
        }

        @Override
        public void onStartedAd(String zoneId) {
            log("onStartedAd zoneId " + zoneId);
            if (listenerMap.containsKey(zoneId) && listenerMap.get(zoneId) != null) {
                listenerMap.get(zoneId).onStartedAd(zoneId);
            }

        }

        @Override
        public void onFinishedAd(int playTime, boolean skipped, int duration, String zoneId) {
            log("onFinishedAd zoneId " + zoneId + " skipped " + skipped);
            if (listenerMap.containsKey(zoneId) && listenerMap.get(zoneId) != null) {
                listenerMap.get(zoneId).onFinishedAd(playTime, skipped, duration, zoneId);
            }
        }

        @Override
        public void onClickedAd(String zoneId) {
            log("onClickedAd zoneId " + zoneId);
            if (listenerMap.containsKey(zoneId) && listenerMap.get(zoneId) != null) {
                listenerMap.get(zoneId).onClickedAd(zoneId);
            }
        }

        @Override
        public void onClosedAd(String zoneId) {
            log("onClosedAd zoneId " + zoneId);
            if (listenerMap.containsKey(zoneId) && listenerMap.get(zoneId) != null) {
                listenerMap.get(zoneId).onClosedAd(zoneId);
            }
        }

        @Override
        public void onFailed(FailNotificationReason reason, String zoneId) {
            log("onFailed zoneId " + zoneId + " reason: " + reason.toString());
            if (listenerMap.containsKey(zoneId) && listenerMap.get(zoneId) != null) {
                listenerMap.get(zoneId).onFailed(reason, zoneId);
            }
        }
    };

    /**
     * A per-zone version of the SDK callbacks; the dispatcher forwards every event except
     * onInitialized, which it never passes on.
     */
    interface MaioListener {
        void onInitialized();

        void onOpenAd(String zoneId);

        void onChangedCanShow(String zoneId, boolean newValue);

        void onStartedAd(String zoneId);

        void onFinishedAd(int playTime, boolean skipped, int duration, String zoneId);

        void onClickedAd(String zoneId);

        void onClosedAd(String zoneId);

        void onFailed(FailNotificationReason reason, String zoneId);
    }


    /**
     * 添加log信息
     *
     * @param msg
     */
    private void log(String msg) {
        // TAG prefixes every message with the class name so singleton logs are distinguishable
        // from adapter logs.
        DAULogger.LogDByDebug(TAG + msg);
    }
}
