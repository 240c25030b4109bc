/*
 * Single entry point the game calls for splash, banner, interstitial and rewarded video ads; it
 * forwards each request to the DAUAdzManager singleton after checking online config switches.
 * init(Application) must run first: it registers the class loader manager, hands its manager and
 * adapter maps to DAUAdzManager, and hooks activity pause and resume. The per-format init methods
 * pass in internal listeners that log each event and relay it to whatever listener the game set
 * through the set...Listener methods. Shared flags record whether a banner is wanted and whether
 * an interstitial is up, so on the "oppo" channel the banner is hidden while an interstitial shows
 * and is restored when it closes.
 */
package com.valdarix.ad.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;

@SuppressLint("NewApi")
public class DbtAdSdkManager {
	/**
	 * Prefix for the public log lines written by init and onDestory.
	 */
	public static final String PUBLIC_TAG = "DBT_SDK_AD ";
	private static String TAG = "DbtAdSdkManager";
	/**
	 * Created on the first getInstance call, with a second null check inside the class lock.
	 */
	private static DbtAdSdkManager instance;
	/**
	 * The game's own listeners; while one is null, events of that format are only logged.
	 */
	private DAUBannerListener mBannerAdsListener;
	private DAUInterstitialListener mIntersAdsListener;
	private DAUVideoListener mDAUVideoListener;

	private DAUSplashListener mDAUSplashListener;
	private Context mContext;
	/**
	 * Cleared when a video starts and set when it rewards, so the value logged at close describes
	 * only the latest play.
	 */
	private boolean isVideoReward = false;
	/**
	 * Records what the game last asked for, not whether the banner is on screen; used to bring the
	 * banner back after an oppo interstitial closes.
	 */
	private boolean isShowBanner = false;
	private boolean isHighMemorySDK = false;
	/**
	 * True only on the oppo channel while a ready interstitial is being shown; cleared on load
	 * failure, on close and by initInterstital.
	 */
	private boolean isShowInsert = false;
	private boolean isAdsManagerInit = false;
	/**
	 * Set when an interstitial or video is shown or started, and cleared one second after it
	 * closes through setShowInterDelay.
	 */
	private boolean isInterVideoShow = false;
	/**
	 * Scene name passed to the interstitial show calls; initInterstital sets it to the package
	 * name until a scene is given.
	 */
	private String mGameName = "";


	public static DbtAdSdkManager getInstance(){
		if (instance == null) {
			synchronized (DbtAdSdkManager.class) {
				if (instance == null) {
					instance = new DbtAdSdkManager();
				}
			}
		}
		return instance;
	}

	private void Log(String msg){
		DAULogger.LogDByDebug(TAG+msg);
	}

	public void initActivity(Activity activity) {
		if (activity!=null) {
			DAUAdzManager.getInstance().initAds(activity);
		}
	}
	
	public void init(Application application){
		// 初始化广告
		this.initAds(application);
		//注册监听生命周期
		this.registerActivityStates(application);
		DBTLogger.PublicLogI(PUBLIC_TAG , "DBT Ad SDK init");
	}
	
	public void initAds(Application application){
		Log(" initAds Application");
		// Registration has to come before the two getManager calls below, which look the manager
		// up by the interface class.
		DBTClient.registerManager(AdsClassLoaderManager.class ,"com.weltaria.ad.AdsClassLoader");
		DAUAdzManager.getInstance().initManagerClass(DBTClient.getManager(AdsClassLoaderManager.class).getManagerClass());
		DAUAdzManager.getInstance().initAdapterClass(DBTClient.getManager(AdsClassLoaderManager.class).getAdapterClass());
		// Runs after both class maps are handed over.
		DAUAdzManager.getInstance().initApplication(application);
	}
	
	/**
	 * The first call only sets the flag; each later call finishes the given context, which must
	 * then be an Activity or the cast throws.
	 */
	public void initAds(Context context){
		Log(" initAds isAdsManagerInit : " + this.isAdsManagerInit);
		if(this.isAdsManagerInit) {
			((Activity)context).finish();
			return;
		}
		this.isAdsManagerInit = true;
	}

	public void StarActResume(){
		Log(" StarActResume");
		DAUAdzManager.getInstance().StarActResume();
	}
	
	public void StarActPause(){
		Log(" StarActPause");
		DAUAdzManager.getInstance().StarActPause();
	}

