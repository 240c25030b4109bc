// Stand-in: shared helper of the ad SDK stand-ins (Google Mobile Ads, Chartboost, HyBid, maio),
// used in place of the real SDKs, which can't be had here.
package com.adstub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdStub {
    private static Application trackedApp;
    private static Activity resumedActivity;

    public static void later(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** False when there is no active, connected network. */
    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Follows the app's resumed activity from now on; current (if any) counts as resumed. */
    public static void track(Application app, Activity current) {
        if (current != null) {
            resumedActivity = current;
        }
        if (app == null || app == trackedApp) {
            return;
        }
        trackedApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The resumed activity, or null when none is known or it is finishing. */
    public static Activity resumedActivity() {
        Activity activity = resumedActivity;
        return activity == null || activity.isFinishing() || activity.isDestroyed() ? null : activity;
    }

    /** A plain full-screen ad: a label (a tap is a click) and buttons that remove it, then act. */
    public static class FullScreenView extends FrameLayout {
        private final LinearLayout buttons;

        public FullScreenView(Context ctx, String label, Runnable onClick) {
            super(ctx);
            setBackgroundColor(Color.rgb(24, 24, 24));
            TextView text = new TextView(ctx);
            text.setText(label);
            text.setTextColor(Color.WHITE);
            text.setTextSize(20);
            text.setGravity(Gravity.CENTER);
            text.setOnClickListener(v -> onClick.run());
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            buttons = new LinearLayout(ctx);
            addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }

        public FullScreenView addButton(String text, Runnable action) {
            Button button = new Button(getContext());
            button.setText(text);
            button.setOnClickListener(v -> {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                action.run();
            });
            buttons.addView(button);
            return this;
        }

        public void showOn(Activity activity) {
            activity.addContentView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
