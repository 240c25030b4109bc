/*
 * Initializes the game SDK with this application when the process starts, and shuts down the ad
 * manager singleton when the application terminates.
 */
package com.galrozo.feibenbakonglong.huawei;

import android.app.Application;

import com.valdarix.ad.manager.DbtAdSdkManager;
import com.valdarix.common.VALDARIXConfigure;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        /******************************* 初始化游戏配置 *****************************/
        VALDARIXConfigure.initSDK(this,"YOUR_DBT_APP_KEY");
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Ad manager teardown runs after the base termination handling.
        DbtAdSdkManager.getInstance().onDestory();
    }
}
