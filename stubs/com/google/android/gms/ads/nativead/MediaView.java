// Stand-in for Google Mobile Ads' MediaView, used in place of the real SDK, which can't be had here.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(MediaContent content) {
        setBackground(content == null ? null : content.image);
    }
}
