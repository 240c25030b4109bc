package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.galrozo.feibenbakonglong.huawei.UnityPlayerActivity;
import com.google.android.gms.ads.AdLoader;
import com.jh.listenser.DAUBannerListener;
import com.jh.sdk.DAUAdzManager;
import com.valdarix.ad.DbtInterstitialAd;
import com.valdarix.ad.DbtVideoAd;
import com.valdarix.ad.SdkState;
import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.ad.listener.DbtVideoListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

import net.pubnative.lite.sdk.HyBid;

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
import java.util.List;

/** Each ad-network adapter, reached through the SDK's public API with the shipped zone config. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final List<String> events = new ArrayList<>();
    private ActivityController<UnityPlayerActivity> controller;
    private Activity act;
    private boolean hybidUpBeforeIdle;

    @Before
    public void setUp() {
        DbtAdSdkManager.getInstance().init(RuntimeEnvironment.getApplication());
        hybidUpBeforeIdle = HyBid.isInitialized();
        // setup() idles the main looper
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        act = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        SdkState.reset();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Keeps only that platform in the zone of that type. */
    private static void only(String type, int platId) {
        DAUAdzManager.getInstance().getConfigByType(type).adPlatDistribConfigs.removeIf(p -> p.platId != platId);
    }

    private void assertEvents(String... expected) {
        assertEquals(Arrays.asList(expected), events);
    }

    /** The shown view in the activity whose text is that text, or null. */
    private View find(String text) {
        return find(act.getWindow().getDecorView(), text);
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tap(String label) {
        View button = find(label);
        assertNotNull("no \"" + label + "\" on screen", button);
        button.performClick();
        idle(2);
    }

    private void offline() {
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private DbtInterstitialAd inters() {
        return new DbtInterstitialAd(act, new DbtIntersListener() {
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onReceiveAdFailed(String error) { events.add("failed"); }
            public void onShowAd() { events.add("shown"); }
            public void onClickAd() { events.add("clicked"); }
            public void onCloseAd() { events.add("closed"); }
        });
    }

    private DbtVideoAd video() {
        return new DbtVideoAd(act, new DbtVideoListener() {
            public void onVideoAdLoaded() { events.add("loaded"); }
            public void onVideoAdFailedToLoad(String error) { events.add("failed"); }
            public void onVideoStarted() { events.add("started"); }
            public void onVideoCompleted() { events.add("completed"); }
            public void onVideoRewarded(String name) { events.add("rewarded"); }
            public void onVideoAdClick() { events.add("clicked"); }
            public void onVideoAdClosed() { events.add("closed"); }
        });
    }

    private void listenToBanner() {
        DbtAdSdkManager.getInstance().setBannerListener(new DAUBannerListener() {
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onReceiveAdFailed(String error) { events.add("failed"); }
            public void onShowAd() { events.add("shown"); }
            public void onClickAd() { events.add("clicked"); }
            public void onCloseAd() { events.add("closed"); }
        });
        DbtAdSdkManager.getInstance().initBanner(act, null);
        DbtAdSdkManager.getInstance().showBannerView();
        idle(2);
    }

    /** Load, ready, show by position name, the network's ad on screen, Close, closed, not ready. */
    private void intersRoundTrip(DbtInterstitialAd ad, String adLabel) {
        ad.loadInterstital();
        idle(2);
        assertEvents("loaded");
        assertTrue(ad.isInterstitialReady());
        ad.showInterstitalView("level_end");
        idle(2);
        assertEvents("loaded", "shown");
        assertNotNull(find(adLabel));
        tap("Close");
        assertEvents("loaded", "shown", "closed");
        assertNull(find(adLabel));
        assertFalse(ad.isInterstitialReady());
    }

    @Test
    public void chartboostInterstitialLoadsShowsAndCloses() {
        only("inters", 709);
        intersRoundTrip(inters(), "Chartboost interstitial\ndefault");
    }

    @Test
    public void hybidIsStartedAtAppStartAndItsInterstitialLoadsShowsAndCloses() {
        assertFalse(hybidUpBeforeIdle);
        assertTrue(HyBid.isInitialized());
        only("inters", 814);
        intersRoundTrip(inters(), "HyBid interstitial\nYOUR_HYBID_INTERS_ZONE_ID");
    }

    @Test
    public void maioInterstitialLoadsShowsAndCloses() {
        only("inters", 755);
        intersRoundTrip(inters(), "maio video\nYOUR_MAIO_INTERS_ZONE_ID");
    }

    @Test
    public void chartboostVideoRewardsOnClose() {
        only("video", 709);
        DbtVideoAd ad = video();
        ad.loadVideo();
        idle(2);
        assertEvents("loaded");
        assertTrue(ad.isVideoReady());
        ad.showVideo();
        idle(2);
        assertEvents("loaded", "started");
        assertNotNull(find("Chartboost rewarded video\ndefault"));
        tap("Close");
        assertEvents("loaded", "started", "completed", "rewarded", "closed");
        assertFalse(ad.isVideoReady());
    }

    @Test
    public void maioVideoRewardsOnCloseButNotOnSkip() {
        only("video", 755);
        DbtVideoAd ad = video();
        ad.loadVideo();
        idle(2);
        assertTrue(ad.isVideoReady());
        ad.showVideo();
        idle(2);
        assertNotNull(find("maio video\nYOUR_MAIO_VIDEO_ZONE_ID"));
        tap("Close");
        assertEvents("loaded", "started", "rewarded", "completed", "closed");
        events.clear();
        ad.loadVideo();
        idle(2);
        ad.showVideo();
        idle(2);
        tap("Skip");
        assertEvents("loaded", "started", "closed");
        assertFalse(ad.isVideoReady());
    }

    @Test
    public void admobNativeBannerIsTheZonesFirstChoiceAndShowsInTheActivity() {
        listenToBanner();
        assertEvents("loaded", "shown");
        assertNotNull(find("Stand-in AdMob ad"));
        assertNotNull(find("A plain native test ad"));
        assertNull(find("HyBid banner ad (YOUR_HYBID_BANNER_ZONE_ID)"));
    }

    @Test
    public void admobBannerWithoutHeadlineFailsAndHybidBannerShowsInstead() {
        AdLoader.setNextAdTexts(null, "A plain native test ad", "Open");
        listenToBanner();
        assertEvents("loaded", "shown");
        assertNotNull(find("HyBid banner ad (YOUR_HYBID_BANNER_ZONE_ID)"));
        assertNull(find("A plain native test ad"));
    }

    @Test
    public void withoutNetworkTheWholeIntersZoneFailsOnce() {
        offline();
        DbtInterstitialAd ad = inters();
        ad.loadInterstital();
        idle(2);
        assertEvents("failed");
        idle(20);
        assertEvents("failed");
        assertFalse(ad.isInterstitialReady());
    }

    @Test
    public void aRefusedPlatformHandsOverToTheNext() {
        DAUAdzManager.getInstance().getConfigByType("inters").adPlatDistribConfigs.get(0).adIdVals = "x";
        DbtInterstitialAd ad = inters();
        ad.loadInterstital();
        idle(2);
        assertEvents("loaded");
        ad.showInterstitalView("home");
        idle(2);
        assertEvents("loaded", "shown");
        assertNotNull(find("HyBid interstitial\nYOUR_HYBID_INTERS_ZONE_ID"));
    }

    @Test
    public void chartboostReportsARepeatedCacheOnceAndTakesAResumeAsTheClose() {
        only("inters", 709);
        DbtInterstitialAd ad = inters();
        ad.loadInterstital();
        idle(2);
        Chartboost.cacheInterstitial("default");
        idle(2);
        assertEvents("loaded");
        assertTrue(ad.isInterstitialReady());
        ad.showInterstitalView("level_end");
        idle(2);
        controller.pause().resume();
        idle(2);
        assertEvents("loaded", "shown", "closed");
        tap("Close");
        assertEvents("loaded", "shown", "closed");
    }
}
