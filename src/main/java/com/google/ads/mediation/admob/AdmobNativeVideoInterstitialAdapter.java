/*
 * Builds an AdMob native ad into an interstitial view tree. A dimmed full-screen overlay holds a
 * NativeAdView, and inside it a white scaling panel stacks a placeholder row for the close button,
 * a black media frame with a MediaView, an optional icon, the headline, the body and a
 * call-to-action label. initIntersView reads mNativeAd and mContext and fills the shared fields
 * intersRootView, nativeContainer, adbackLayout, titleContainer, descContainer and action.
 * initCloseViewType0 then adds the close image to nativeContainer, so it needs initIntersView to
 * have run first. Media proportions come from the video's aspect ratio or from online params, and
 * onDestroy releases the ad so a later build returns early.
 */
package com.google.ads.mediation.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

public class AdmobNativeVideoInterstitialAdapter extends CustomEventAdmobNativeInterstitialBaseAdapter {
    private static final String TAG = "AdmobPlus NativeVideoInterstitial ";

    /**
     * Empty strip at the top of the panel, as tall as the close icon, reserving the row that the
     * close image from initCloseViewType0 sits over.
     */
    FrameLayout closeBackground;

    @Override
    public void requestInterstitialAd(@NonNull Context context, @NonNull final CustomEventInterstitialListener listener
            , @Nullable String s, @NonNull MediationAdRequest mediationAdRequest, @Nullable Bundle bundle) {
        log("Admob调用了requestInterstitialAd，开始发起广告请求");
        // Only logs and hands the request to the base adapter unchanged; no request handling of
        // its own is added here.
        super.requestInterstitialAd(context, listener, s, mediationAdRequest, bundle);
    }

    @Override
    public void showInterstitial() {
        log("showInterstitial");
        super.showInterstitial();
    }

