package com.jh.config;

public class DAUInterstitialConfig extends DAUAdzBaseConfig {
    /**
     * Seconds that must pass after a full-screen ad showed or closed before an interstitial may
     * show.
     */
    public int showInterval;
}
