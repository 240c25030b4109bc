/*
 * Checks the launch path from the manifest. On first start, the consent dialog must appear, and
 * the game must only start once both boxes are ticked and agree is pressed. Once consent has been
 * stored, no dialog appears. A denied permission still lets the game start. Each test checks that
 * the splash starts UnityPlayerActivity exactly once and finishes, and after each test the SDK's
 * static state is cleared so the next test starts fresh.
 */
package com.galrozo.feibenbakonglong.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import com.valdarix.ad.SdkState;
import com.valdarix.adjh.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.NewGDPRManager;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app start from the manifest: GameApplication starts the SDK, SplashActivity shows the
 * consent pages, asks for permissions and hands over to the game once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class SplashActivityTest {

    /**
     * Robolectric keeps statics between tests, so without this reset a later test would see the
     * previous test's managers and stored answers.
     */
    @After
    public void tearDown() throws Exception {
        SdkState.reset();
    }

    /**
     * Writes the same preference the consent flow records, so the splash takes the
     * already-answered path.
     */
    private static void answerConsentBefore() {
        SharedPreferencesUtil.getInstance().setString(RuntimeEnvironment.getApplication(), "dbtgdpr_answered", "1");
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a null on the second call proves
     * nothing else was started.
     */
    private static void assertGameStartedOnce(SplashActivity splash) {
        ShadowActivity shadow = shadowOf(splash);
        assertEquals(UnityPlayerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Would fail if the splash started the game twice, for example once from the dialog and
        // once from the permission result.
        assertNull(shadow.getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartShowsTheConsentPagesThenStartsTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, UserApp.curApp());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The consent dialog and the splash's other steps are posted to the main looper, so
        // nothing is visible until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // peek leaves the queue intact for the assertions made after agreeing.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        page.findViewById(R.id.check1).performClick();
        page.findViewById(R.id.check2).performClick();
        page.findViewById(R.id.confirmBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isShowing());
        // The answer must be stored, or the next start would show the pages again.
        assertTrue(NewGDPRManager.isAnswered(app));
        assertGameStartedOnce(splash);
    }

    @Test
    public void laterStartShowsNoPages() {
        answerConsentBefore();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertGameStartedOnce(splash);
    }

    @Test
    public void deniedPermissionStillStartsTheGame() {
        answerConsentBefore();
        // Registers ACCESS_NETWORK_STATE as a dangerous permission in the shadow package manager,
        // so the splash has exactly one runtime permission to request.
        PermissionInfo dangerous = new PermissionInfo();
        dangerous.name = "android.permission.ACCESS_NETWORK_STATE";
        dangerous.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(dangerous);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records the request, and turns the system permission screen into a started
        // activity carrying ACTION_REQUEST_PERMISSIONS.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestedPermissions.length);
        assertEquals(dangerous.name, request.requestedPermissions[0]);
        // Only the permission screen may be started while the request is open; the game must wait
        // for the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // The denial is delivered by hand with the request's own code, as the system would deliver
        // it after the player refuses.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertGameStartedOnce(splash);
    }
}
