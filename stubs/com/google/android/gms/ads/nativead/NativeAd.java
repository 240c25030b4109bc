// Stand-in for Google Mobile Ads' NativeAd, used in place of the real SDK, which can't be had here.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import com.adstub.AdStub;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

/** A plain native ad: given texts, a solid 1200x628 image and a solid 128x128 icon, no video. */
public class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final ResponseInfo responseInfo;
    /**
     * These are fixed solid shapes, unlike Google's NativeAd, whose image and icon come from the
     * served ad.
     */
    private final Image image = new Image(Color.rgb(66, 133, 244), 1200, 628, "stub://admob/image");
    private final Image icon = new Image(Color.rgb(244, 180, 0), 128, 128, "stub://admob/icon");
    private final MediaContent mediaContent = new MediaContent(image.drawable);
    private AdListener listener;

    /**
     * Google's NativeAd is abstract and only the SDK builds one; this stub can be built from any
     * texts.
     */
    public NativeAd(String headline, String body, String callToAction, ResponseInfo responseInfo,
                    AdListener listener) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.responseInfo = responseInfo;
        this.listener = listener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return Collections.singletonList(image);
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * Only silences later reports; Google's destroy frees the ad's resources.
     */
    public void destroy() {
        listener = null;
    }

    void report(boolean click) {
        AdStub.later(() -> {
            if (listener != null && click) {
                listener.onAdClicked();
                listener.onAdOpened();
            } else if (listener != null) {
                listener.onAdImpression();
            }
        });
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static class Image {
        private final Drawable drawable;
        private final Uri uri;

        Image(int color, int width, int height, String uri) {
            GradientDrawable solid = new GradientDrawable();
            solid.setColor(color);
            solid.setSize(width, height);
            this.drawable = solid;
            this.uri = Uri.parse(uri);
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
