package com.telvifen.features.scheme;

import android.content.Context;

import java.util.Map;

/*
 *  scheme路由分派协议
 *  */
public interface SchemeHandler {
    /**
     * 处理路由的方法
     *
     * @param context 上下文
     * @param data    携参数
     */
    void handle(Context context, Map<String, String> data);
}
