/*
 * Runs once per process before any activity starts. It sets up crash reporting and the RxTool
 * helpers, copies the stored server base URL into Tools.URL, installs a shared OkHttp client with
 * 10-second connect and read timeouts, and then turns on the update check.
 */
package com.cf.hls.wellhome;

import android.app.Application;

import com.cf.hls.wellhome.data.DataSharedPreferences;
import com.cf.hls.wellhome.utils.Tools;
import com.pgyer.pgyersdk.PgyerSDKManager;
import com.pgyer.pgyersdk.pgyerenum.FeatureEnum;
import com.tencent.bugly.crashreport.CrashReport;
import com.vondear.rxtool.RxTool;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        RxTool.init(this);
        // Screens build request URLs as Tools.URL plus a path, so this value must be set before
        // they load data.
        Tools.URL = DataSharedPreferences.getInstance(this).getURL();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();

        OkHttpUtils.initClient(okHttpClient);
        init(this);
    }

    /**
     * 初始化蒲公英SDK(检查更新)
     */
    private static void init(Application mApplication) {
        new PgyerSDKManager
                .InitSdk()
                .setContext(mApplication)
                .enable(FeatureEnum.CHECK_UPDATE)
                .build();
    }
}
