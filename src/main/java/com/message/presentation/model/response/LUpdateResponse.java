package com.message.presentation.model.response;

/**
 * Update 响应
 */

public class LUpdateResponse {

    /**
     * 要升级的版本名称 1.0.0
     */
    public String version;
    /**
     * 要升级的版本号码 2
     */
    public int versionCode;
    /**
     * 版本更新文案描述
     */
    public String versionDesc;
    /**
     * 下载地址
     */
    public String downloadUrl;
    /**
     * 是否提示升级
     */
    public int isPrompt;
    /**
     * 是否强制升级
     */
    public int isForce;
}
