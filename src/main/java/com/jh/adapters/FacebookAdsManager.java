/*
 * Keeps one lazily created manager that starts the Audience Network SDK and reports whether it is
 * ready. The constructor starts initialization, and either the SDK listener or the
 * already-initialized branch sets the init flag and notifies any stored listener. Listeners
 * registered after success are called at once; otherwise they are stored for later.
 */
package com.jh.adapters;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.jh.utils.DAULogger;

public class FacebookAdsManager {

    private static final boolean DEBUG = false;
    private static FacebookAdsManager instance;
    private boolean init =false;
    /**
     * Only one pending listener is held, so a second registration before success replaces the
     * first.
     */
    private InitSdkListener mInitSdkListener;

    public boolean isInit() {
        return init;
    }

    private void init(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            log("开始初始化");
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult result) {
                            log(result.getMessage());
                            // On failure init stays false, and later registrations are stored
                            // rather than answered.
                            init = result.isSuccess();
                            if(mInitSdkListener!=null){
                                mInitSdkListener.callBack(init);
                            }
                        }
                    })
                    .initialize();
        } else {
            // The SDK was already initialized, so success is reported without calling initialize
            // again.
            init = true;
            if(mInitSdkListener!=null){
                mInitSdkListener.callBack(init);
            }
        }
    }

    private FacebookAdsManager(Context context) {
        init(context);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance.
     */
    public static FacebookAdsManager getInstance(Context context){
        if(instance == null){
            instance = new FacebookAdsManager(context);
        }
        return  instance;
    }

    public void setInitBack(InitSdkListener initSdkListener){
        if(init){
            initSdkListener.callBack(init);
        }else {
            mInitSdkListener  = initSdkListener;
        }
    }

    private void log(String content) {
        DAULogger.LogDByDebug("FacebookAdsManager " + content);
    }

    /**
     * 初始化接口
     */
    public interface InitSdkListener {
        void callBack(boolean isInitOK);
    }
}
