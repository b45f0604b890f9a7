/*
 * Maps any honor-list error to a null result, dropping the code and message.
 */
package com.telvifen.model.apimodels

/**
 * 获取当前用户勋章数据错误回调
 */
internal class LoadUserHonorListErrorCallback(private val callBack: (Any?) -> Unit) : (Int, String) -> Unit{

    override fun invoke(code: Int, message: String) {
        callBack.invoke(null)
    }
}
