// Stand-in for maio's MaioAdsManager, used in place of the real maio SDK, which can't be had
// here.
package jp.maio.sdk.android.mediation.admob.adapter;

import java.util.HashMap;
import java.util.Map;

public class MaioAdsManager {
    private static final Map<String, MaioAdsManager> managers = new HashMap<>();
    private boolean initSuccess;

    private MaioAdsManager() {
    }

    public static synchronized MaioAdsManager getManager(String mediaId) {
        return managers.computeIfAbsent(mediaId, id -> new MaioAdsManager());
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void setInitSuccess() {
        initSuccess = true;
    }
}
