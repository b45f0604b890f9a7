// Stand-in for the ByteDance ad SDK's constants (com.bytedance.sdk.openadsdk.TTAdConstant), which are not served.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
