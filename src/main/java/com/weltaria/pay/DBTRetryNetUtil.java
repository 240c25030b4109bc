/*
 * Re-sends a failed request after a fixed one-minute delay, a limited number of times, and passes
 * only the final outcome to the caller's callback. One shared instance owns one Handler. postDelay
 * posts through DBTNetUtil; on failure with retries left, it packs the bean, URL, path and
 * decremented count into a Bundle, and the response type and callback into the message object.
 * When the message fires, the handler unpacks them and calls postDelay again, so the chain runs
 * until a success or until the count reaches zero.
 */
package com.weltaria.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weltaria.common.utils.DBTLogger;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

/**
 * 延迟重发实现类.
 *
 * 功能： 将requestBean和baseUrl，action等记录下来，用于延迟重发
 *
 */

public class DBTRetryNetUtil {

    private final static DBTRetryNetUtil instance = new DBTRetryNetUtil();

    private DBTRetryNetUtil(){

    }

    public static DBTRetryNetUtil getInstance(){
        return instance;
    }

    /**
     * Created on first use with the calling thread's Looper, so every delayed retry runs on that
     * thread.
     */
    private MyHandler handler;

    private static class MyHandler extends Handler{
        private WeakReference<DBTRetryNetUtil> weakReference;

        public MyHandler(DBTRetryNetUtil payClient){
            weakReference = new WeakReference<>(payClient);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 延迟重发消息
            if (msg.what == 2748){
                // The response type and callback travel in msg.obj rather than the Bundle, because
                // the Bundle holds only the serializable bean, strings and the count.
                Object[] typeAndCallback = (Object[]) msg.obj;
                Type dbtNetResultBeanType = (Type) typeAndCallback[0];
                Bundle bundle = msg.getData();
                Object requestBean = bundle.getSerializable("bean");
                String baseUrl = bundle.getString("baseUrl");
                String action = bundle.getString("action");
                // This count was already decremented when the message was built.
                int delayTime = bundle.getInt("delayTimes");

                DBTRetryNetUtil instance = weakReference.get();
                if(instance == null){
                    DBTLogger.LogD("DBT-Net", "instance is null");
                    return;
                }

                // The raw cast is needed because the callback's generic type is lost once it is
                // stored in an Object array.
                instance.postDelay(requestBean, baseUrl, action, dbtNetResultBeanType, delayTime, (DBTNetCallback) typeAndCallback[1]);
            }
        }
    }

    /**
     * delayTimes is the number of retries left. With 0 or less, one attempt is made and a failure
     * goes straight to the callback.
     */
    public <T extends DBTNetResultBean> void postDelay(final Object requestBean, final String baseUrl, final String action,
                                                       final Type dbtNetResultBeanType, final int delayTimes,
                                                       final DBTNetCallback<T> callback){
        // 使用Handler延迟机制，当网络请求失败的时候，设置60秒延迟，然后重发
        DBTLogger.LogD("DBT-Net", "handler:" + handler);
        // This lazy creation is not synchronized, so callers are expected to use one thread;
        // DBTPayUtil calls it on the UI thread.
        if(handler == null) {
            handler = new MyHandler(DBTRetryNetUtil.this);
        }

        DBTLogger.LogD("DBT-Net", "postDelay---baseUrl:" + baseUrl + ",action:" + action + ",delayTimes:" + delayTimes);
        DBTNetUtil.post(requestBean, baseUrl, action, dbtNetResultBeanType, new DBTNetCallback<T>() {
            @Override
            public void onSuccess(T bean) {
                DBTLogger.LogD("DBT-Net", "postDelay---success---baseUrl:" + baseUrl + ",action:" + action + ",delayTimes:" + delayTimes);

                if(callback != null){
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if(delayTimes > 0) {
                    Message message = Message.obtain();
                    message.what = 2748;
                    // The callback goes with the retry, so the caller hears its final result.
                    message.obj = new Object[]{dbtNetResultBeanType, callback};

                    Bundle bundle = new Bundle();
                    // requestBean must be Serializable, or this cast throws ClassCastException
                    // inside the failure callback.
                    bundle.putSerializable("bean", (Serializable) requestBean);
                    bundle.putString("baseUrl", baseUrl);
                    bundle.putString("action", action);
                    bundle.putInt("delayTimes", delayTimes - 1);
                    message.setData(bundle);
                    // Retries wait 60000 ms, which is 60 seconds, each time.
                    handler.sendMessageDelayed(message, 60000);
                }else{
                    if(callback != null){
                        callback.onFailed(errorCode, errorMsg);
                    }
                }
            }
        });
    }
}
