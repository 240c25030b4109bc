/*
 * Loads one AdMob native ad and draws it as a 56dp-tall banner that is built in code and placed in
 * the host's root view. startRequestAd reads the placement id and starts the AdLoader. The result
 * comes back through nativeAdLoadedListener or adListener. On success the listener checks the
 * required text assets, builds the view with initBannerView and swaps it into rootView, then
 * reports success, show and at most one click per ad to the base adapter. The loaded NativeAd is
 * kept in mNativeAd until onFinishClearCache destroys it on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;

public class AdmobNativeBannerAdapter extends DAUBannerAdapter {
    /**
     * Platform id for this adapter in the distribution config. It is the number passed to the base
     * adapter through adPlatConfig.platId, which log() puts in front of each message.
     */
    public static final int ADPLAT_ID = 110;
    private String mPid;

    private String mNativeLoadName = "";
    /**
     * Set once a click has been reported for the current ad. It is reset each time a new ad loads,
     * so onAdOpened and onAdClicked together report at most one click per ad.
     */
    private boolean mHasBannerClick = false; // 是否点击
    private NativeAdView nativeAdView;

    private NativeAd mNativeAd = null;

    public AdmobNativeBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }

        hideCloseBtn();
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        if (ids.length < 1) {
            return false;
        }

        // Only the first comma-separated value is used as the ad unit id; any later values are
        // ignored.
        mPid = ids[0];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // The context is cast to Activity here and in the callbacks, so this adapter needs to be
        // created with an Activity.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        log("start request");
        AdLoader.Builder builder = new AdLoader.Builder(ctx, mPid);
        // Image URLs are not returned on their own, so the SDK supplies loaded drawables;
        // initBannerView reads their intrinsic size to scale the main image.
        builder.forNativeAd(nativeAdLoadedListener)
                .withAdListener(adListener)
                .withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(false)
                        .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                        .setRequestMultipleImages(true)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).build());
        AdLoader adLoader = builder.build();
        adLoader.loadAd(getRequest());
        return true;
    }

    private AdRequest getRequest() {
        return AdmobManager.getInstance().getRequest(ctx);
    }

    /**
     * Receives the loaded ad on success. Any failure the SDK reports comes to
     * adListener.onAdFailedToLoad instead.
     */
    private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
        @Override
        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
            log("onNativeAdLoaded");
            // A response that arrives after requestTimeOut set isTimeOut, or after the Activity
            // began finishing, is dropped without notifying anything.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("requestNativeAds unifiedNativeAd " + nativeAd);
            log("requestNativeAds unifiedNativeAd.getImages() " + nativeAd.getImages());
            log("requestNativeAds unifiedNativeAd.getHeadline() " + nativeAd.getHeadline());
            log("requestNativeAds unifiedNativeAd.getIcon() " + nativeAd.getIcon());
            log("requestNativeAds unifiedNativeAd.getCallToAction() " + nativeAd.getCallToAction());
            log("requestNativeAds unifiedNativeAd.getBody() " + nativeAd.getBody());

            // Headline, call-to-action and body are all required. A missing one destroys the ad at
            // once and reports the load as failed, so no view is built for a partial ad.
            if (null == nativeAd.getHeadline()) {
                log("requestNativeAds unifiedNativeAd.getHeadline() is null");
                nativeAd.destroy();
                notifyRequestAdFail("onAdFailedToLoad");
                return;
            }

            if (null == nativeAd.getCallToAction()) {
                log("requestNativeAds unifiedNativeAd.getCallToAction() is null");
                nativeAd.destroy();
                notifyRequestAdFail("onAdFailedToLoad");
                return;
            }

            if (null == nativeAd.getBody()) {
                log("requestNativeAds unifiedNativeAd.getBody() is null");
                nativeAd.destroy();
                notifyRequestAdFail("onAdFailedToLoad");
                return;
            }

            log("requestNativeAds success");

            mNativeAd = nativeAd;
            mHasBannerClick = false;
            if (initBannerView()) {
                if (mNativeAd.getResponseInfo() != null) {
                    // If getResponseInfo is null, the name keeps its earlier value. It starts as
                    // an empty string, which leads to canReportData = false.
                    mNativeLoadName = mNativeAd.getResponseInfo().getMediationAdapterClassName();
                }
                log(" Native Loaded name : " + mNativeLoadName);
                // Data is reported only when the ad was served by the AdMob adapter itself, that
                // is, when the mediation class name equals AdmobManager.ADMOB_ADAPTER_NAME.
                if (!TextUtils.equals(mNativeLoadName, AdmobManager.ADMOB_ADAPTER_NAME)) {
                    canReportData = false;
                } else {
                    canReportData = true;
                }
                // Success is reported first, then any old banner is replaced with the new view,
                // and only then is the show reported.
                notifyRequestAdSuccess();
                if (rootView != null) {
                    rootView.removeAllViews();
                    rootView.addView(nativeAdView);
                }
                notifyShowAd();
            } else {
                log("render fail");
                notifyRequestAdFail("onAdFailedToLoad");
            }
        }
    };

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            log("onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Same late-callback guard as the load listener, so a timed-out request is never
            // reported as failed a second time.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("FailedToLoad = " + loadAdError.getCode());
            notifyRequestAdFail("FailedToLoad = " + loadAdError.getCode());
        }

        @Override
        public void onAdOpened() {
            log("Opened");
            // Opening the ad and clicking it can both fire for one tap; the flag lets only the
            // first one call notifyClickAd.
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdLoaded() {
            log("onAdLoaded");
        }

        @Override
        public void onAdClicked() {
            log("onAdClicked");
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
        }
    };

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Setting isTimeOut makes any later load or failure callback return early before the
        // adapter is finished.
        isTimeOut = true;
        finish();
    }

    /**
     * Builds the whole banner from the ad's assets and returns false when the ad cannot be shown
     * in this layout: video content, or no main image. Every asset view is registered on
     * nativeAdView, and setNativeAd is called last, after all of them are in place.
     */
    private boolean initBannerView() {
        nativeAdView = new NativeAdView(ctx);
        // The banner is as wide as the screen and 56dp tall; every other size below comes from
        // these two values.
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(CommonUtil.getScreenWidth(ctx), CommonUtil.dip2px(ctx, 56));
        nativeAdView.setLayoutParams(viewParams);

        RelativeLayout rlcontainer = new RelativeLayout(ctx);
        rlcontainer.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams rlparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nativeAdView.addView(rlcontainer, rlparams);

        // video ads are not rendered in this banner layout
        if (mNativeAd.getMediaContent() != null && mNativeAd.getMediaContent().hasVideoContent()) {
            log("mediaView getMediaContent " + mNativeAd.getMediaContent().hasVideoContent());
            return false;
        }

        // A main image is required; without at least one image the method returns false and the
        // listener reports a render failure.
        if (mNativeAd.getImages() != null &&  mNativeAd.getImages().size() > 0) {
            Drawable drawable = mNativeAd.getImages().get(0).getDrawable();
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            log("mediaView mainImage w: " + w + " h: " + h);
            log("mediaView mainImage url: " + mNativeAd.getImages().get(0).getUri());
            int mH = CommonUtil.dip2px(ctx, 56);
            // The width follows the image's aspect ratio at the banner height. For example, a
            // 1200x628 image at density 3 gives mH = 168 and mW = 1200 * 168 / 628 = 321 px.
            int mW = w * mH / h;
            log("mediaView " + " w: " + mW + " h: " + mH);

            MediaView mediaView = new MediaView(ctx);
            // Fixed ids let the RelativeLayout rules below place the text RIGHT_OF the media (100)
            // and the body BELOW the headline container (101).
            mediaView.setId(100);
            mediaView.setMediaContent(mNativeAd.getMediaContent());
            RelativeLayout.LayoutParams lpmain = new RelativeLayout.LayoutParams(mW, mH);
            lpmain.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            lpmain.setMargins(0, 0, 0, 0);
            rlcontainer.addView(mediaView, lpmain);
            nativeAdView.setMediaView(mediaView);

            // The banner is split into a headline row and a body row. With mH = 168, each row
            // starts at 84 px.
            int heightCenter = CommonUtil.dip2px(ctx, 56) / 2;  // 中间高度

            String body = mNativeAd.getBody();
            int textSizeBody = 14;
            int heightBody = heightCenter;
            // Longer bodies get smaller text. Above 30 characters (size 10) or above 20 (size 11),
            // the body row becomes 84 * 2 / 3 = 56 px and the headline row 84 / 3 = 28 px. Above
            // 16 characters gives size 12, above 10 gives size 13, and anything shorter stays at
            // 14.
            if (!TextUtils.isEmpty(body)) {
                if (body.length() > 30) {
                    textSizeBody = 10;
                    heightBody = heightCenter * 2 / 3;
                    heightCenter = heightCenter / 3;
                } else if (body.length() > 20) {
                    textSizeBody = 11;
                    heightBody = heightCenter * 2 / 3;
                    heightCenter = heightCenter / 3;
                } else if (body.length() > 16) {
                    textSizeBody = 12;
                } else if (body.length() > 10) {
                    textSizeBody = 13;
                }
            }

            //添加headline气泡父容器
            int leftMargin = 10;
            RelativeLayout rlParent = new RelativeLayout(ctx);
            rlParent.setId(101);
            // The headline row gets the width left after the media, the two 10 px margins and 78dp
            // for the call-to-action column on the right.
            RelativeLayout.LayoutParams mainparams = new RelativeLayout.LayoutParams(CommonUtil.getScreenWidth(ctx) - mW - leftMargin - CommonUtil.dip2px(ctx, 56 + 22) - leftMargin,
                    heightCenter);
            mainparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            mainparams.addRule(RelativeLayout.RIGHT_OF, mediaView.getId());
            mainparams.setMargins(leftMargin, 0, 0, 0);
            rlcontainer.addView(rlParent, mainparams);

            //添加headline
            int textSize = 14;
            String headLine = mNativeAd.getHeadline();
            if (!TextUtils.isEmpty(headLine)) {
                // Headline text size steps down with length: above 20 characters gives 11, above
                // 16 gives 12, above 10 gives 13, otherwise 14. The single-line ellipsis cuts off
                // anything that still does not fit.
                if (headLine.length() > 20) {
                    textSize = 11;
                } else if (headLine.length() > 16) {
                    textSize = 12;
                } else if (headLine.length() > 10) {
                    textSize = 13;
                }
            }

            TextView headLineTextView = new TextView(ctx);
            headLineTextView.setText(TextUtils.isEmpty(headLine) ? "" : headLine);
            headLineTextView.setSingleLine();
            headLineTextView.setEllipsize(TextUtils.TruncateAt.END);
            headLineTextView.setTextSize(textSize);
            headLineTextView.setTextColor(Color.argb(180, 0, 0, 0));
            RelativeLayout.LayoutParams headlineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            headlineParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rlParent.addView(headLineTextView, headlineParams);
            nativeAdView.setHeadlineView(headLineTextView);

            //添加body气泡父容器
            RelativeLayout bodyRlParent = new RelativeLayout(ctx);
            // The body row subtracts 80dp on the right instead of 78dp, so it is slightly narrower
            // than the headline row.
            RelativeLayout.LayoutParams bodyMainParams = new RelativeLayout.LayoutParams(CommonUtil.getScreenWidth(ctx) - mW - leftMargin - CommonUtil.dip2px(ctx, 60 + 20) - leftMargin,
                    heightBody);
            bodyMainParams.addRule(RelativeLayout.BELOW, rlParent.getId());
            bodyMainParams.addRule(RelativeLayout.RIGHT_OF, mediaView.getId());
            bodyMainParams.setMargins(leftMargin, 0, 0, 0);

            rlcontainer.addView(bodyRlParent, bodyMainParams);

            TextView bodyTextView = new TextView(ctx);
            bodyTextView.setText(body);
            bodyTextView.setSingleLine();
            bodyTextView.setEllipsize(TextUtils.TruncateAt.END);
            bodyTextView.setTextSize(textSizeBody);
            bodyTextView.setTextColor(Color.argb(120, 0, 0, 0));
            RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bodyParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            bodyRlParent.addView(bodyTextView, bodyParams);
            nativeAdView.setBodyView(bodyTextView);


            /**
             * icon
             */
            if (mNativeAd.getIcon() != null) {
                Drawable iconDrawable = mNativeAd.getIcon().getDrawable();
                ImageView icon = new ImageView(ctx);
                RelativeLayout.LayoutParams lpicon = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpicon.width = CommonUtil.dip2px(ctx, 56) / 2;
                lpicon.height = CommonUtil.dip2px(ctx, 56) / 2;
                lpicon.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                lpicon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                lpicon.setMargins(0, 0, CommonUtil.dip2px(ctx, 30), 0);
                icon.setImageDrawable(iconDrawable);
                nativeAdView.setIconView(icon);
                rlcontainer.addView(icon, lpicon);
            }

            /**
             * 添加按钮父容器
             */
            RelativeLayout ctaParent = new RelativeLayout(ctx);
            RelativeLayout.LayoutParams ctaMainParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 78), CommonUtil.dip2px(ctx, 56) / 2);
            ctaMainParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            // With an icon the button sits at the bottom right under it; without one it is centred
            // vertically. Both branches reset the text size to 12, so the headline's size does not
            // carry over.
            if (mNativeAd.getIcon() != null) {
                textSize = 12;
                ctaMainParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            } else {
                textSize = 12;
                ctaMainParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
            // 设置按钮右边距
            ctaMainParams.setMargins(0, 0, 8, 0);

            rlcontainer.addView(ctaParent, ctaMainParams);

            GradientDrawable ctaBackgroundDrawable = new GradientDrawable();
            ctaBackgroundDrawable.setColor(Color.BLACK);
            ctaBackgroundDrawable.setCornerRadius(10);

            String callToAction = mNativeAd.getCallToAction();
            TextView ctaTextView = new TextView(ctx);
            ctaTextView.setBackground(ctaBackgroundDrawable);
            ctaTextView.setGravity(Gravity.CENTER);
            ctaTextView.setText(callToAction);
            ctaTextView.setSingleLine();
            ctaTextView.setEllipsize(TextUtils.TruncateAt.END);
            // A call-to-action longer than 4 characters drops to size 9 so it fits the 78dp
            // button.
            if (!TextUtils.isEmpty(callToAction) && callToAction.length() > 4) {
                textSize = 9;
            }
            ctaTextView.setTextSize(textSize);
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 78), CommonUtil.dip2px(ctx, 56) / 2);
            buttonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            ctaParent.addView(ctaTextView, buttonParams);
            // The container, not the inner TextView, is registered as the call-to-action view, so
            // the SDK sees the whole 78dp area as the button.
            nativeAdView.setCallToActionView(ctaParent);

            TextView tag = new TextView(ctx);
            tag.setBackgroundColor(Color.argb(180, 30, 30, 30));
            tag.setTextColor(Color.rgb(180, 180, 180));
            tag.setTextSize(12.0F);
            tag.setText("AD");
            tag.setPadding(5, 0, 5, 0);
            RelativeLayout.LayoutParams adTagParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adTagParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            adTagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            adTagParams.setMargins(0, 0, 5, 5);
            rlcontainer.addView(tag, adTagParams);
        } else {
            return false;
        }
        nativeAdView.setNativeAd(mNativeAd);
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeAdLoadedListener = null;
                adListener = null;
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
            }
        });
    }

    private void log(String msg) {
        // Each message is prefixed with the platform id so output from different adapters can be
        // told apart.
        String tag = adPlatConfig.platId+"------Admob Native Banner ";
        DAULogger.LogDByDebug(tag+msg);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
