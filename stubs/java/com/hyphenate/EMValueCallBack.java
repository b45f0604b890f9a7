// Stand-in for the IM SDK's value callback (com.hyphenate.EMValueCallBack of hyphenate-chat 3.9.2).
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