	/**
	 * 初始化开屏广告
	 * @param container
	 */
	public void initSplash(final  Context ctx, ViewGroup container) {
		Log(" initSplash");
        // A disabled splash is reported to the game's listener as a failure, so the caller still
        // gets a result.
        if (onLineControlCloseAd("dau_no_splash")){
			DAULogger.LogDByDebug(" on line param control no splash! ");
			if(this.mDAUSplashListener!=null) {				this.mDAUSplashListener.onReceiveAdFailed("on line param control no splash!");
			}
        	return;
        }
        // With no container given, a full-screen RelativeLayout is added to the screen, which
        // requires ctx to be an Activity.
        if(container == null) {
			container = new RelativeLayout(ctx);
			((Activity) ctx).addContentView(container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		boolean isShow = DAUAdzManager.getInstance().canShowSplash("");
		if(!isShow) {
			if(this.mDAUSplashListener!=null) {
				this.mDAUSplashListener.onReceiveAdFailed("不显示插屏");
			}
			return;
		}
        // Final copy so the wrapping listener can remove the same container that showSplash
        // received.
        final ViewGroup finalContainer = container;
        DAUSplashListener splashListener = new DAUSplashListener() {
			
			@Override
			public void onShowAd() {
				Log("splash 展示成功");
				if(mDAUSplashListener!=null) {
					mDAUSplashListener.onShowAd();
				}				
			}
			
			@Override
			public void onReceiveAdSuccess() {
				Log("splash 请求成功");
				if(mDAUSplashListener!=null) {
					mDAUSplashListener.onReceiveAdSuccess();
				}				
			}
			
			@Override
			public void onReceiveAdFailed(String error) {
				Log("splash 请求失败"+ error);
				if(mDAUSplashListener!=null) {
					mDAUSplashListener.onReceiveAdFailed(error);
				}
			}
			
			@Override
			public void onCloseAd() {
				Log("splash 点击关闭");
				removeSplashView(ctx, finalContainer);
				if(mDAUSplashListener!=null) {
					mDAUSplashListener.onCloseAd();
				}	
				// The game's splash listener is dropped after close, so it must be set again
				// before the next splash.
				mDAUSplashListener = null;
			}
			
			@Override
			public void onClickAd() {
				Log("splash 点击跳转");
				if(mDAUSplashListener!=null) {
					mDAUSplashListener.onClickAd();
				}
			}
		};
		DAUAdzManager.getInstance().showSplash(container,ctx, splashListener);
	}

	/**
	 * Hides, empties and detaches the container on the UI thread, then asks DAUAdzManager to
	 * remove the splash; it does nothing when ctx is null or the activity is finishing.
	 */
	private void removeSplashView(final Context ctx, final  ViewGroup viewGroup) {
		Log("removeSplashView viewGroup " + viewGroup);
		final Activity activity;
		if(ctx!=null) {
			activity = (Activity) ctx;
			if(activity.isFinishing()) {
				return;
			}
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if(viewGroup!=null) {
						viewGroup.setVisibility(View.GONE);
						viewGroup.removeAllViews();
						ViewGroup parent = (ViewGroup) viewGroup.getParent();
						if(parent!=null) {
							parent.removeView(viewGroup);
						}
					}
					DAUAdzManager.getInstance().removeSplash(ctx);
				}
			});			
		}
	}
	
	/**
	 * Drops the game's splash listener before removing, so events after this call are not relayed.
	 */
	public void onDestroySplash(Activity activity) {
	    mDAUSplashListener = null;
		DAUAdzManager.getInstance().removeSplash(activity);
	}
	
	
	/**
	 * 初始化Banner广告
	 * @param mContext
	 * @param container
	 */
	public void initBanner(Context mContext, ViewGroup container) {
		Log(" initBanner");
		if (onLineControlCloseAd("dau_no_banner")){
			DAULogger.LogDByDebug(" on line param control no banner! ");
			return;
		}
		// Passes the internal relay listener field, which shares its name with the listener type.
		DAUAdzManager.getInstance().initBanner(mContext, DAUBannerListener, container);
	}
	
	public void needHighMemory(boolean isHighMemorySDK) {
		this.isHighMemorySDK = isHighMemorySDK;
	}
	
	/**
	 * 展示banner
	 */
	public void showBannerView() {
		if (onLineControlCloseAd("dau_no_banner")){
			DAULogger.LogDByDebug(" on line param control no banner! ");
			return;
		}
		Log("  showBannerView isHighMemorySDK : " +  isHighMemorySDK);
		// A refused banner returns before the flag is set, so isShowBanner keeps its previous
		// value.
		if(!DAUAdzManager.getInstance().canShowBanner()) {
			return;
		}
		isShowBanner = true;
		// On oppo with an interstitial up, the banner stays hidden but isShowBanner is already
		// true, so the interstitial's onCloseAd will show it.
		if(isOppoProject() && isShowInsert) {
			DAUAdzManager.getInstance().hiddenBanner();
		} else {
			DAUAdzManager.getInstance().showBanner(isHighMemorySDK);	
		}
	}

	/**
	 * 隐藏banner
	 */
	public void hiddenBannerView() {
		Log(" hiddenBannerView");
		isShowBanner = false;
		DAUAdzManager.getInstance().hiddenBanner();
	}
	
	/**
	 * 销毁banner
	 */
	public void destroyBanner() {
		// Only detaches the game's listener; the banner itself is left to DAUAdzManager.
		this.mBannerAdsListener = null;
	}

	
	/**
	 * 初始化插屏
	 * @param mContext
	 */
	public void initInterstital(Context mContext){
		if (onLineControlCloseAd("dau_no_inter")){
			DAULogger.LogDByDebug(" on line param control no inter! ");
			return;
		}
		Log(" initInterstital");		
		isShowInsert = false;
		// The saved context is used later by isInterstitialReady and showInterstitalView(String),
		// so this must run before them.
		this.mContext = mContext;
		mGameName = CommonUtil.getAppPkgName(mContext);
        DAUAdzManager.getInstance().initInterstitial(mContext, DAUInterstitialListener);
	}

	/**
	 * 第三方媒体对接 请求广告
	 */
	public void loadInterstital(){
		DAUAdzManager.getInstance().loadInterstitial();
	}
	
	/**
	 * 查看插屏广告是否准备好
	 * @return
	 */
	public boolean isInterstitialReady(){
		Log(" isInterstitialReady");
		// True only when an interstitial is loaded and DAUAdzManager also allows showing one for
		// the current scene mGameName.
		return DAUAdzManager.getInstance().isInterstitialReady("")
				&& DAUAdzManager.getInstance().canShowIntertitial(mContext, mGameName);
	}
	
	/**
	 * 根据场景找
	 * @param gamename
	 */
	public void showInterstitalView(String gamename){
		if (onLineControlCloseAd("dau_no_inter")){
			DAULogger.LogDByDebug(" on line param control no inter! ");
			return;
		}
		// The scene is looked up through SharedPreferencesUtil under key_game_name with gamename
		// passed in, using the context saved by initInterstital.
		this.mGameName = SharedPreferencesUtil.getInstance().getString(mContext,"key_game_name", gamename);
		showInterstitalView();
	}

	public void showInterstitalView() {
		if (onLineControlCloseAd("dau_no_inter")){
			DAULogger.LogDByDebug(" on line param control no inter! ");
			return;
		}
        // On oppo, a ready interstitial first hides a wanted banner; if none is ready the flag is
        // cleared and the banner is left alone.
        if(isOppoProject()) {
			if(DAUAdzManager.getInstance().isInterstitialReady(this.mGameName)) {
				isShowInsert = true;
				if(isShowBanner) {
					DAUAdzManager.getInstance().hiddenBanner();
				}
			} else {
				isShowInsert = false;
			}
		}

		isInterVideoShow = true;
		// The scene "home" goes to a separate show call; every other name, including the package
		// name default, uses showInterstitial.
		if(TextUtils.equals("home", mGameName)){
			DAUAdzManager.getInstance().showHomeInterstitial(mGameName);
		} else {
			DAUAdzManager.getInstance().showInterstitial(mGameName);
		}
	}

	public void initVideo(Context mContext){
		if (onLineControlCloseAd("dau_no_video")){
			DAULogger.LogDByDebug(" on line param control no video! ");
			return;
		}
		// Hands in the internal video relay so start, reward and close can update flags before
		// reaching the game's listener.
		DAUAdzManager.getInstance().initVideo(mContext, DAUVideoListener);
	}

	/**
	 * 第三方媒体对接
	 */
	public void loadVideo() {
		DAUAdzManager.getInstance().loadVideo();
	}

	/**
	 * 查看是否有视频广告返回
	 * @return
	 */
	public boolean isVideoReady(){
		return DAUAdzManager.getInstance().isVideoReady();
	}

	/**
	 * 展示视频广告
	 */
	public void showVideo() {
		if (onLineControlCloseAd("dau_no_video")){
			DAULogger.LogDByDebug(" on line param control no video! ");
			return;
		}
		DAUAdzManager.getInstance().showVideo();
	}



	/**
	 * 设置Activity onpause 时候调用
	 */
	private void onPause() {
		// Private because it is driven only by the lifecycle callbacks, which call it for each
		// activity of the app.
		Log(" onPause");
		DAUAdzManager.getInstance().pause(null);
	}

	private void onResume() {
		Log(" onResume");
		DAUAdzManager.getInstance().resume(null);
	}

	public void onConfigurationChanged(Context mContext ,Configuration newConfig) {
		DAUAdzManager.getInstance().onConfigurationChanged(mContext ,newConfig);
	}
	public boolean onBackPressed(){
		Log(" onBackPressed");
		return DAUAdzManager.getInstance().onBackPressed();
	}

	private void setShowInterDelay() {
		// Handler() binds to the calling thread's looper, so this is meant to be called from the
		// listener callbacks; closing at time t leaves the flag true until about t plus 1000 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isInterVideoShow = false;
			}
		}, 1000);
	}

	private boolean isOppoProject() {
		// Only the exact channel string "oppo" enables the banner and interstitial coordination.
		return TextUtils.equals(ChannelUtil.instance().getUmengChannel(), "oppo");
	}


	public void onDestory() {
		DBTLogger.PublicLogI(PUBLIC_TAG , "DBT Ad SDK onDestory");
		DAUAdzManager.getInstance().onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log(" onActivityResult : ");
		DAUAdzManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Relays banner events from DAUAdzManager to the game's banner listener, logging each one.
	 */
	DAUBannerListener DAUBannerListener = new DAUBannerListener() {
		
		@Override
		public void onShowAd() {
			Log(" banner show");
			if(mBannerAdsListener!=null) {
				mBannerAdsListener.onShowAd();
			}
		}
		
		@Override
		public void onReceiveAdSuccess() {
			Log(" banner success");
			if(mBannerAdsListener!=null) {
				mBannerAdsListener.onReceiveAdSuccess();
			}
			
		}
		
		@Override
		public void onReceiveAdFailed(String error) {
			Log(" banner fail error "+ error);
			if(mBannerAdsListener!=null) {
				mBannerAdsListener.onReceiveAdFailed(error);
			}
			
		}
		
		@Override
		public void onCloseAd() {
			Log(" banner close");
			if(mBannerAdsListener!=null) {
				mBannerAdsListener.onCloseAd();
			}
			
		}
		
		@Override
		public void onClickAd() {
			Log(" banner click");
			if(mBannerAdsListener!=null) {
				mBannerAdsListener.onClickAd();
			}
			
		}
	};
	
	/**
	 * Relays interstitial events, updating isShowInsert and isInterVideoShow and notifying
	 * DAUAdzManager on show and close.
	 */
	DAUInterstitialListener DAUInterstitialListener = new DAUInterstitialListener() {

		@Override
		public void onShowAd() {
			Log(" inters onShowAd");
			isInterVideoShow = true;
			// DAUAdzManager is told about the scene both when the interstitial shows and when it
			// closes.
			DAUAdzManager.getInstance().setIntersClose(mGameName);
			if (mIntersAdsListener != null) {
				mIntersAdsListener.onShowAd();
			}

		}

		@Override
		public void onReceiveAdSuccess() {
			Log(" inters 请求成功");
			if (mIntersAdsListener != null) {
				mIntersAdsListener.onReceiveAdSuccess();
			}
		}

		@Override
		public void onReceiveAdFailed(String error) {
			Log(" inters 请求失败 error " + error);
			isShowInsert = false;
			if (mIntersAdsListener != null) {
				mIntersAdsListener.onReceiveAdFailed(error);
			}
		}

		@Override
		public void onCloseAd() {
			Log(" inters 点击关闭");
			isShowInsert = false;
			if (mIntersAdsListener != null) {
				mIntersAdsListener.onCloseAd();
			}

			// Restores the banner the game still wants after the oppo interstitial hid it;
			// showBannerView checks again with isShowInsert now false.
			if(isOppoProject() && isShowBanner) {
				showBannerView();
			}
			setShowInterDelay();
			DAUAdzManager.getInstance().setIntersClose(mGameName);
		}

		@Override
		public void onClickAd() {
			Log(" inters 点击跳转");
			if (mIntersAdsListener != null) {
				mIntersAdsListener.onClickAd();
			}
		}
	};

	DAUVideoListener DAUVideoListener = new DAUVideoListener() {

		@Override
		public void onVideoStarted() {
			Log(" onVideoStarted");
			// Reset at each start so a reward from an earlier video is not counted for this one.
			isVideoReward = false;
			isInterVideoShow = true;
			DAUAdzManager.getInstance().setVideoClose();
			if (mDAUVideoListener != null) {
				mDAUVideoListener.onVideoStarted();
			}
		}

		@Override
		public void onVideoRewarded(String name) {
			Log(" onVideoRewarded");
			isVideoReward = true;
			if (mDAUVideoListener != null) {
				mDAUVideoListener.onVideoRewarded(name);
			}
		}

		@Override
		public void onVideoAdClick() {
			Log(" onVideoAdClick");
			if (mDAUVideoListener != null) {
				mDAUVideoListener.onVideoAdClick();
			}
		}

		@Override
		public void onVideoCompleted() {
			Log(" onVideoCompleted");
			if (mDAUVideoListener != null) {
				mDAUVideoListener.onVideoCompleted();
			}
		}

		@Override
		public void onVideoAdLoaded() {
			Log(" onVideoAdLoaded");
			if (mDAUVideoListener != null) {
				mDAUVideoListener.onVideoAdLoaded();
			}
		}

		@Override
		public void onVideoAdFailedToLoad(String error) {
			Log(" onVideoAdFailedToLoad");
			if (mDAUVideoListener != null) {
				mDAUVideoListener.onVideoAdFailedToLoad(error);
			}
		}

		@Override
		public void onVideoAdClosed() {
			Log(" onVideoAdClosed isVideoReward : " + isVideoReward);
			// Starts the one-second timer that clears isInterVideoShow before the game hears of
			// the close.
			setShowInterDelay();
			DAUAdzManager.getInstance().setVideoClose();
			if (mDAUVideoListener != null) {
				mDAUVideoListener.onVideoAdClosed();
			}
		}
	};


	public void setBannerListener(DAUBannerListener bannerListener) {
		this.mBannerAdsListener = bannerListener;
	}

	public void setIntersListener(DAUInterstitialListener interstitialListener) {
		this.mIntersAdsListener = interstitialListener;
	}

	public void setVideoListener(DAUVideoListener videoListener) {
		this.mDAUVideoListener  = videoListener;
	}

	public void setSplashListener(DAUSplashListener splashListener) {
		this.mDAUSplashListener = splashListener;
	}

	private void registerActivityStates(Application application) {
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			
			public void onActivityStopped(Activity activity) {
				
			}
			
			public void onActivityStarted(Activity activity) {
				
			}
			
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				
			}
			
			// Called for every activity in the app, not only the one that showed ads.
			public void onActivityResumed(Activity activity) {
				DbtAdSdkManager.this.onResume();
			}
			
			public void onActivityPaused(Activity activity) {
				// NumUtil data is stored before DAUAdzManager is paused.
				NumUtil.getInstance().PutData();
				DbtAdSdkManager.this.onPause();
			}
			
			public void onActivityDestroyed(Activity activity) {
				
			}
			
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				
			}
		});
	}


	/**
	 * 参数控制不进行广告
	 * @return
	 */
	private boolean onLineControlCloseAd(String signer) {
		// Either the global switch dau_no_ad or the format's own switch turns the ad off when it
		// is non-empty and not "0". Example: dau_no_ad "0" and dau_no_banner "1" gives true; both
		// empty or both "0" give false; any other value, such as "2", also gives true.
		String no_ad = BaseActivityHelper.getOnlineConfigParams("dau_no_ad");
		String no_params = BaseActivityHelper.getOnlineConfigParams(signer);
		DAULogger.LogDByDebug(" control param : " + signer + "  all : " + no_ad + " signer："+no_params);
        return (!TextUtils.isEmpty(no_ad) && !"0".equals(no_ad)) || (!TextUtils.isEmpty(no_params) && !"0".equals(no_params));
	}
}
