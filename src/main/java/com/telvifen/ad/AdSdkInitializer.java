/*
 * Starts the ad SDK once and hands out its manager. Both init and getAdManager go through
 * initIfNeeded, which checks a static flag so later calls skip re-initialization. If init was
 * never called, getAdManager starts the SDK itself with the application context taken from App.
 */
package com.telvifen.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.telvifen.general.App;
import com.message.presentation.util.AppConstants;

/**
 * 用途：广告初始化工具
 */

public class AdSdkInitializer {

    /**
     * Becomes true after the first successful TTAdSdk.init call and stays true for the life of the
     * process, because nothing resets it.
     */
    private static boolean initialized;

    /**
     * 返回单例对象 有必要再初始化
     */
    public static TTAdManager getAdManager() {
        if (!initialized) {
            // Fallback path that uses the application-wide context instead of a caller's context.
            initIfNeeded(App.Companion.getInstance().getApplicationContext());
        }
        return TTAdSdk.getAdManager();
    }

    /*
    初始化广告sdk
     */
    public static void init(Context context) {
        initIfNeeded(context);
    }

    private static void initIfNeeded(Context context) {
        if (!initialized) {
            // The flag is set only after init returns, so if init throws, the flag stays false and
            // a later call tries again.
            TTAdSdk.init(context, buildConfig(context));
            initialized = true;
        }
    }

    /**
     * 广告配置,创建配置 TTAdConfig，用于SDK的初始化设置
     */
    private static TTAdConfig buildConfig(Context context) {
        // Builds a new config on each call, but it is only reached while the flag is false. The
        // app id comes from AppConstants, and debug mode is fixed on.
        return new TTAdConfig.Builder()
                .appId(AppConstants.sdkAppId)///配置具体应用ID，必传
                .useTextureView(true) //使用TextureView控件播放视频，默认为SurfaceView，当有SurfaceView冲突的场景，可以使用TextureView
                .appName("APP测试媒体")///设置合作方名字
                .titleBarTheme(1)//落地页主题
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否允许sdk在锁屏页面展示广告
                .debug(true)
                .directDownloadNetworkType(4, 3) // 允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build();
    }


}
