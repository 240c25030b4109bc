/*
 * Sets up the game's side for the ad tests: before each test the SDK is started on the test
 * application and a UnityPlayerActivity is created and resumed, and after each test SdkState
 * clears the SDK's statics. Subclasses build ads with inters(), video() or showBanner(), whose
 * listeners append short event names to events in callback order, and then check that list with
 * assertEvents. find and tap look for shown text in the activity's window, much as a player would
 * see it on the screen.
 */
package com.valdarix.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrozo.feibenbakonglong.huawei.UnityPlayerActivity;
import com.jh.listenser.DAUBannerListener;
import com.jh.sdk.DAUAdzManager;
import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.ad.listener.DbtVideoListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's side of the ad tests: the SDK started as the launch screen does, the game's
 * activity, and listeners that record each callback in events.
 */
public abstract class AdsTestBase {
    /**
     * Shared by every listener of one test, so assertEvents checks both which callbacks fired and
     * the order in which they fired.
     */
    protected final List<String> events = new ArrayList<>();
    protected Application app;
    protected ActivityController<UnityPlayerActivity> controller;
    protected Activity act;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The SDK must be started before the activity is built.
        DbtAdSdkManager.getInstance().init(app);
        // The controller is kept so tests can pause and resume the activity later.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        act = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        SdkState.reset();
    }

    /**
     * Advances simulated time on the main looper and runs every task that falls due within it.
     */
    protected static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Keeps only that platform in the zone of that type. */
    protected static void only(String type, int platId) {
        // Removes the other platforms from the live zone config that DAUAdzManager holds. A type
        // with no config would throw here.
        DAUAdzManager.getInstance().getConfigByType(type).adPlatDistribConfigs.removeIf(p -> p.platId != platId);
    }

    protected void assertEvents(String... expected) {
        assertEquals(Arrays.asList(expected), events);
    }

    /** The shown view in the activity whose text is that text, or null. */
    protected View find(String text) {
        return find(act.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that returns the first shown TextView whose text equals the given text.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Searching last child first finds views added later, such as an ad's close button,
            // before the content they cover.
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void tap(String label) {
        View button = find(label);
        assertNotNull("no \"" + label + "\" on screen", button);
        button.performClick();
        // Idles two seconds after the click so the close and reward callbacks have arrived before
        // the caller checks events.
        idle(2);
    }

    /**
     * Each call makes a new ad object, but all of them write to the same events list.
     */
    protected DbtInterstitialAd inters() {
        return new DbtInterstitialAd(act, new DbtIntersListener() {
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onReceiveAdFailed(String error) { events.add("failed"); }
            public void onShowAd() { events.add("shown"); }
            public void onClickAd() { events.add("clicked"); }
            public void onCloseAd() { events.add("closed"); }
        });
    }

    protected DbtVideoAd video() {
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

    /** Sets the banner listener, then starts and shows the banner as the game does. */
    protected void showBanner() {
        // The listener goes in before initBanner, so the first load and show of this banner are
        // recorded.
        DbtAdSdkManager.getInstance().setBannerListener(new DAUBannerListener() {
            public void onReceiveAdSuccess() { events.add("banner loaded"); }
            public void onReceiveAdFailed(String error) { events.add("banner failed"); }
            public void onShowAd() { events.add("banner shown"); }
            public void onClickAd() { events.add("banner clicked"); }
            public void onCloseAd() { events.add("banner closed"); }
        });
        // Nothing further is passed, as in the game's own banner call.
        DbtAdSdkManager.getInstance().initBanner(act, null);
        DbtAdSdkManager.getInstance().showBannerView();
        idle(2);
    }
}
