/*
 * Reports the user's honor-list content to the listener, or null when the content is missing or
 * its list counts as empty.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LHonorList
import com.message.presentation.util.StringUtils

/**
 * 通过uid获取勋章墙回调接口，获取当前用户勋章数据
 */
internal class LoadUserHonorListCallback(private val callBack: (Any?) -> Unit) : (BaseResponse<LHonorList>) -> Unit{

    override fun invoke(it: BaseResponse<LHonorList>) {

        if(it.resultContent != null && !StringUtils.isEmpty(it.resultContent?.list)){
            // The whole content object is passed, not just its list.
            callBack.invoke(it.resultContent)
        }else
            callBack.invoke(null)

    }
}
