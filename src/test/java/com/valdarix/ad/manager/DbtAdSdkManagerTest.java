/*
 * Tests the rules inside the ad core through DbtAdSdkManager and the public ad classes. These
 * cover online preference switches, the splash with no adapter, the hand-over after a platform
 * times out, the "home" position and the show interval, activity lifecycle calls, closing through
 * the touch overlay, banner reloads on configuration change, and a channel rule that hides the
 * banner while an interstitial is shown. Each test narrows or edits the live zone config, or the
 * stored preferences, before building its ads, and then checks the ordered event list from
 * AdsTestBase.
 */
package com.valdarix.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jh.adapters.DAUInterstitialAdapter;
import com.jh.adapters.MaioInterstitialAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.sdk.DAUAdzManager;
import com.valdarix.ad.AdsTestBase;
import com.valdarix.ad.DbtInterstitialAd;
import com.valdarix.ad.DbtVideoAd;
import com.weltaria.common.BaseActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The ad core's rules behind DbtAdSdkManager: online switches, splash, time-outs, the "home"
 * position, the lifecycle and the "oppo" banner rule.
 */
@RunWith(RobolectricTestRunner.class)
public class DbtAdSdkManagerTest extends AdsTestBase {

    /**
     * commit() writes at once, so the SDK sees the value the next time it reads.
     */
    private void setOnline(String key, String value) {
        app.getSharedPreferences(BaseActivityHelper.ONLINE_CONFIG_PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Records the splash callbacks in the same events list as the other ads, so their order can be
     * checked together.
     */
    private final DAUSplashListener splashListener = new DAUSplashListener() {
        public void onReceiveAdSuccess() { events.add("splash loaded"); }
        public void onReceiveAdFailed(String error) { events.add("splash failed"); }
        public void onShowAd() { events.add("splash shown"); }
        public void onClickAd() { events.add("splash clicked"); }
        public void onCloseAd() { events.add("splash closed"); }
    };

    @Test
    public void onlineSwitchesTurnAdTypesOff() {
        // "1" turns interstitials off, while "0" leaves videos on.
        setOnline("dau_no_inter", "1");
        setOnline("dau_no_video", "0");
        DbtInterstitialAd inters = inters();
        inters.loadInterstital();
        idle(2);
        // A switched-off type gives no failure callback at all, only silence and no readiness.
        assertTrue(events.isEmpty());
        assertFalse(inters.isInterstitialReady());

        DbtVideoAd video = video();
        video.loadVideo();
        idle(2);
        assertEvents("loaded");

        // The switch that turns all ads off makes the splash fail through its listener.
        setOnline("dau_no_ad", "1");
        DbtAdSdkManager.getInstance().setSplashListener(splashListener);
        DbtAdSdkManager.getInstance().initSplash(act, null);
        DbtAdSdkManager.getInstance().showVideo();
        idle(2);
        // The earlier video "loaded" is still first because the list is never cleared in this
        // test.
        assertEvents("loaded", "splash failed");
    }

    @Test
    public void splashFailsThroughItsListenerWithNoSplashAdapter() {
        DbtAdSdkManager.getInstance().setSplashListener(splashListener);
        DbtAdSdkManager.getInstance().initSplash(act, null);
        // The splash reports failure within one second, without waiting for any time-out.
        idle(1);
        assertEvents("splash failed");
    }

    /**
     * A platform that never answers.
     */
    public static class SilentAdapter extends DAUInterstitialAdapter {
        /**
         * The platform id that this test's zone entry uses to point at this adapter.
         */
        public static final int ADPLAT_ID = 1;
        /**
         * Static, and its class is not in SdkState's list, so the test sets it to zero itself.
         */
        static int timeOuts;

        public SilentAdapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig platConfig, DAUInterstitialCoreListener listener) {
            super(ctx, config, platConfig, listener);
        }

        /**
         * Accepts the request but never calls back, so only the time-out can end it.
         */
        public boolean startRequestAd() { return true; }
        /**
         * finish() ends this platform's turn, which lets the next platform in the zone try.
         */
        public void requestTimeOut() { timeOuts++; finish(); }
        public void onFinishClearCache() { }
        public void startShowAd() { }
        /**
         * Reports true although nothing loaded; readiness must still come from the platform that
         * answered.
         */
        public boolean isLoaded() { return true; }
    }

    @Test
    public void timedOutPlatformHandsOverToTheNext() {
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        adapters.put("inters", Arrays.asList(SilentAdapter.class, MaioInterstitialAdapter.class));
        // Registers the adapter classes for "inters", with this silent adapter placed first.
        DAUAdzManager.getInstance().initAdapterClass(adapters);
        DAUAdPlatDistribConfig silent = new DAUAdPlatDistribConfig();
        silent.platId = SilentAdapter.ADPLAT_ID;
        silent.adIdVals = "never";
        only("inters", 755);
        // Inserted at index 0, so the silent platform is tried before the remaining platform 755.
        DAUAdzManager.getInstance().getConfigByType("inters").adPlatDistribConfigs.add(0, silent);
        // Resets the counter, which is left over from any earlier test.
        SilentAdapter.timeOuts = 0;

        DbtInterstitialAd inters = inters();
        inters.loadInterstital();
        // Nothing is reported during the first five seconds, so the time-out has not fired yet.
        idle(5);
        assertTrue(events.isEmpty());
        // By fifteen seconds in total, exactly one time-out has fired and the next platform has
        // loaded.
        idle(10);
        assertEquals(1, SilentAdapter.timeOuts);
        assertEvents("loaded");
        assertTrue(inters.isInterstitialReady());
    }

    @Test
    public void homePositionIgnoresTheShowInterval() {
        // The zone's show interval is set to 60 below, so a second show soon after the first is
        // held back.
        only("inters", 709);
        ((DAUInterstitialConfig) DAUAdzManager.getInstance().getConfigByType("inters")).showInterval = 60;
        DbtInterstitialAd inters = inters();
        inters.loadInterstital();
        idle(2);
        inters.showInterstitalView("level_end");
        idle(1);
        tap("Close");
        inters.loadInterstital();
        idle(2);
        // The load reported loaded, but readiness stays false while the interval since the last
        // show is still running.
        assertFalse(inters.isInterstitialReady());
        inters.showInterstitalView("level_end");
        idle(1);
        assertEvents("loaded", "shown", "closed", "loaded");
        // The "home" position does not wait for the show interval.
        inters.showInterstitalView("home");
        idle(1);
        assertEquals("shown", events.get(events.size() - 1));
    }

    @Test
    public void lifecycleReachesOnlyTheAdOnScreen() {
        only("inters", 709);
        DbtInterstitialAd inters = inters();
        inters.loadInterstital();
        idle(2);
        // A pause and resume with no ad on screen must leave the loaded ad ready.
        controller.pause().resume();
        idle(1);
        assertTrue(inters.isInterstitialReady());
        // Back is only taken by the SDK while an ad is showing.
        assertFalse(DbtAdSdkManager.getInstance().onBackPressed());

        inters.showInterstitalView("level_end");
        idle(1);
        assertTrue(DbtAdSdkManager.getInstance().onBackPressed());
        // Pausing while an ad is shown counts one shown interstitial in the "dau_ad_nums"
        // preferences.
        controller.pause();
        // Checked during the pause, so the count is seen before the resume closes the ad.
        assertEquals(1, app.getSharedPreferences("dau_ad_nums", Context.MODE_PRIVATE).getInt("inters", 0));
        controller.resume();
        idle(1);
        assertEvents("loaded", "shown", "closed");
        assertFalse(DbtAdSdkManager.getInstance().onBackPressed());

        inters.loadInterstital();
        idle(2);
        // Ending the application drops loaded ads.
        app.onTerminate();
        assertFalse(inters.isInterstitialReady());
    }

    @Test
    public void touchOnTheOverlayClosesAnAdWhoseScreenWentAwaySilently() {
        only("inters", 814);
        DbtInterstitialAd inters = inters();
        inters.loadInterstital();
        idle(2);
        inters.showInterstitalView("level_end");
        idle(1);
        ViewGroup content = act.findViewById(android.R.id.content);
        // Removes the ad's own view, the last child added, and leaves the overlay that was added
        // under it.
        content.removeView(content.getChildAt(content.getChildCount() - 1));
        // A click on the overlay must close the ad even though its screen has already gone.
        content.getChildAt(content.getChildCount() - 1).performClick();
        idle(1);
        assertEvents("loaded", "shown", "closed");
        // Only the game's own content view remains after the close.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void configurationChangeRequestsTheShownBannerAgain() {
        showBanner();
        // A banner already shown is requested and shown again, so a second loaded and shown pair
        // follows.
        DbtAdSdkManager.getInstance().onConfigurationChanged(act, act.getResources().getConfiguration());
        idle(2);
        assertEvents("banner loaded", "banner shown", "banner loaded", "banner shown");
    }

    @Test
    public void oppoChannelHidesTheBannerWhileAnInterstitialShows() {
        // Changes the channel meta-data in the shadow package info, which ChannelUtil reads.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", "oppo");
        only("inters", 709);
        only("banner", 814);
        showBanner();
        // The banner's close label; its parent is the view that is hidden and shown again.
        View banner = find("X");
        assertTrue(((View) banner.getParent()).isShown());

        DbtInterstitialAd inters = inters();
        inters.loadInterstital();
        idle(2);
        inters.showInterstitalView("level_end");
        idle(1);
        // With this channel, the banner is hidden for as long as the interstitial is on screen.
        assertFalse(((View) banner.getParent()).isShown());
        tap("Close");
        assertTrue(((View) banner.getParent()).isShown());
        assertEvents("banner loaded", "banner shown", "loaded", "shown", "closed");
        // Tapping the banner's own close hides it and reports banner closed.
        tap("X");
        assertFalse(((View) banner.getParent()).isShown());
        assertEquals("banner closed", events.get(events.size() - 1));
    }
}
