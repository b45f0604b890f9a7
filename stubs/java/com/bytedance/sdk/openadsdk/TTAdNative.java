// Stand-in for the ByteDance ad SDK's ad loader (com.bytedance.sdk.openadsdk.TTAdNative), which is not served.
// No ad network can be reached from here: every load ends in onError, so no ad and no reward ever comes.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    /** The code this stand-in gives a load that finds no ad. */
    public static final int ERROR_NO_AD = 20001;
    /** The code for a load made without an app id or ad slot code id. */
    public static final int ERROR_BAD_REQUEST = 40000;

    private final TTAdConfig config;

    TTAdNative(TTAdConfig config) {
        this.config = config;
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (config.appId == null || config.appId.isEmpty() || slot.codeId == null || slot.codeId.isEmpty()) {
            listener.onError(ERROR_BAD_REQUEST, "app id or code id missing");
        } else {
            listener.onError(ERROR_NO_AD, "no ad: the ad network is not reachable");
        }
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
