/*
 * Immutable outcome of a share: one of three result codes, a message and optional custom data.
 */
package com.message.presentation.components.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ShareResult {
    /**
     * 分享成功
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * 分享取消
     */
    public static final int CODE_CANCEL = 1;
    /**
     * 分享失败
     */
    public static final int CODE_FAILURE = 2;

    /** 结果代码 */
    public final int code;
    /** 结果信息 */
    public final String message;
    /** 自定义数据 */
    public final Object data;

    /**
     * The two-argument form leaves data null.
     */
    public ShareResult(@ResultCode int code, String message) {
        this(code, message, null);
    }

    public ShareResult(@ResultCode int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * Retained only in source, so the annotation has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode {
    }
}
