// Stand-in for Google Mobile Ads' AdLoader, used in place of the real SDK, which can't be had here.
package com.google.android.gms.ads;

import android.content.Context;

import com.adstub.AdStub;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Loads one plain native ad served by AdMob itself, or fails with code 2 (network error) when
 * there is no network. Results arrive later on the main looper.
 */
public class AdLoader {
    private static String[] nextAdTexts;
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Test hook: the texts of the ads loaded from now on; any of them may be null. */
    public static void setNextAdTexts(String headline, String body, String callToAction) {
        nextAdTexts = new String[]{headline, body, callToAction};
    }

    public void loadAd(AdRequest request) {
        boolean online = AdStub.isOnline(builder.context);
        String[] texts = nextAdTexts != null ? nextAdTexts
                : new String[]{"Stand-in AdMob ad", "A plain native test ad", "Open"};
        AdStub.later(() -> {
            if (!online) {
                builder.adListener.onAdFailedToLoad(new LoadAdError(2));
                return;
            }
            builder.loadedListener.onNativeAdLoaded(new NativeAd(texts[0], texts[1], texts[2],
                    new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter"), builder.adListener));
            builder.adListener.onAdLoaded();
        });
    }

    public static class Builder {
        private final Context context;
        private NativeAd.OnNativeAdLoadedListener loadedListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
