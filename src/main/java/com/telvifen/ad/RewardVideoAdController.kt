/*
 * Requests a rewarded video ad for unlocking one goods item, plays it as soon as it loads, and
 * reports the reward verdict to the caller. init must run first to get the ad loader from
 * AdSdkInitializer. doAction then builds an ad slot carrying the user id and the goods id as JSON
 * media extra. It loads the ad, attaches interaction and download listeners to it and shows it on
 * the context cast to an Activity. The latest loaded ad is kept in rewardVideoAd, and
 * downloadActive is shared by the download callbacks so the progress toast appears only once.
 */
package com.telvifen.ad

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.LUnlockGoodsByAdRequest
import com.message.presentation.util.GsonUtil
import com.message.presentation.view.toast.ToastUtils

class RewardVideoAdController(var context: Context, var codeId: String) {
    /**
     * Set on the first active-download callback and cleared on idle, so the downloading toast
     * shows once per download run instead of on every progress update.
     */
    private var downloadActive = false
    private var adNative: TTAdNative? = null
    private var rewardVideoAd: TTRewardVideoAd? = null

    /**
     * 初始化
     */
    fun init() {
        // Guarded so that repeated init calls reuse the first loader instead of creating another
        // one.
        if (adNative == null) {
            adNative = AdSdkInitializer.getAdManager().createAdNative(context)
        }
    }

    /**
     * If init has not run, adNative is null, nothing is loaded and callBack is never called. A
     * failed load also skips callBack, so the caller hears back only through reward verification.
     */
    fun doAction(goodsId: String, callBack: (Boolean) -> Unit) {
        val request = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setRewardName("物品")
            .setRewardAmount(1)
            .setUserID(ApiManager.getUserId())
            .setMediaExtra(GsonUtil.toJson(LUnlockGoodsByAdRequest(goodsId)))
            .setOrientation(1)
            .build()

        adNative?.loadRewardVideoAd(request, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String) {
                LogManager.info("dev_ad", message)
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                LogManager.info("dev_ad", "rewardVideoAd loaded")
                // Each successful load replaces the previously held ad.
                rewardVideoAd = ad
                rewardVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                        LogManager.info("dev_ad", "rewardVideoAd show")
                    }

                    override fun onAdVideoBarClick() {
                        LogManager.info("dev_ad", "rewardVideoAd bar click")
                    }

                    override fun onAdClose() {
                        LogManager.info("dev_ad", "rewardVideoAd close")
                    }

                    override fun onVideoComplete() {
                        LogManager.info("dev_ad", "rewardVideoAd complete")
                    }

                    override fun onVideoError() {
                        LogManager.info("dev_ad", "rewardVideoAd error")
                    }

                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String) {
                        LogManager.info("dev_ad", "verify:$rewardVerify amount:$rewardAmount name:$rewardName")
                        // Passes the SDK verdict straight through, so false means the viewing did
                        // not earn the reward.
                        callBack.invoke(rewardVerify)
                    }

                    override fun onSkippedVideo() {
                        LogManager.info("dev_ad", "rewardVideoAd has onSkippedVideo")
                    }
                })

                rewardVideoAd?.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {
                        downloadActive = false
                    }

                    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                        if (!downloadActive) {
                            downloadActive = true
                            ToastUtils.makeText("下载中").show()
                            LogManager.info("dev_ad", "下载中，点击下载区域暂停")
                        }
                    }

                    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                        ToastUtils.makeText("下载暂停").show()
                        LogManager.info("dev_ad", "下载暂停，点击下载区域继续")
                    }

                    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                        ToastUtils.makeText("下载失败，点击下载区域重新下载").show()
                        LogManager.info("dev_ad", "下载失败，点击下载区域重新下载")
                    }

                    override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                        LogManager.info("dev_ad", "下载完成")
                    }

                    override fun onInstalled(fileName: String, appName: String) {
                        ToastUtils.makeText("安装完成，点击下载区域打开").show()
                        LogManager.info("dev_ad", "安装完成，点击下载区域打开")
                    }
                })

                // The ad is shown right after loading, so context must be an Activity or this cast
                // throws ClassCastException.
                rewardVideoAd?.showRewardVideoAd(context as Activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test")
            }

            override fun onRewardVideoCached() {
                LogManager.info("dev_ad", "rewardVideoAd video cached")
            }

        })
    }

}
