package com.jh.manager;

/**
 * The ad manager of this SDK; the class loader creates it, which makes it the instance.
 */
public class DAUAdsManagerDBT extends DAUAdsManagerBase {
    private static DAUAdsManagerDBT instance;

    public DAUAdsManagerDBT() {
        instance = this;
    }

    public static DAUAdsManagerDBT getInstance() {
        return instance;
    }
}
