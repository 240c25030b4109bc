package com.weltaria.common;

import android.app.Activity;
import android.app.Application;

/**
 * The application handed to the SDK at start, and the activity the SDK currently works with.
 */
public class UserApp {
    private static Application mApp;
    private static Activity mCurAct;

    public static Application curApp() {
        return mApp;
    }

    public static void setApp(Application app) {
        mApp = app;
    }

    public static Activity curAct() {
        return mCurAct;
    }

    public static void setCurAct(Activity act) {
        mCurAct = act;
    }
}
