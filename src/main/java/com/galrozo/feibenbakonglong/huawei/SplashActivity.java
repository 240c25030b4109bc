/*
 * Launcher screen that hands the SDK this activity, starts in-app purchase setup, and installs
 * privacy-dialog callbacks that only log the user's choice. It then asks for permissions directly,
 * and again once the GDPR dialog completes. Each permission outcome, granted or refused, leads to
 * initSplashActivity, which sets up the ad manager and opens UnityPlayerActivity. Permission
 * results reaching this activity are forwarded to the SDK.
 */
package com.galrozo.feibenbakonglong.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valdarix.ad.manager.DbtAdSdkManager;
import com.valdarix.common.VALDARIXConfigure;
import com.weltaria.common.PermissionResultDelegate;
import com.weltaria.common.PrivacyDialogResultDelegate;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.NewGDPRDelegate;

public class SplashActivity extends Activity {
    public static final String TAG = "VALDARIX-SplashActivity";
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
	    super.onCreate( savedInstanceState );
        //注册当前activity
		VALDARIXConfigure.registerActivity(this);

        //内购初始化
        VALDARIXConfigure.initPayInStartAct(this);

        //设置隐私协议弹窗的用户同意和拒绝回调
        VALDARIXConfigure.setPrivacyDialogListener(new PrivacyDialogResultDelegate() {
            @Override
            public void userAssent() {
                //用户同意
                Log.d(TAG, "用户同意");
            }
            @Override
            public void userRefuse() {
                //用户拒绝
                Log.d(TAG, "用户拒绝");
            }
        });
        // Both callbacks continue to initSplashActivity, so refusing permissions does not stop the
        // game from launching.
        VALDARIXConfigure.requestPermissions(this, new PermissionResultDelegate() {
            @Override
            public void requestPermissionsSuccess() {
                Log.d(TAG, "获取权限成功");
                initSplashActivity();
            }

            @Override
            public void requestPermissionsFail() {
                Log.d(TAG, "获取权限失败");
                initSplashActivity();
            }
        });
        // The GDPR callback ignores type, result and msg and requests permissions again,
        // continuing on either outcome as above.
        VALDARIXConfigure.showGDPRDialogInLuncher(this, new NewGDPRDelegate() {
            @Override
            public void onComplete(int type, int result, String msg) {
                VALDARIXConfigure.requestPermissions(SplashActivity.this, new PermissionResultDelegate() {
                    @Override
                    public void requestPermissionsSuccess() {
                        Log.d(TAG, "获取权限成功");
                        initSplashActivity();
                    }

                    @Override
                    public void requestPermissionsFail() {
                        Log.d(TAG, "获取权限失败");
                        initSplashActivity();
                    }
                });
            }
        });
	}


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The SDK receives the raw request results before the base Activity handler runs.
        VALDARIXConfigure.requestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions,grantResults);
    }

    /**
     * 初始化SplashActivity
     */
    private void initSplashActivity() {
        // The ad manager gets the current app from UserApp first, then this activity, before
        // navigation happens.
        DbtAdSdkManager.getInstance().init(UserApp.curApp());
        DbtAdSdkManager.getInstance().initActivity(this);
        showNextActivity();
    }

    /**
     * Show next activity.
     */
    private void showNextActivity() {
        startActivity(new Intent(this, UnityPlayerActivity.class));
        // Finishing removes the splash screen from the back stack, so Back from the game does not
        // return here.
        finish();
    }

}
