/*
 * Initializes the HyBid SDK once at app start-up. It scans the ad-zone configs for the first
 * platform entry whose platId matches HybidBannerAdapter.ADPLAT_ID. The first comma-separated id
 * of that entry is used as the app token. If no zone has such an entry, or the config map is null,
 * nothing is initialized. HybidBannerAdapter then initializes the SDK on demand.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.pubnative.lite.sdk.HyBid;

public class HybidApp extends DAUAdsApp {
    private static String TAG = "HybidApp";

    @Override
    public void initApp(Application app) {
        DAULogger.LogD(TAG +" initApp");
        Map<String,DAUAdzBaseConfig> adzConfigs = DAUAdzManager.getInstance().adzConfigs;
        if (null == adzConfigs) {
            return;
        }

        Set<String> adzIds = adzConfigs.keySet();
        // Zones with no config or no platform entries are skipped, and the outer loop stops after
        // the first initialization, so the SDK is initialized at most once here.
        for (String adzId : adzIds) {
            DAUAdzBaseConfig baseConfig = adzConfigs.get(adzId);
            if (null == baseConfig)
                continue;
            List<DAUAdPlatDistribConfig> adPlatDistribConfigs = baseConfig.adPlatDistribConfigs;
            if (null == adPlatDistribConfigs || adPlatDistribConfigs.size() < 1)
                continue;

            boolean isHasHybid = false;
            for (int j = 0; j < adPlatDistribConfigs.size(); j++) {
                DAUAdPlatDistribConfig adPlatConfig = adPlatDistribConfigs.get(j);
                // The first comma-separated entry is the app token, the same layout the banner
                // adapter reads.
                if (adPlatConfig.platId == HybidBannerAdapter.ADPLAT_ID) {
                    String[] ids = adPlatConfig.adIdVals.split(",");
                    String appToken = ids[0];
                    DAULogger.LogDByDebug(TAG + " initApp appToken : " + appToken);
                    isHasHybid = true;
                    HyBid.initialize(appToken, app);
                    break;
                }
            }
            if (isHasHybid) {
                break;
            }
        }
    }
}
