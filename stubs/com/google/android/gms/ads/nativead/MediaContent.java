// Stand-in for Google Mobile Ads' MediaContent, used in place of the real SDK, which can't be had here.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** The ad's main image; the stand-in never serves video. */
public class MediaContent {
    final Drawable image;

    MediaContent(Drawable image) {
        this.image = image;
    }

    public boolean hasVideoContent() {
        return false;
    }
}
