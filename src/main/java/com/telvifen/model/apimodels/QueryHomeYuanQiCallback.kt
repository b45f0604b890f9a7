/*
 * Passes the home YuanQi list itself to the listener when content exists and StringUtils does not
 * report the list as empty.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LHomeYuanQiResult
import com.message.presentation.util.StringUtils

/**
 * 查询首页元气数据回调处理
 */
internal class QueryHomeYuanQiCallback(private val callBack: (Any?) -> Unit) : (BaseResponse<LHomeYuanQiResult>) -> Unit{

    override fun invoke(it: BaseResponse<LHomeYuanQiResult>) {

        // Otherwise nothing is sent, so the listener may never run.
        if(it.resultContent != null && !StringUtils.isEmpty(it.resultContent?.list)){
            callBack.invoke(it.resultContent?.list!!)
        }

    }
}
