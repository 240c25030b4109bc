// Stand-in for Google Mobile Ads' LoadAdError, used in place of the real SDK, which can't be had here.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;

    LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
