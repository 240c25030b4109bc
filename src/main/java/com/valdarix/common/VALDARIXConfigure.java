/*
 * Static entry points that tie the SDK to the app. initSDK stores the application in UserApp and
 * registerActivity sets the current activity. The consent dialog goes through NewGDPRManager with
 * the privacy listener stored earlier. requestPermissions keeps one delegate in a static field,
 * and reportPermissions hands that delegate one answer and then clears it. The answer comes at
 * once when nothing is missing, or after the activity forwards its result to
 * requestPermissionsResult.
 */
package com.valdarix.common;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.util.Log;

import com.weltaria.common.PermissionResultDelegate;
import com.weltaria.common.PrivacyDialogResultDelegate;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.common.managers.NewGDPRManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry points for the application and the launch screen.
 */
public class VALDARIXConfigure {
    private static final String TAG = "VALDARIXConfigure";
    /**
     * Tags this class's system prompt, so requestPermissionsResult ignores results of other
     * requests that the activity forwards.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * Read when showGDPRDialogInLuncher is called, so it must be set before that call; if it is
     * null, the consent answer is not reported to a privacy listener.
     */
    private static PrivacyDialogResultDelegate mPrivacyListener;
    private static PermissionResultDelegate mPermissionDelegate;

    public static void initSDK(Application app, String appKey) {
        UserApp.setApp(app);
        Log.i(TAG, "initSDK appKey " + appKey);
    }

    public static void registerActivity(Activity act) {
        UserApp.setCurAct(act);
    }

    /**
     * Nothing in this app is sold and the pay module is not part of it, so there is nothing to
     * start.
     */
    public static void initPayInStartAct(Activity act) {
        Log.i(TAG, "initPayInStartAct: no pay module in this app");
    }

    public static void setPrivacyDialogListener(PrivacyDialogResultDelegate listener) {
        mPrivacyListener = listener;
    }

    public static void showGDPRDialogInLuncher(Activity act, NewGDPRDelegate delegate) {
        NewGDPRManager.showGDPRDialogInLuncher(act, mPrivacyListener, delegate);
    }

    /**
     * Asks for the manifest's dangerous permissions that are not granted yet. While the consent
     * pages are unanswered it only keeps the delegate: the launch screen asks again when they
     * complete. A later call replaces the delegate.
     */
    public static void requestPermissions(Activity act, PermissionResultDelegate delegate) {
        mPermissionDelegate = delegate;
        if (!NewGDPRManager.isAnswered(act)) {
            return;
        }
        // Collects only manifest permissions with dangerous protection that the activity does not
        // hold yet; normal permissions are skipped.
        List<String> missing = new ArrayList<>();
        PackageManager pm = act.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(act.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (isDangerous(pm, permission) && act.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no package info", e);
        }
        // When nothing is missing, including when the package info could not be read, the delegate
        // hears success at once and no system prompt appears.
        if (missing.isEmpty()) {
            reportPermissions(true);
        } else {
            act.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            // A permission the system does not know counts as not dangerous, so it is never
            // requested.
            return pm.getPermissionInfo(permission, 0).getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        boolean granted = true;
        // Every result must be granted. An empty result array leaves granted true and reports
        // success.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        reportPermissions(granted);
    }

    /**
     * The delegate hears one answer per request.
     */
    private static void reportPermissions(boolean granted) {
        // The field is cleared before the delegate is called. A second result for the same request
        // then reaches no one, and a new request started from inside the delegate keeps its own
        // delegate.
        PermissionResultDelegate delegate = mPermissionDelegate;
        mPermissionDelegate = null;
        if (delegate == null) {
            return;
        }
        if (granted) {
            delegate.requestPermissionsSuccess();
        } else {
            delegate.requestPermissionsFail();
        }
    }
}
