/*
 * Thin front for video ads that forwards each call, including activity results, to the shared
 * DbtAdSdkManager singleton. The video listener is held there, so the latest constructor call
 * replaces any earlier listener, and destroy clears it for all instances. The no-argument
 * constructor does no setup.
 */
package com.valdarix.ad;

import android.content.Context;
import android.content.Intent;

import com.valdarix.ad.listener.DbtVideoListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

/**
 * 동화관광고Loader
 */
public class DbtVideoAd {

    public DbtVideoAd() {
    }

    /**
     * The listener is set before initVideo, so it is in place for anything that setup reports.
     */
    public DbtVideoAd(Context context, DbtVideoListener listener) {
        DbtAdSdkManager.getInstance().setVideoListener(listener);
        DbtAdSdkManager.getInstance().initVideo(context);

    }

    /**
     * Load 광고정보
     */
    public void loadVideo() {
        DbtAdSdkManager.getInstance().loadVideo();
    }

    public boolean isVideoReady(){
        return DbtAdSdkManager.getInstance().isVideoReady();
    }

    /**
     * 현시광고
     */
    public void showVideo() {
        DbtAdSdkManager.getInstance().showVideo();
    }

    /**
     * VideoListener 삭제제거
     */
    public void destroy(){
        DbtAdSdkManager.getInstance().setVideoListener(null);
    }


    /**
     * 광고동작 결과로 activy result로 되돌아오게 한다.
     * @param requestCode 동작코드
     * @param resultCode  되돌림코드
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        DbtAdSdkManager.getInstance().onActivityResult(requestCode,resultCode,data);
    }



}
