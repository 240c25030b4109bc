// Stand-in for HyBid's HyBid class, used in place of the real SDK, which can't be had here.
package net.pubnative.lite.sdk;

import android.app.Application;

import com.adstub.AdStub;

public class HyBid {
    private static boolean initialized;

    public static void initialize(String appToken, Application application) {
        AdStub.later(() -> initialized = true);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
