/*
 * Thin front for interstitial ads where every call goes to the DbtAdSdkManager singleton. Because
 * the listener lives in that singleton, constructing a second instance replaces the first one's
 * listener. destroy clears it to null whichever instance set it. The no-argument constructor
 * registers no listener and runs no setup.
 */
package com.valdarix.ad;

import android.content.Context;

import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

/**
 * 전면광고Loader
 */
public class DbtInterstitialAd {

    public DbtInterstitialAd() {
    }

    /**
     * The listener is set before initInterstital, so it is already in place for anything that
     * initialization reports.
     */
    public DbtInterstitialAd(Context context, DbtIntersListener listener) {
        DbtAdSdkManager.getInstance().setIntersListener(listener);
        DbtAdSdkManager.getInstance().initInterstital(context);

    }

    /**
     * 전면광고 load 를 호출합니다.
     */
    public void loadInterstital() {
        DbtAdSdkManager.getInstance().loadInterstital();
    }

    /**
     * 광고의 준비상태를 판단합니다.
     * @return 준비상태
     */
    public boolean isInterstitialReady(){
        return DbtAdSdkManager.getInstance().isInterstitialReady();
    }

    /**
     * 현시광고공개씨지고 show 를 호출합니다.
     */
    public void showInterstitalView() {
        DbtAdSdkManager.getInstance().showInterstitalView();
    }

    /**
     * 현시광고공개씨지고 show 를 호출합니다.
     * @param placement 자유로 항목설정하십시오.
     */
    public void showInterstitalView(String placement) {
        DbtAdSdkManager.getInstance().showInterstitalView(placement);
    }

    /**
     * 삭제
     */
    public void destroy(){

        DbtAdSdkManager.getInstance().setIntersListener(null);
    }


}
