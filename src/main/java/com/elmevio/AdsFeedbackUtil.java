/*
 * Decides when an ad feedback floating button may appear and drives a shared FloatingView to
 * match. Lifecycle callbacks attach the view when an activity starts and detach it when the
 * activity stops, each time only if canShowFloatView allows it. That check looks at the app type,
 * the kind of activity and the activity list. showFeedback and closeFeedback both send the adapter
 * name through canShowFeedback. It checks a local ad constant, a set of excluded adapter names,
 * and the online AdsFeedback parameter against a platform name derived from the adapter name.
 * registerActivityLifecycleCallbacks also initialises ForceCloseNumUtil, which
 * destroyForceCloseNum clears.
 */
package com.elmevio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elmevio.floatingview.FloatingView;
import com.jh.utils.DAULogger;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.route.WelcomeActRoute;
import com.wedobest.feedback.FeedBackAct;

import java.util.ArrayList;
import java.util.List;

public class AdsFeedbackUtil {
    private static final String TAG = "AdsFeedbackUtil";
    static AdsFeedbackUtil instance;

    /**
     * Lazily creates the single instance, checking for null again inside the class lock so that
     * concurrent first calls build only one object.
     */
    public static AdsFeedbackUtil getInstance() {
        if (instance == null) {
            synchronized (AdsFeedbackUtil.class) {
                if (instance == null) {
                    instance = new AdsFeedbackUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Default platforms hidden from feedback, used when the AdsFeedback parameter is "0" or has no
     * "_" separator; getBlackListPlatform returns this same list object in those cases.
     */
    private List<String> blackListPlatform = new ArrayList<>();
    /**
     * Matched as a case-sensitive substring, so any adapter name containing it maps to admob
     * before any other platform is tried.
     */
    private static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    private AdsFeedbackUtil() {
        blackListPlatform.add("admob");
        blackListPlatform.add("pangle");
        blackListPlatform.add("unity");
    }

    public void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Attach and detach use the same predicate, so the view is detached only where it
                // passes the check; the result can still differ between start and stop if the
                // activity list changes in between.
                if (canShowFloatView(activity)) {
                    FloatingView.getInstance().attach(activity);
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                if (canShowFloatView(activity)) {
                    FloatingView.getInstance().detach(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
        // Runs after the callbacks are registered; its state is cleared through
        // destroyForceCloseNum.
        ForceCloseNumUtil.getInstance().initUtil(application);
    }

    public void destroyForceCloseNum() {
        ForceCloseNumUtil.getInstance().clear();
    }

    // 不显示意见反馈悬浮按钮的情况：
    // 1. Activity 为空或正在结束
    // 2. 引导页或反馈页
    // 3. 栈中第二个页面不是主页面
    private boolean canShowFloatView(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // Apps whose type is neither SDK nor APP also exclude the welcome activity, while SDK and
        // APP types exclude only the feedback activity.
        if (!AppType.SDK.equals(UserAppHelper.getAppType()) && !AppType.APP.equals(UserAppHelper.getAppType())) {
            // 引导页和反馈页不显示悬浮按钮
            if (WelcomeActRoute.getInstance().checkContextIsWelcomeAct(activity) || activity instanceof FeedBackAct) {
                return false;
            }
        } else {
            // 不显示在反馈页
            if (activity instanceof FeedBackAct) {
                return false;
            }
        }
        List<Activity> activities = UserApp.getActivitiesList();
        // With three or more activities, the one at index 1 must be the same object as the main
        // activity; if getAppMainAct returns null the comparison fails and the button is refused.
        // With two or fewer activities this check is skipped.
        if (activities.size() > 2) { // 栈中第二个页面不是主页面时不显示
            Activity realGameAct = getAppMainAct();
            if (activities.get(1) != realGameAct) {
                DAULogger.LogDByDebug("栈顶下面不是GameAct,相当于从播放页又跳到另一个页面，不添加或移除悬浮按钮");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the main context only when it is an Activity, otherwise null.
     */
    private Activity getAppMainAct() {
        Context gContext = UserAppHelper.getInstance().getMainAct();
        if (gContext != null && gContext instanceof Activity){
            return (Activity) gContext;
        }
        return null;
    }


    /**
     * The checks run in order: the local ShowFloatingFeedback constant (default false), then
     * adapter names excluded by substring or exact match, then the online AdsFeedback parameter.
     * adapterName must be non-null because contains is called on it.
     */
    private boolean canShowFeedback(Context context, String adapterName) {
        if(!AdsContantReader.getAdsContantValueBool("ShowFloatingFeedback", false)) {
            DAULogger.LogDByDebug("AdsFeedback 开关: false" + "");
            return false;
        }

        DAULogger.LogDByDebug("getOnlineConfigParams AdsFeedback adapterName: " + adapterName);
        if (adapterName.contains("AdmobNativeInterstitial") || adapterName.contains("AdmobNativeVideoInterstitial") || adapterName.contains("AdmobNativeFullScreenInterstitial") || adapterName.contains("AdmobSplashInterstitial")) {
            DAULogger.LogDByDebug("admob自定义信息流拼插屏，AdsFeedback 开关: false" + "");
            return false;
        } else if (adapterName.contains("AdmobFeedInterstitial")) {
            DAULogger.LogDByDebug("头条自定义信息流拼插屏，AdsFeedback 开关: false" + "");
            return false;
        } else if (adapterName.contains("MBridgeCustomEventInterstitialVideoNative") ||
                adapterName.contains("MBridgeCustomEventNewInterstitial") ||
                adapterName.contains("MBridgeCustomEventNativeInterstitial") ||
                adapterName.contains("MBridgeCustomEventNativeInterstitialNew3")) {
            DAULogger.LogDByDebug("mintegral插屏，AdsFeedback 开关: false" + "");
            return false;
        } else if (adapterName.equals("admob普通拼装") || adapterName.equals("admob信息流拼全") || adapterName.equals("admob信息流拼样式三") ||
                adapterName.equals("MTG信息流拼") || adapterName.equals("MTG信息流拼全") || adapterName.equals("MTG信息流拼样式三")) {
            DAULogger.LogDByDebug("max自定义信息流拼插屏，AdsFeedback 开关: false" + "");
            return false;
        }
        String param = BaseActivityHelper.getOnlineConfigParams(context, "AdsFeedback");
        DAULogger.LogDByDebug("getOnlineConfigParams AdsFeedback param: " + param);
        // A missing or empty parameter allows feedback for every adapter that passed the checks
        // above, and "1" turns it off for all of them.
        if (TextUtils.isEmpty(param)) {
            return true;
        } else {
            if (param.equals("1")) { // 关
                return false;
            } else {
                // Example: with param "0", an adapter whose name contains the AdMob adapter class
                // maps to admob, which is in the default list, so feedback is refused; a name
                // containing vungle maps to vungle and is allowed.
                List newList = getBlackListPlatform(param);
                String name = getAdapterPlatformName(adapterName);
                DAULogger.LogDByDebug("getAdapterPlatformName: " + name);
                if (newList.contains(name)) {
                    return false;
                }
                return true;
            }
        }
    }

    // 获取黑名单广告平台名
    private List getBlackListPlatform(String param) {
        List newList = new ArrayList();
        if (param.equals("0")) {
            newList = blackListPlatform;
        } else {
            // Example: "0_applovin_vungle" splits into three parts, the "0" is dropped, and
            // applovin and vungle form the list. A single token such as "applovin" has length 1
            // and falls back to the defaults, just as "0" alone does.
            String[] blackList = param.split("_");
            if (blackList.length > 1) {
                for (String black : blackList) {
                    if (!black.equals("0")) {
                        newList.add(black);
                    }
                }
            } else {
                newList = blackListPlatform;
            }
        }
        return newList;
    }

    /**
     * The checks run in order and the first match wins, so a name containing both "unity" and
     * "customevent"/"admob" maps to unity. Except for the AdMob class check, matching ignores
     * case. Names that match nothing give an empty result.
     */
    private String getAdapterPlatformName(String adapterName) {
        String ret = "";
        if (adapterName.contains(ADMOB_ADAPTER_NAME)) {
            ret = "admob";
        } else if (adapterName.toLowerCase().contains("applovin")) {
            ret = "applovin";
        } else if (adapterName.toLowerCase().contains("adcolony")) {
            ret = "adcolony";
        } else if (adapterName.toLowerCase().contains("chartboost")) {
            ret = "chartboost";
        } else if (adapterName.toLowerCase().contains("facebook")) {
            ret = "facebook";
        } else if (adapterName.toLowerCase().contains("fyber")) {
            ret = "fyber";
        } else if (adapterName.toLowerCase().contains("inmobi")) {
            ret = "inmobi";
        } else if (adapterName.toLowerCase().contains("ironsource")) {
            ret = "ironsource";
        } else if (adapterName.toLowerCase().contains("maio")) {
            ret = "maio";
        } else if (adapterName.toLowerCase().contains("mbrg")) {
            ret = "mintegral";
        } else if (adapterName.toLowerCase().contains("mytarget")) {
            ret = "mytarget";
        } else if (adapterName.toLowerCase().contains("smaato")) {
            ret = "smaato";
        } else if (adapterName.toLowerCase().contains("tapjoy")) {
            ret = "tapjoy";
        } else if (adapterName.toLowerCase().contains("unity")) {
            ret = "unity";
        } else if (adapterName.toLowerCase().contains("vungle")) {
            ret = "vungle";
        } else if (adapterName.toLowerCase().contains("customevent") && adapterName.toLowerCase().contains("admob")) {
            ret = "pangle";
        } else if (adapterName.toLowerCase().contains("hybid")) {
            ret = "hybid";
        } else if (adapterName.toLowerCase().contains("startapp")) {
            ret = "startio";
        }
        return ret;
    }


    /**
     * Receives the platform name fixed at show time together with the campaign, creative and
     * timestamp reported by FloatingView.
     */
    public interface SelectResultCallback {
        void onFeedbackResult(String platformName, String campaignName, String creativeName, long showTimeStamp);
    }

    public void showFeedback(Context context, String adapterName, SelectResultCallback callback) {
        if (!canShowFeedback(context, adapterName)) {
            return;
        }

        // Computed once and captured by the listener, so every reported result carries the
        // platform of the ad that added the button.
        String platformName = getAdapterPlatformName(adapterName);
        FloatingView floatingView = FloatingView.getInstance();
        floatingView.add(platformName);
        // A new listener object is created on each call that passes the checks.
        floatingView.addListener(new FloatingView.OnFeedbackSelectListener() {
            @Override
            public void onSelectFeedback(String campaignName, String creativeName, long showTimeStamp) {
                callback.onFeedbackResult(platformName, campaignName, creativeName, showTimeStamp);
            }

        });
    }

    /**
     * Uses the same checks as showFeedback, so the view is removed only for adapters that would
     * add it under the current settings.
     */
    public void closeFeedback(Context context, String adapterName) {
        if (!canShowFeedback(context, adapterName)) {
            return;
        }
        FloatingView.getInstance().remove();
    }
}
