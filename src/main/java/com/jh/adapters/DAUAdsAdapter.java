package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.listenser.DAUCoreListener;

/**
 * One request of one ad platform in a zone. The core creates an adapter for each request, calls
 * startRequestAd() and moves on to the next platform on false, a failure notice or a time-out.
 */
public abstract class DAUAdsAdapter {
    public Context ctx;
    public DAUAdzBaseConfig adzConfig;
    public DAUAdPlatDistribConfig adPlatConfig;
    protected DAUCoreListener coreListener;
    /**
     * Set by the core when the request ran out of time; later results are not used.
     */
    public boolean isTimeOut = false;
    /**
     * Whether this ad's shows are counted.
     */
    public boolean canReportData = true;

    public DAUAdsAdapter(Context ctx, DAUAdzBaseConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUCoreListener listener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
    }

    /**
     * @return false when the request could not start
     */
    public abstract boolean startRequestAd();

    public abstract void requestTimeOut();

    public abstract void onFinishClearCache();

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Ends this adapter's request or ad.
     */
    public void finish() {
        onFinishClearCache();
    }

    public void notifyRequestAdSuccess() {
        coreListener.onReceiveAdSuccess(this);
    }

    public void notifyRequestAdFail(String error) {
        coreListener.onReceiveAdFailed(this, error);
    }

    public void notifyShowAd() {
        coreListener.onShowAd(this);
    }

    public void notifyClickAd() {
        coreListener.onClickAd(this);
    }
}
