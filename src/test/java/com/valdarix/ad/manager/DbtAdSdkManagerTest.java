package com.valdarix.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrozo.feibenbakonglong.huawei.UnityPlayerActivity;
import com.jh.adapters.DAUInterstitialAdapter;
import com.jh.adapters.MaioInterstitialAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.sdk.DAUAdzManager;
import com.valdarix.ad.DbtInterstitialAd;
import com.valdarix.ad.DbtVideoAd;
import com.valdarix.ad.SdkState;
import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.ad.listener.DbtVideoListener;
import com.weltaria.common.BaseActivityHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The ad core's rules behind DbtAdSdkManager: online switches, splash, time-outs, the "home"
 * position, the lifecycle and the "oppo" banner rule.
 */
@RunWith(RobolectricTestRunner.class)
public class DbtAdSdkManagerTest {
    private final List<String> events = new ArrayList<>();
    private Application app;
    private ActivityController<UnityPlayerActivity> controller;
    private Activity activity;

    private final DbtIntersListener intersListener = new DbtIntersListener() {
        public void onReceiveAdSuccess() { events.add("loaded"); }
        public void onReceiveAdFailed(String error) { events.add("failed"); }
        public void onShowAd() { events.add("shown"); }
        public void onClickAd() { events.add("clicked"); }
        public void onCloseAd() { events.add("closed"); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DbtAdSdkManager.getInstance().init(app);
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        SdkState.reset();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void keepOnly(String adzType, int platId) {
        DAUAdzManager.getInstance().getConfigByType(adzType).adPlatDistribConfigs.removeIf(p -> p.platId != platId);
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tapClose() {
        find(activity.getWindow().getDecorView(), "Close").performClick();
        idle(1);
    }

    private void setOnline(String key, String value) {
        app.getSharedPreferences(BaseActivityHelper.ONLINE_CONFIG_PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Test
    public void onlineSwitchesTurnAdTypesOff() {
        setOnline("dau_no_inter", "1");
        setOnline("dau_no_video", "0");
        DbtInterstitialAd inters = new DbtInterstitialAd(activity, intersListener);
        inters.loadInterstital();
        idle(2);
        assertTrue(events.isEmpty());
        assertFalse(inters.isInterstitialReady());

        DbtVideoAd video = new DbtVideoAd(activity, new RecordingVideoListener(events));
        video.loadVideo();
        idle(2);
        assertEquals(Arrays.asList("video loaded"), events);

        setOnline("dau_no_ad", "1");
        DbtAdSdkManager.getInstance().setSplashListener(new RecordingSplashListener(events));
        DbtAdSdkManager.getInstance().initSplash(activity, null);
        DbtAdSdkManager.getInstance().showVideo();
        idle(2);
        assertEquals(Arrays.asList("video loaded", "splash failed"), events);
    }

    @Test
    public void splashFailsThroughItsListenerWithNoSplashAdapter() {
        DbtAdSdkManager.getInstance().setSplashListener(new RecordingSplashListener(events));
        DbtAdSdkManager.getInstance().initSplash(activity, null);
        idle(1);
        assertEquals(Arrays.asList("splash failed"), events);
        DbtAdSdkManager.getInstance().onDestroySplash(activity);
    }

    /**
     * A platform that never answers.
     */
    public static class SilentAdapter extends DAUInterstitialAdapter {
        public static final int ADPLAT_ID = 1;
        static int timeOuts;

        public SilentAdapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig platConfig, DAUInterstitialCoreListener listener) {
            super(ctx, config, platConfig, listener);
        }

        public boolean startRequestAd() { return true; }
        public void requestTimeOut() { timeOuts++; finish(); }
        public void onFinishClearCache() { }
        public void startShowAd() { }
        public boolean isLoaded() { return true; }
    }

    @Test
    public void timedOutPlatformHandsOverToTheNext() {
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        adapters.put("inters", Arrays.asList(SilentAdapter.class, MaioInterstitialAdapter.class));
        DAUAdzManager.getInstance().initAdapterClass(adapters);
        DAUAdPlatDistribConfig silent = new DAUAdPlatDistribConfig();
        silent.platId = SilentAdapter.ADPLAT_ID;
        silent.adIdVals = "never";
        keepOnly("inters", 755);
        DAUAdzManager.getInstance().getConfigByType("inters").adPlatDistribConfigs.add(0, silent);
        SilentAdapter.timeOuts = 0;

        DbtInterstitialAd inters = new DbtInterstitialAd(activity, intersListener);
        inters.loadInterstital();
        idle(5);
        assertTrue(events.isEmpty());
        idle(10);
        assertEquals(1, SilentAdapter.timeOuts);
        assertEquals(Arrays.asList("loaded"), events);
        assertTrue(inters.isInterstitialReady());
    }

    @Test
    public void homePositionIgnoresTheShowInterval() {
        keepOnly("inters", 709);
        ((DAUInterstitialConfig) DAUAdzManager.getInstance().getConfigByType("inters")).showInterval = 60;
        DbtInterstitialAd inters = new DbtInterstitialAd(activity, intersListener);
        inters.loadInterstital();
        idle(2);
        inters.showInterstitalView("level_end");
        idle(1);
        tapClose();
        inters.loadInterstital();
        idle(2);
        assertFalse(inters.isInterstitialReady());
        inters.showInterstitalView("level_end");
        idle(1);
        assertEquals(Arrays.asList("loaded", "shown", "closed", "loaded"), events);
        inters.showInterstitalView("home");
        idle(1);
        assertEquals("shown", events.get(events.size() - 1));
    }

    @Test
    public void lifecycleReachesOnlyTheAdOnScreen() {
        keepOnly("inters", 709);
        DbtInterstitialAd inters = new DbtInterstitialAd(activity, intersListener);
        inters.loadInterstital();
        idle(2);
        controller.pause().resume();
        idle(1);
        assertTrue(inters.isInterstitialReady());
        assertFalse(DbtAdSdkManager.getInstance().onBackPressed());

        inters.showInterstitalView("level_end");
        idle(1);
        assertTrue(DbtAdSdkManager.getInstance().onBackPressed());
        controller.pause();
        assertEquals(1, app.getSharedPreferences("dau_ad_nums", Context.MODE_PRIVATE).getInt("inters", 0));
        controller.resume();
        idle(1);
        assertEquals(Arrays.asList("loaded", "shown", "closed"), events);
        assertFalse(DbtAdSdkManager.getInstance().onBackPressed());
        DbtAdSdkManager.getInstance().onActivityResult(1, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void oppoChannelHidesTheBannerWhileAnInterstitialShows() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", "oppo");
        keepOnly("inters", 709);
        keepOnly("banner", 814);
        DbtAdSdkManager.getInstance().setBannerListener(new DAUBannerListener() {
            public void onReceiveAdSuccess() { events.add("banner loaded"); }
            public void onReceiveAdFailed(String error) { events.add("banner failed"); }
            public void onShowAd() { events.add("banner shown"); }
            public void onClickAd() { }
            public void onCloseAd() { }
        });
        DbtAdSdkManager.getInstance().initBanner(activity, null);
        DbtAdSdkManager.getInstance().showBannerView();
        idle(2);
        View banner = find(activity.getWindow().getDecorView(), "X");
        assertTrue(((View) banner.getParent()).isShown());

        DbtInterstitialAd inters = new DbtInterstitialAd(activity, intersListener);
        inters.loadInterstital();
        idle(2);
        inters.showInterstitalView("level_end");
        idle(1);
        assertFalse(((View) banner.getParent()).isShown());
        tapClose();
        assertTrue(((View) banner.getParent()).isShown());
        assertEquals(Arrays.asList("banner loaded", "banner shown", "loaded", "shown", "closed"), events);
    }

    static class RecordingVideoListener implements DbtVideoListener {
        final List<String> events;

        RecordingVideoListener(List<String> events) { this.events = events; }

        public void onVideoAdLoaded() { events.add("video loaded"); }
        public void onVideoAdFailedToLoad(String error) { events.add("video failed"); }
        public void onVideoStarted() { events.add("video started"); }
        public void onVideoCompleted() { events.add("video completed"); }
        public void onVideoRewarded(String name) { events.add("video rewarded"); }
        public void onVideoAdClick() { events.add("video clicked"); }
        public void onVideoAdClosed() { events.add("video closed"); }
    }

    static class RecordingSplashListener implements DAUSplashListener {
        final List<String> events;

        RecordingSplashListener(List<String> events) { this.events = events; }

        public void onReceiveAdSuccess() { events.add("splash loaded"); }
        public void onReceiveAdFailed(String error) { events.add("splash failed"); }
        public void onShowAd() { events.add("splash shown"); }
        public void onClickAd() { events.add("splash clicked"); }
        public void onCloseAd() { events.add("splash closed"); }
    }
}
