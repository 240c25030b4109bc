/*
 * Builds request beans for the pay server and sends them to fixed paths under one base URL: order
 * creation, order status queries, send and pay result reports, fix-order queries and resend result
 * reports. Every method first fills dbtId the same way: the union id when the app type is SDK,
 * otherwise the Umeng app key. Order creation and fix-order queries also need the current user id,
 * which getUserInfo reads from encrypted shared preferences or replaces with a newly stored
 * tourist account. The two result reports go through DBTRetryNetUtil on the UI thread so that
 * failures are re-sent, while the other calls post once through DBTNetUtil.
 */
package com.weltaria.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.AdvertisingId;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.LocaleUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;

import java.util.Date;

/**
 * 支付服务端接口工具类.
 */
public class DBTPayUtil  {

    /**
     * Base URL shared by every endpoint in this class.
     */
    private static final String BASEURL = "https://pay.example:8449";
    /**
     * The same key is used to decrypt the stored login info in getUserInfo and to encrypt it in
     * setLocalUserInfo, so changing it makes existing stored accounts unreadable, and they would
     * then be replaced by tourists.
     */
    private static final String PASSWORD = "AES_KEY_16_BYTES";

    /**
     * 新建订单接口
     */
    public static void newOrder(Context activity, String prodId, String prodName, String body, float amount, String payChnl, String ext2,
                                DBTNetCallback<DBTPayNewOrderOut> callback) {
        DBTPayNewOrderIn in = new DBTPayNewOrderIn();

        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }

        in.setGameId(UserAppHelper.getGameId());
        in.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        in.setPkg(UserAppHelper.curApp().getPackageName());
        in.setChnl(UserAppHelper.getAppChannel());
        in.setModel(UserAppHelper.getMode());
        in.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        in.setDeviceId(UserAppHelper.getDeviceId(false));
        // The Context must really be an Activity, or this cast throws ClassCastException.
        // Resolving the user may also create and persist a tourist account as a side effect.
        in.setUserId(getUserInfo((Activity) activity).userId);
        in.setLang(LocaleUtils.getInstance().getLocaleLanguageString(UserAppHelper.curApp()));
        in.setProdId(prodId);
        in.setProdName(prodName);
        in.setBody(body);
        in.setAmount(amount);
        in.setPayChnl(payChnl);
        in.setInstVer(BaseActivityHelper.getInstallVersion(UserAppHelper.curApp()));
        in.setAndroidId(UserAppHelper.getAndroidId());
        in.setExt1(PayManagerCom.getPlatKeyStatic());
        in.setExt2(ext2);
        in.setChnlFlag(ChannelUtil.instance().getCachedCHNL_FLAG());
        in.setChnlCountry(ChannelUtil.instance().getCachedCHNL_COUNTRY());
        in.setChnlAb(ChannelUtil.instance().getCachedCHNL_AB());
        in.setChnlAzb(ChannelUtil.instance().getCachedCHNL_AZB());
        in.setGaid(AdvertisingId.getIntance().getGAID());
        in.setAfid(UnionIdUtils.getAppsflyerId(activity));
        in.setAfsource(UnionIdUtils.getAppsflyerMedia(activity));
        in.setAfcampaign(UnionIdUtils.getAppsflyerCamp(activity));
        in.setAfsite(UnionIdUtils.getAppsflyerSetid(activity));
        in.setOaid(DevicesUtils.getOAID());
        in.setAdid(CommonUtil.getAdzConfigAppId());

