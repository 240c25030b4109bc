/*
 * Supplies the ad core with this app's manager object and, for each ad type key, the list of
 * adapter classes to use. Each call builds fresh maps and logs them at debug level.
 */
package com.weltaria.ad;

import com.jh.adapters.AdmobNativeBannerAdapter;
import com.jh.adapters.ChartBoostInterstitialAdapter;
import com.jh.adapters.ChartBoostVideoAdapter;
import com.jh.adapters.HybidApp;
import com.jh.adapters.HybidBannerAdapter;
import com.jh.adapters.HybidInterstitialAdapter;
import com.jh.adapters.MaioInterstitialAdapter;
import com.jh.adapters.MaioVideoAdapter;
import com.jh.manager.DAUAdsManagerBase;
import com.jh.manager.DAUAdsManagerDBT;
import com.jh.utils.DAULogger;
import com.valdarix.ad.manager.AdsClassLoaderManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The ad manager and the ad-network adapters of this app, by ad type.
 */
public class AdsClassLoader implements AdsClassLoaderManager {

    @Override
    public HashMap<String, DAUAdsManagerBase> getManagerClass() {
        HashMap<String, DAUAdsManagerBase> mManagerMap = new HashMap<String, DAUAdsManagerBase>();
        new DAUAdsManagerDBT();
        mManagerMap.put("DAUAdsManagerDBT", DAUAdsManagerDBT.getInstance());
        DAULogger.LogDByDebug("AdsClassLoader mManagerMap : " + mManagerMap);
        return mManagerMap;
    }

    @Override
    public HashMap<String, List<Class<?>>> getAdapterClass() {
        HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<String, List<Class<?>>>();
        // Each list is copied into its own ArrayList, so a caller may add or remove classes
        // without touching the other types and without hitting the fixed size of the list
        // Arrays.asList returns.
        mAdapterMap.put("app", new ArrayList<Class<?>>(Arrays.asList(HybidApp.class)));
        mAdapterMap.put("banner", new ArrayList<Class<?>>(Arrays.asList(AdmobNativeBannerAdapter.class, HybidBannerAdapter.class)));
        mAdapterMap.put("inters", new ArrayList<Class<?>>(Arrays.asList(ChartBoostInterstitialAdapter.class, HybidInterstitialAdapter.class, MaioInterstitialAdapter.class)));
        // Splash and native stay present as keys with empty lists, so a lookup for these types
        // gets an empty list instead of null.
        mAdapterMap.put("splash", new ArrayList<Class<?>>());
        mAdapterMap.put("video", new ArrayList<Class<?>>(Arrays.asList(ChartBoostVideoAdapter.class, MaioVideoAdapter.class)));
        mAdapterMap.put("native", new ArrayList<Class<?>>());
        DAULogger.LogDByDebug("AdsClassLoader mAdapterMap : " + mAdapterMap);
        return mAdapterMap;
    }
}
