/*
 * Supplies the ad framework with a fixed set of ad manager instances and adapter classes through
 * the AdsClassLoaderManager interface. getManagerClass returns a map from manager name to the
 * DAUAdsManagerDBT singleton. getAdapterClass returns a map from ad format key to the adapter
 * classes for that format. Both build new maps on each call and log them before returning.
 */
package com.valdarix.ad.manager;

import com.jh.adapters.DBTApiApp;
import com.jh.adapters.DBTApiBannerAdapter;
import com.jh.adapters.DBTApiInterstitialAdapter;
import com.jh.adapters.DBTApiSplashAdapter;
import com.jh.adapters.DBTApiVideoAdapter;
import com.jh.manager.DAUAdsManagerBase;
import com.jh.manager.DAUAdsManagerDBT;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsClassLoaderManagerTest implements AdsClassLoaderManager {


	public AdsClassLoaderManagerTest() {
		
	}

	
	@Override
	public HashMap<String, DAUAdsManagerBase> getManagerClass() {
		HashMap<String, DAUAdsManagerBase> mManagerMap = new HashMap<String, DAUAdsManagerBase>();
		// An exception while creating or fetching the manager is swallowed, so the caller gets an
		// empty map instead of an error.
		try {
			new DAUAdsManagerDBT();
			mManagerMap.put("DAUAdsManagerDBT", DAUAdsManagerDBT.getInstance());
		} catch (Exception e) {
		}
		DAULogger.LogDByDebug("DAUAdsManagerLoader  mManagerMap : " + mManagerMap);
		return mManagerMap;
	}
	
	
	@Override
	public HashMap<String, List<Class<?>>> getAdapterClass() {
		HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<String, List<Class<?>>>();
		List<Class<?>> AppAdapterMap = new ArrayList<Class<?>>();
		List<Class<?>> BannerAdapterMap = new ArrayList<Class<?>>();
		List<Class<?>> IntersAdapterMap = new ArrayList<Class<?>>();
		List<Class<?>> SplashAdapterMap = new ArrayList<Class<?>>();
		List<Class<?>> VideoAdapterMap = new ArrayList<Class<?>>();
		// Native stays empty, but its key is still put below, so callers find a list under each of
		// the six format keys.
		List<Class<?>> NativeAdapterMap = new ArrayList<Class<?>>();
		try {
			AppAdapterMap.add(DBTApiApp.class);
			BannerAdapterMap.add(DBTApiBannerAdapter.class);
			IntersAdapterMap.add(DBTApiInterstitialAdapter.class);
			SplashAdapterMap.add(DBTApiSplashAdapter.class);
			VideoAdapterMap.add(DBTApiVideoAdapter.class);
		}catch (Exception e){}
		
		mAdapterMap.put("app", AppAdapterMap);
		mAdapterMap.put("banner", BannerAdapterMap);
		mAdapterMap.put("inters", IntersAdapterMap);
		mAdapterMap.put("splash", SplashAdapterMap);
		mAdapterMap.put("video", VideoAdapterMap);
		mAdapterMap.put("native", NativeAdapterMap);
		DAULogger.LogDByDebug("DAUAdsManagerLoader  mAdapterMap : " + mAdapterMap);
		return mAdapterMap;
	}
	
}
