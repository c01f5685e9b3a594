/*
 * Application subclass that keeps a static reference to itself for global context access and, on
 * startup, configures ButterKnife debug output, crash capture through CustomActivityOnCrash and
 * Bugly, and toast utilities. The instance is set only in onCreate, so the static getters rely on
 * that having run first.
 */
package com.belririo.online_retailers_smartbed_ble;

import android.app.Application;
import android.content.Context;

import butterknife.ButterKnife;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.hjq.toast.ToastUtils;
import com.belririo.online_retailers_smartbed_ble.activity.ErrorActivity;
import com.belririo.online_retailers_smartbed_ble.activity.SplashActivity;
import com.tencent.bugly.crashreport.CrashReport;

public class App extends Application {

    /**
     * Fixed at 0, so isDebug() returns false and ButterKnife debug logging stays off.
     */
    private final int isDebug = 0;

    private static App instance;

    public static synchronized App getAppContext() {
        return App.instance;
    }

    /**
     * Dereferences instance directly, so a call before onCreate throws NullPointerException.
     */
    public static synchronized Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ButterKnife.setDebug(isDebug());
        initLog();
        initSobotApp();
        ToastUtils.init(this);
        CrashReport.initCrashReport(getAppContext(), "YOUR_BUGLY_APP_ID", false);
    }

    // 初始化error日志
    private void initLog() {
        // Crashes are handled silently in the background, with ErrorActivity as the crash screen
        // and SplashActivity as the relaunch target.
        CaocConfig.Builder.create().backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
                .enabled(true)
                .showErrorDetails(false)
                .showRestartButton(false)
                .logErrorOnRestart(false)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .restartActivity(SplashActivity.class)
                .errorActivity(ErrorActivity.class)
                .apply();
    }

    // 智齿客服
    private void initSobotApp() {
    }

    public boolean isDebug() {
        return isDebug > 0;
    }

    public int getDebugMode() {
        return isDebug;
    }
}
