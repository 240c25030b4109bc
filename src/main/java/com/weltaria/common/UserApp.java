/*
 * Static holder for the application and the current activity. setApp also registers lifecycle
 * callbacks that make each resumed activity current. registerActivity and a resume therefore write
 * the same field, and the later one wins.
 */
package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The application handed to the SDK at start, and the activity the SDK currently works with:
 * the one registered last or resumed last.
 */
public class UserApp {
    private static Application mApp;
    private static Activity mCurAct;

    public static Application curApp() {
        return mApp;
    }

    /**
     * app must not be null, because the callback registration dereferences it.
     */
    public static void setApp(Application app) {
        mApp = app;
        // Each setApp call registers one more callback set. Only resume is handled, so pausing or
        // destroying an activity leaves it as the current one.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                mCurAct = activity;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Activity curAct() {
        return mCurAct;
    }

    public static void setCurAct(Activity act) {
        mCurAct = act;
    }
}
