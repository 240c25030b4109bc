package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A clear view over the whole activity while a full-screen ad shows: should the ad network's
 * screen go without a close notice, a touch on it closes the ad.
 */
public class FullScreenViewUtil {
    private static FullScreenViewUtil instance;
    private Activity mActivity;
    private View mFullScreenView;

    public static synchronized FullScreenViewUtil getInstance(Context ctx) {
        if (instance == null) {
            instance = new FullScreenViewUtil();
        }
        instance.mActivity = (Activity) ctx;
        return instance;
    }

    public void addFullScreenView(final OnTouchCloseAdListener listener) {
        removeFullScreenView();
        mFullScreenView = new View(mActivity);
        mFullScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFullScreenView();
                listener.onTouchCloseAd();
            }
        });
        mActivity.addContentView(mFullScreenView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeFullScreenView() {
        if (mFullScreenView != null && mFullScreenView.getParent() != null) {
            ((ViewGroup) mFullScreenView.getParent()).removeView(mFullScreenView);
        }
        mFullScreenView = null;
    }

    public interface OnTouchCloseAdListener {
        void onTouchCloseAd();
    }
}
