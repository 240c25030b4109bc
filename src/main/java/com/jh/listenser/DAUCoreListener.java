package com.jh.listenser;

import com.jh.adapters.DAUAdsAdapter;

/**
 * What every adapter reports to the ad core, naming itself.
 */
public interface DAUCoreListener {
    void onReceiveAdSuccess(DAUAdsAdapter adapter);

    void onReceiveAdFailed(DAUAdsAdapter adapter, String error);

    void onShowAd(DAUAdsAdapter adapter);

    void onClickAd(DAUAdsAdapter adapter);

    void onCloseAd(DAUAdsAdapter adapter);
}
