/*
 * Clears the static state of a fixed list of SDK and ad-network classes by reflection. For each
 * declared static, non-synthetic field, maps and collections are emptied in place, which also
 * works for final fields. Other non-final reference fields, except String, are set to null, and
 * non-final booleans are set to false. Final references, Strings and other primitives keep their
 * values, so a static int counter is left unchanged. A class name that cannot be loaded makes
 * Class.forName throw, and reset then fails.
 */
package com.valdarix.ad;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Robolectric keeps static fields between tests of one sandbox: this empties the SDK's
 * singletons and registries so that each test starts as a new process would.
 */
public class SdkState {
    private static final String[] CLASSES = {
            "com.valdarix.ad.manager.DbtAdSdkManager", "com.valdarix.common.VALDARIXConfigure",
            "com.weltaria.common.UserApp", "com.weltaria.common.managers.DBTClient",
            "com.jh.sdk.DAUAdzManager", "com.jh.manager.DAUAdsManagerDBT", "com.jh.utils.NumUtil",
            "com.jh.utils.FullScreenViewUtil", "com.jh.adapters.ChartBoostAdsManager",
            "com.jh.adapters.MaioSingleton", "com.chartboost.sdk.Chartboost",
            "net.pubnative.lite.sdk.HyBid", "jp.maio.sdk.android.MaioAds",
            "jp.maio.sdk.android.mediation.admob.adapter.MaioAdsManager",
            "com.google.android.gms.ads.AdLoader", "com.adstub.AdStub"};

    public static void reset() throws Exception {
        for (String name : CLASSES) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                // Synthetic fields are skipped because they are added by the compiler and are not
                // the classes' own state.
                if (!Modifier.isStatic(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                // Emptying in place keeps the same map object, so code still holding a reference
                // to it sees it empty.
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (!Modifier.isFinal(mod) && !field.getType().isPrimitive() && field.getType() != String.class) {
                    // A nulled singleton is created again on its next use, as it would be in a
                    // fresh process.
                    field.set(null, null);
                } else if (!Modifier.isFinal(mod) && field.getType() == boolean.class) {
                    // Non-final booleans are reset to false, so that flags such as an
                    // "initialized" state start false again.
                    field.setBoolean(null, false);
                }
            }
        }
    }
}
