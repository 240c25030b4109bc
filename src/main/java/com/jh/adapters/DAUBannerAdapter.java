package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;

/**
 * A banner request: on success the adapter puts its view into rootView and reports the show.
 */
public abstract class DAUBannerAdapter extends DAUAdsAdapter {
    public ViewGroup rootView;
    /**
     * Whether the core shows its close button beside this banner.
     */
    public boolean showCloseBtn = true;

    public DAUBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
        this.rootView = rootView;
    }

    /**
     * For banners that carry their own close or ad-choices mark.
     */
    public void hideCloseBtn() {
        showCloseBtn = false;
    }
}
