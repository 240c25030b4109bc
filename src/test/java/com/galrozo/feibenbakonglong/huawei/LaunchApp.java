/*
 * Runs the whole app start under Robolectric as a walk-through that prints what happens rather
 * than asserting it. The splash activity shows the consent dialog, the test ticks both boxes and
 * agrees, and the intent the splash then started is used to build the game activity. From that
 * activity, in turn, an interstitial is loaded, shown and closed, then a rewarded video, then a
 * banner is shown, hidden and destroyed. After each step, the main looper is advanced so that
 * posted callbacks can print before the next step begins.
 */
package com.galrozo.feibenbakonglong.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.listenser.DAUBannerListener;
import com.valdarix.ad.DbtInterstitialAd;
import com.valdarix.ad.DbtVideoAd;
import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.ad.listener.DbtVideoListener;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.valdarix.adjh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app as Android would, under Robolectric, answers the consent page as a player does
 * and then plays the game's part with the ad API, printing each step and callback.
 * Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class LaunchApp {

    private static void say(String msg) {
        System.out.println("[app] " + msg);
    }

    /**
     * Runs every main-looper task that falls due within two seconds of simulated time, which is
     * enough for the posted loads and callbacks to arrive.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Taps the first view under root whose text is one of the labels.
     */
    private static boolean tap(View root, String... labels) {
        // A text view matches only when it is shown; a hidden button with the same label is passed
        // over.
        if (root instanceof TextView) {
            for (String label : labels) {
                if (label.contentEquals(((TextView) root).getText()) && root.isShown()) {
                    say("tap \"" + label + "\"");
                    return root.performClick();
                }
            }
        }
        if (root instanceof ViewGroup) {
            // Children are searched from last to first, so the view drawn on top, such as a close
            // button over an ad, is found before those under it.
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                if (tap(((ViewGroup) root).getChildAt(i), labels)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void launch() {
        say("application: " + org.robolectric.RuntimeEnvironment.getApplication().getClass().getName());
        // setup() runs create, start and resume, so the consent dialog is posted during this call.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Dialog page = ShadowDialog.getLatestDialog();
        say("consent page shown: " + (page != null && page.isShowing()));
        // The dialog's agree button is only enabled once both boxes are ticked, which the next
        // print shows.
        page.findViewById(R.id.check1).performClick();
        page.findViewById(R.id.check2).performClick();
        say("both boxes ticked, agree enabled: " + page.findViewById(R.id.confirmBtn).isEnabled());
        page.findViewById(R.id.confirmBtn).performClick();
        idle();
        // The intent the splash started is read back from the shadow; it is null if agreeing
        // started nothing.
        Intent next = shadowOf(splash).getNextStartedActivity();
        say("splash started " + next.getComponent().getShortClassName() + ", splash finishing: " + splash.isFinishing());
        // Building the game activity from that same intent gives it whatever extras the splash put
        // in.
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        idle();
        View screen = game.getWindow().getDecorView();

        DbtInterstitialAd inters = new DbtInterstitialAd(game, new DbtIntersListener() {
            public void onReceiveAdSuccess() { say("interstitial: loaded"); }
            public void onReceiveAdFailed(String error) { say("interstitial: failed " + error); }
            public void onShowAd() { say("interstitial: shown"); }
            public void onClickAd() { say("interstitial: clicked"); }
            public void onCloseAd() { say("interstitial: closed"); }
        });
        inters.loadInterstital();
        idle();
        say("interstitial ready: " + inters.isInterstitialReady());
        inters.showInterstitalView("level_end");
        idle();
        // The result is ignored: if no "Close" is on screen the run goes on and the missing
        // callback shows in the printed output.
        tap(screen, "Close");
        idle();

        DbtVideoAd video = new DbtVideoAd(game, new DbtVideoListener() {
            public void onVideoAdLoaded() { say("video: loaded"); }
            public void onVideoAdFailedToLoad(String error) { say("video: failed " + error); }
            public void onVideoStarted() { say("video: started"); }
            public void onVideoCompleted() { say("video: completed"); }
            public void onVideoRewarded(String name) { say("video: rewarded"); }
            public void onVideoAdClick() { say("video: clicked"); }
            public void onVideoAdClosed() { say("video: closed"); }
        });
        video.loadVideo();
        idle();
        say("video ready: " + video.isVideoReady());
        video.showVideo();
        idle();
        tap(screen, "Close");
        idle();

        // The listener is set before initBanner so that the load and show callbacks of this banner
        // reach it.
        DbtAdSdkManager.getInstance().setBannerListener(new DAUBannerListener() {
            public void onReceiveAdSuccess() { say("banner: loaded"); }
            public void onReceiveAdFailed(String error) { say("banner: failed " + error); }
            public void onShowAd() { say("banner: shown"); }
            public void onClickAd() { say("banner: clicked"); }
            public void onCloseAd() { say("banner: closed"); }
        });
        // No further argument is passed here, as in the game's own banner call.
        DbtAdSdkManager.getInstance().initBanner(game, null);
        DbtAdSdkManager.getInstance().showBannerView();
        idle();
        DbtAdSdkManager.getInstance().hiddenBannerView();
        say("banner hidden");
        DbtAdSdkManager.getInstance().destroyBanner();
        say("done");
    }
}
