/*
 * Drives each ad-network adapter through the public DbtInterstitialAd, DbtVideoAd and banner
 * calls, using the zone config loaded at SDK start. only(...) narrows a zone to a single platform
 * id, and each test then compares the full ordered list of recorded callbacks and finds the
 * network's ad label on screen. Other tests cover the fallback order: a banner that fails hands
 * over to the next platform, a refused ad id hands over to the next platform, and with no network
 * the zone fails once. The base class clears the SDK's static state after each test.
 */
package com.jh.adapters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdLoader;
import com.jh.sdk.DAUAdzManager;
import com.valdarix.ad.AdsTestBase;
import com.valdarix.ad.DbtInterstitialAd;
import com.valdarix.ad.DbtVideoAd;

import net.pubnative.lite.sdk.HyBid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each ad-network adapter, reached through the SDK's public API with the shipped zone config. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest extends AdsTestBase {

    /** Load, ready, show by position name, the network's ad on screen, Close, closed, not ready. */
    private void intersRoundTrip(DbtInterstitialAd ad, String adLabel) {
        // Each step waits two simulated seconds so the adapter's posted callbacks arrive before
        // the event list is compared.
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
        // A shown interstitial is used up; readiness must drop until the next load.
        assertFalse(ad.isInterstitialReady());
    }

    @Test
    public void chartboostInterstitialLoadsShowsAndCloses() {
        // Only platform 709 stays in the interstitial zone, so the ad that loads can only come
        // from it.
        only("inters", 709);
        intersRoundTrip(inters(), "Chartboost interstitial\ndefault");
    }

    @Test
    public void hybidIsStartedAtAppStartAndItsInterstitialLoadsShowsAndCloses() {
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
        // On a full view, this platform reports completed before rewarded, and both come before
        // closed.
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
        // This platform orders the two the other way round: rewarded comes before completed.
        assertEvents("loaded", "started", "rewarded", "completed", "closed");
        events.clear();
        ad.loadVideo();
        idle(2);
        ad.showVideo();
        idle(2);
        // Skipping gives neither completed nor rewarded, only closed after started.
        tap("Skip");
        assertEvents("loaded", "started", "closed");
        assertFalse(ad.isVideoReady());
    }

    @Test
    public void admobNativeBannerIsTheZonesFirstChoiceAndShowsInTheActivity() {
        showBanner();
        assertEvents("banner loaded", "banner shown");
        assertNotNull(find("Stand-in AdMob ad"));
        assertNotNull(find("A plain native test ad"));
        assertNull(find("HyBid banner ad (YOUR_HYBID_BANNER_ZONE_ID)"));
    }

    @Test
    public void admobBannerWithoutHeadlineFailsAndHybidBannerShowsInstead() {
        // The next native ad comes with no headline; the banner then fails on the first platform,
        // and the next platform in the zone shows its banner.
        AdLoader.setNextAdTexts(null, "A plain native test ad", "Open");
        showBanner();
        assertEvents("banner loaded", "banner shown");
        assertNotNull(find("HyBid banner ad (YOUR_HYBID_BANNER_ZONE_ID)"));
        assertNull(find("A plain native test ad"));
    }

    @Test
    public void withoutNetworkTheWholeIntersZoneFailsOnce() {
        // With no active network, every platform of the zone is passed over at once.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DbtInterstitialAd ad = inters();
        ad.loadInterstital();
        idle(2);
        assertEvents("failed");
        // Twenty more seconds pass to show that the failed zone does not report again by itself.
        idle(20);
        assertEvents("failed");
        assertFalse(ad.isInterstitialReady());
    }

    @Test
    public void aRefusedPlatformHandsOverToTheNext() {
        // Giving the first interstitial platform the id "x" makes it turn the request down, so the
        // load has to come from the next platform in the list.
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
        // A second cache of a location already cached must not send another loaded event.
        Chartboost.cacheInterstitial("default");
        idle(2);
        assertEvents("loaded");
        assertTrue(ad.isInterstitialReady());
        ad.showInterstitalView("level_end");
        idle(2);
        // A pause and resume while the ad is shown is taken as the ad closing, and closed is sent
        // at that moment.
        controller.pause().resume();
        idle(2);
        assertEvents("loaded", "shown", "closed");
        // The close was already reported by the resume, so tapping Close must not add a second
        // closed event.
        tap("Close");
        assertEvents("loaded", "shown", "closed");
    }
}