    /**
     * Left empty, so pausing or resuming the host changes nothing in this adapter.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void initIntersView() {
        log(" initIntersView ");

        // 如果广告未加载或上下文不可用，直接不走后面逻辑了
        if (mNativeAd == null || mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }

        // 设置一个插屏的容器，和半透明的全屏遮罩
        intersRootView = new RelativeLayout(mContext);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Returning true consumes every touch that reaches the dim overlay, so taps outside the
        // panel never pass to the views beneath it.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        float screenWidth = BaseActivityHelper.getScreenWidth(mContext);
        float screenHeight = BaseActivityHelper.getScreenHeight(mContext);

        Drawable closeDraw = ContextCompat.getDrawable(mContext, R.drawable.ic_ad_close);

        int defMoreSize = 30;
        int moreDp = 0;
        int dp = CommonUtil.dip2px(mContext, defMoreSize);
        log(" initView  moreSize : " + moreDp);
        Size closeSize = new Size();
        // Scales the icon so its width is dp * screenWidth / 1440, e.g. dp = 90 on a 1080-wide
        // screen gives 67.5, cast to 67; the height uses the same factor, keeping the drawable's
        // proportions.
        float close_scale = (dp + moreDp) * 1f * screenWidth / 1440f / closeDraw.getIntrinsicWidth();
        closeSize.width = (int) (closeDraw.getIntrinsicWidth() * close_scale);
        closeSize.height = (int) (closeDraw.getIntrinsicHeight() * close_scale);

        String mediaRatioStr = TypeUtil.ObjectToString(BaseActivityHelper.getOnlineConfigParams("insert_video_scale"));
        log("在线参数 insert_video_scale: " + mediaRatioStr);
        // Aspect is chosen in three steps: 16:9 by default, then the video's own ratio if the ad
        // has video, then the online param if it parses, each later one overriding the earlier.
        float mediaAspect = 16 / 9f;
        if (mNativeAd.getMediaContent() != null && mNativeAd.getMediaContent().hasVideoContent()) {
            mediaAspect = mNativeAd.getMediaContent().getAspectRatio();
            log("视频素材宽高比：" + mediaAspect);
        }
        try {
            // Accepts an ASCII or full-width colon, e.g. "4:3" gives 1.333; any count of parts
            // other than two, such as "4:3:1", is thrown as a format error so the earlier aspect
            // is kept.
            String[] ms = mediaRatioStr.split("[:：]");
            if (ms.length != 2) {
                throw new NumberFormatException();
            }
            float w = Float.parseFloat(ms[0]);
            float h = Float.parseFloat(ms[1]);
            mediaAspect = w / h;
        } catch (NumberFormatException e) {
            log("在线参数 insert_video_scale 格式错误,使用视频素材默认宽高比：" + mediaAspect);
        }

        // Share of the panel given to the media, with 2/3 passed as the default when the online
        // param is absent or unusable.
        float mediaWeight = TypeUtil.ObjectToFloatDef(BaseActivityHelper.getOnlineConfigParams("insert_video_weight")
                , 2f / 3f);
        log("在线参数 insert_video_weight: " + mediaWeight);

        // 这层是NativeAdView的容器，是一整个插页广告的容器
        nativeContainer = new NativeAdView(mContext);


        // Fraction of a 1440 reference width left after a 40 dp gap, e.g. a 120 px gap gives 1320
        // / 1440 ≈ 0.917, so a 1080-wide screen gets maxWidth 990.
        float insertWidthRatio = (1440f - CommonUtil.dip2px(mContext, 40f)) / 1440f;
        final AutoScaleInterstitialContainer contentPane = new AutoScaleInterstitialContainer(mContext);

        contentPane.setMediaWeight(mediaWeight);
        // Caps the panel at 90% of screen height, e.g. 2106 on a 2340-high screen.
        contentPane.setMaxHeight((int) (screenHeight * 0.9f));
        int maxWidth = (int) (screenWidth * insertWidthRatio);
        contentPane.setMaxWidth(maxWidth);
        contentPane.setMediaAspect(mediaAspect);
        contentPane.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams lp;
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nativeContainer.addView(contentPane, lp);


        // 头部关闭按钮的占位布局
        closeBackground = new FrameLayout(mContext);
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                closeSize.height);
        contentPane.addView(closeBackground, closeLp);
        // The ID must be set before the media frame's BELOW rule reads it; without it the frame
        // would not be placed under this strip.
        closeBackground.setId(1);


        // 广告示能层的黑色背景，这个类似于一个多媒体素材容器，只是默认添加一个黑色背景
        RelativeLayout.LayoutParams lpAdBackLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpAdBackLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpAdBackLayout.addRule(RelativeLayout.BELOW, closeBackground.getId());
        lpAdBackLayout.setMargins(0, 15, 0, 0);

        adbackLayout = new FrameLayout(mContext);
        adbackLayout.setId(2); // 必须设置id被下面描述依赖
        adbackLayout.setBackgroundColor(Color.BLACK);
        contentPane.addView(adbackLayout, lpAdBackLayout);
        // The black frame, not the MediaView inside it, is what the panel receives as its media
        // view, alongside the weight, aspect and limits set above.
        contentPane.setMediaView(adbackLayout);

        // 多媒体素材来了
        MediaView mediaView = new MediaView(mContext);
        RelativeLayout.LayoutParams lpM = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lpM.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adbackLayout.addView(mediaView, lpM);

        // 广告icon
        ImageView adIcon = null;
        // The icon row is added only when the ad supplies an icon drawable; ID 888 is what the
        // title's BELOW rule points at.
        if (mNativeAd.getIcon() != null && mNativeAd.getIcon().getDrawable() != null) {
            adIcon = new ImageView(mContext);
            adIcon.setId(888);
            adIcon.setImageDrawable(mNativeAd.getIcon().getDrawable());
            RelativeLayout.LayoutParams lpW;
            lpW = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mContext, 30f),
                    CommonUtil.dip2px(mContext, 30f));
            lpW.addRule(RelativeLayout.BELOW, adbackLayout.getId());
            lpW.setMargins(CommonUtil.dip2px(mContext, 5f), CommonUtil.dip2px(mContext, 10f),
                    0, CommonUtil.dip2px(mContext, 10f));
            contentPane.addView(adIcon, lpW);
        }

        // 标题容器
        titleContainer = new FrameLayout(mContext);
        titleContainer.setId(3);
        titleContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The title goes under the icon when there is one and otherwise directly under the media
        // frame, so a missing icon leaves no empty row.
        if (adIcon != null) {
            ((RelativeLayout.LayoutParams) titleContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, adIcon.getId());
        } else {
            ((RelativeLayout.LayoutParams) titleContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, adbackLayout.getId());
        }

        log("getHeadline " + mNativeAd.getHeadline());
        // Fallback headline shown when the ad has none.
        String headString = "游戏使人快乐";
        String abstractBody = "";
        if (mNativeAd.getHeadline() != null) {
            headString = mNativeAd.getHeadline();
            if (headString.length() > 6) {
                headString = headString.substring(0, 5);
            }
        }
        TextView adTitle = new TextView(mContext);
        adTitle.setEllipsize(TextUtils.TruncateAt.END);
        adTitle.setText(headString);
        adTitle.setTextSize(32);
        adTitle.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams lpAdTitle;
        lpAdTitle = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpAdTitle.setMargins(CommonUtil.dip2px(mContext, 5f), 0, CommonUtil.dip2px(mContext, 5f), 0);
        titleContainer.addView(adTitle, lpAdTitle);
        contentPane.addView(titleContainer);

        // 详情内容容器
        descContainer = new FrameLayout(mContext);
        // ID 4 anchors the call-to-action row below the body.
        descContainer.setId(4);
        descContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) descContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, titleContainer.getId());

        TextView adBody = new TextView(mContext);
        adBody.setText(mNativeAd != null ? mNativeAd.getBody() : abstractBody);
        adBody.setTextSize(16);
        adBody.setTextColor(Color.rgb(88, 36, 129));
        adBody.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams lpAdBody;
        lpAdBody = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpAdBody.setMargins(CommonUtil.dip2px(mContext, 5f), 0, CommonUtil.dip2px(mContext, 5f), 0);
        descContainer.addView(adBody, lpAdBody);
        contentPane.addView(descContainer);

        // Action Button，有背景色和圆角
        RelativeLayout ctaAction = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lpAd2;
        lpAd2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpAd2.addRule(RelativeLayout.BELOW, descContainer.getId());
        lpAd2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Only bottom margin is set, leaving 20 dp between the button and the panel's lower edge.
        lpAd2.setMargins(0, 0, 0, CommonUtil.dip2px(mContext, 20f));
        contentPane.addView(ctaAction, lpAd2);

        RelativeLayout.LayoutParams lpAd3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpAd3.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpAd3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        action = new FrameLayout(mContext);
        action.setClickable(false);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#00070B"));
        drawable.setCornerRadius(CommonUtil.dip2px(mContext, 5));
        action.setBackground(drawable);
        ctaAction.addView(action, lpAd3);
        TextView ctaText = new TextView(mContext);
        int paddingtb = CommonUtil.dip2px(mContext, 2f);
        int paddinglr = CommonUtil.dip2px(mContext, 10f);
        ctaText.setPadding(paddinglr, paddingtb, paddinglr, paddingtb);
        ctaText.setEllipsize(TextUtils.TruncateAt.END);
        ctaText.setText(mNativeAd != null ? mNativeAd.getCallToAction() : abstractBody);
        ctaText.setTextSize(24);
        ctaText.setTextColor(Color.parseColor("#FF8A919B"));

        FrameLayout.LayoutParams labelLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        action.addView(ctaText, labelLP);


        // 添加AD标签
        TextView adLabel = new TextView(mContext);
        adLabel.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adLabel.setTextColor(Color.rgb(180, 180, 180));
        adLabel.setTextSize(10);
        adLabel.setText("AD");
        adLabel.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lpLabel = new FrameLayout.LayoutParams(CommonUtil.dip2px(mContext, 20f),
                CommonUtil.dip2px(mContext, 20f));
        lpLabel.gravity = Gravity.LEFT | Gravity.BOTTOM;
        lpLabel.setMargins(8, 0, 0, 8);
        nativeContainer.addView(adLabel, lpLabel);


        // The NativeAdView is maxWidth wide and centered in the overlay, so the dim margin shows
        // around it on every side.
        RelativeLayout.LayoutParams lpNC = new RelativeLayout.LayoutParams(maxWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpNC.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        intersRootView.addView(nativeContainer, lpNC);


        // Asset views are registered before setNativeAd, as the Google Mobile Ads SDK binds them
        // when the ad is set; setting the ad first would leave these views unbound.
        nativeContainer.setCallToActionView(action);
        nativeContainer.setMediaView(mediaView);
        nativeContainer.setHeadlineView(titleContainer);
        nativeContainer.setBodyView(descContainer);
        // 关联这个NativeAdView和NativeAd
        nativeContainer.setNativeAd(mNativeAd);
    }

    @Override
    public void initCloseViewType0() {
        log("initCloseViewType0");

        // Repeats the size math of initIntersView so the close icon is exactly as tall as the
        // placeholder strip it covers.
        float screenWidth = BaseActivityHelper.getScreenWidth(mContext);
        BaseActivityHelper.getScreenHeight(mContext);

        Drawable closeDraw = ContextCompat.getDrawable(mContext, R.drawable.ic_ad_close);

        int defMoreSize = 30;
        int moreDp = 0;
        int dp = CommonUtil.dip2px(mContext, defMoreSize);
        log(" initView  moreSize : " + moreDp);
        Size closeSize = new Size();
        float close_scale = screenWidth * (dp + moreDp) / 1440f / closeDraw.getIntrinsicWidth();
        closeSize.width = (int) (closeDraw.getIntrinsicWidth() * close_scale);
        closeSize.height = (int) (closeDraw.getIntrinsicHeight() * close_scale);


        FrameLayout.LayoutParams lpClose = new FrameLayout.LayoutParams(closeSize.width, closeSize.height);
        // Right gravity with no vertical part puts the icon in the top-right corner of the
        // NativeAdView, over the placeholder row.
        lpClose.gravity = Gravity.RIGHT;

        // 右上角x按钮
        closeImg = new ImageView(mContext);
        closeImg.setImageDrawable(closeDraw);
        // Tapping the icon goes to closeAd for dismissal.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
        // nativeContainer must already exist, which only happens after initIntersView built it.
        nativeContainer.addView(closeImg, lpClose);
        closeImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void initCloseViewType1() {
        log("initCloseViewType1");
    }

    @Override
    public void onDestroy() {
        log(" onDestroy");
        // Listeners are dropped and the native ad destroyed and nulled, so nothing holds it after
        // teardown and the guard in initIntersView stops any rebuild.
        nativeAdLoadedListener = null;
        adListener = null;
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public void log(String msg) {
        // Every message is prefixed with TAG so this adapter's lines can be told apart in the
        // debug log.
        DAULogger.LogDByDebug(TAG + msg);
    }
}
