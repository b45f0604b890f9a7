// Stand-in for the IM SDK's result callback (com.hyphenate.EMCallBack of io.hyphenate:hyphenate-chat 3.9.2,
// which can't run on the JVM: its EMClient.init loads Android native libraries).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}