        // This is the only call here that passes the extra arguments "2.2" and "apiVer" to
        // DBTNetUtil.post; the other endpoints use the shorter overload.
        DBTNetUtil.post(in, BASEURL, "/PayServer/pay/v2/newOrder", new TypeToken<DBTPayNewOrderOut>() {
        }.getType(), "2.2", "apiVer", callback);
    }

    /**
     * 补单查询支付订单状态接口
     */
    public static void qryPayStatus(String orderNos, DBTNetCallback<DBTPayQryStatusOut> callback) {
        DBTPayQryStatusIn in = new DBTPayQryStatusIn();

        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }

        in.setAppId(UserAppHelper.getGameId());
        in.setOrderNos(orderNos);

        DBTNetUtil.post(in, BASEURL, "/PayServer/pay/qryOrderStatus.do", new TypeToken<DBTPayQryStatusOut>() {
        }.getType(), callback);
    }

    /**
     * 
     * @param orderNo 我们的订单号
     * @param status 支付状态
     * @param platOrderNo 支付平台订单号
     * @param resMsg 失败原因或支付结果描述
     */
    public static void upSendStatus(String orderNo, String status, String platOrderNo, String resMsg, String receipt,
                                    DBTNetCallback<DBTNetResultBean> callback) {
        final DBTPaySendResultIn in = new DBTPaySendResultIn();

        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }

        in.setAppId(UserAppHelper.getGameId());
        in.setOrderNo(orderNo);
        in.setStatus(status);
        in.setPlatOrderNo(platOrderNo);
        // The time is the client's clock in epoch milliseconds, written as a decimal string. It is
        // taken once when the bean is built, so delayed retries resend the same value, not the
        // time of the retry.
        in.setFinishDate(new Date().getTime() + "");
        in.setResMsg(resMsg);
        in.setReceipt(receipt);

        // The post starts on the top activity's UI thread because DBTRetryNetUtil creates its
        // Handler lazily on the first calling thread, and a Handler needs that thread's Looper.
        // getTopAct must return an activity here.
        UserAppHelper.getTopAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With 10 retries, each failure schedules the next attempt with the count reduced
                // by one (10, 9, … 0). That gives up to 11 attempts spaced at least a minute
                // apart, and the callback hears a failure only after the last one.
                DBTRetryNetUtil.getInstance().postDelay(in, BASEURL, "/PayServer/pay/upSendResultNew.do", new TypeToken<DBTNetResultBean>() {
                }.getType(), 10, callback);
            }
        });
    }

    public static void upPayStatus(String orderNo, String payStatus, String platOrderNo, String resMsg, String receipt, float amount, String currency,
                                   DBTNetCallback<DBTNetResultBean> callback) {
        final DBTPayUpResultIn in = new DBTPayUpResultIn();

        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setOrderNo(orderNo);
        in.setPayStatus(payStatus);
        // Like finishDate in upSendStatus, this is fixed when the bean is built and is reused
        // unchanged by every retry.
        in.setPayDate(new Date().getTime() + "");
        in.setPlatOrderNo(platOrderNo);
        in.setResMsg(resMsg);
        in.setReceipt(receipt);
        in.setAmount(amount);
        in.setCurrency(currency);

        UserAppHelper.getTopAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DBTRetryNetUtil.getInstance().postDelay(in, BASEURL, "/PayServer/pay/upPayResultNew.do", new TypeToken<DBTNetResultBean>() {
                }.getType(), 10, callback);
            }
        });
    }

    public static void queryFixOrder(Context activity, DBTNetCallback<DBTPayQryFixOrderOut> callback) {
        DBTPayQueryFixOrderIn in = new DBTPayQueryFixOrderIn();

        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }

        in.setAppId(UserAppHelper.getGameId());
        in.setChnl(UserAppHelper.getAppChannel());
        in.setPkg(UserAppHelper.curApp().getPackageName());
        in.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        in.setDeviceId(UserAppHelper.getDeviceId(false));
        // Same requirement as in newOrder: activity must be an Activity, and a tourist account may
        // be created and stored here.
        in.setUserId(getUserInfo((Activity) activity).userId);
        DBTNetUtil.post(in, BASEURL, "/PayServer/pay/qryFixOrder.do", new TypeToken<DBTPayQryFixOrderOut>() {
        }.getType(), callback);
    }

    public static void upResendResult(String orderNo, String result, String failMsg, DBTNetCallback<DBTNetResultBean> callback) {
        DBTUpPayResultIn in = new DBTUpPayResultIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }

        in.setAppId(UserAppHelper.getGameId());
        in.setOrderNo(orderNo);
        in.setResult(result);
        in.setFailMsg(failMsg);

        // Sent once with no retry, unlike upSendStatus and upPayStatus.
        DBTNetUtil.post(in, BASEURL, "/PayServer/pay/upResendResult.do", new TypeToken<DBTNetResultBean>() {
        }.getType(), callback);
    }

    // ************* 登录中使用的一些方法 *************//
    private static UserInfo getUserInfo(Activity activity) {
        // 需要解码登录数据
        String info = SharedPreferencesUtil.getInstance().getString(activity, "login_user_info", "");
        // The method returns the stored account when it decrypts and parses. If stored info is
        // absent or either step throws, it generates and persists a tourist account instead.
        UserInfo userInfo;
        // 有账号信息
        if (!info.equals("")) {
            try {
                // The key and IV must match those in setLocalUserInfo, or decryption throws and
                // the user falls back to a new tourist.
                String accountInfo = AESCrypt.decrypt(info, PASSWORD, "0000000000000000");
                userInfo = new Gson().fromJson(accountInfo, UserInfo.class);
            } catch (Exception e) {
                userInfo = generateTourist(activity);
            }
        }
        // 无账号信息
        else {
            userInfo = generateTourist(activity);
        }
        return userInfo;
    }

    private static UserInfo generateTourist(Activity act) {
        UserInfo userInfo = new UserInfo();
        // The random part is six digits. Math.random() lies in [0,1), so *9+1 lies in [1,10), and
        // *100000 truncated to int lies in 100000..999999. For example, 0.5 becomes 5.5, then
        // 550000, giving "<deviceId>-550000".
        userInfo.userId = UserAppHelper.getDeviceId(false) + "-" + ((int) ((Math.random() * 9 + 1) * 100000) + "");
        userInfo.nickName = "游客";
        userInfo.userName = "游客";
        userInfo.type = UserInfo.UserType.TOURIST;
        // Storing the tourist lets later calls read back the same userId instead of drawing a new
        // random one each time.
        setLocalUserInfo(act, userInfo);
        return userInfo;
    }

    private static void setLocalUserInfo(Activity act, UserInfo userInfo) {
        String content = "";
        if (userInfo != null) {
            content = new Gson().toJson(userInfo);
        }
        // The result is written under the same key that getUserInfo reads.
        content = AESCrypt.encrypt(content, PASSWORD, "0000000000000000");
        SharedPreferencesUtil.getInstance().setString(act, "login_user_info", content);
    }
}
