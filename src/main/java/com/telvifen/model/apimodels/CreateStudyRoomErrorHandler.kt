/*
 * Shows a failure toast for a study room creation error code, then reports failure to the
 * callback.
 */
package com.telvifen.model.apimodels

import com.message.presentation.view.toast.ToastUtils

/**
 * 创建自习室失败
 */
private class CreateStudyRoomErrorHandler(private val callBack: (isSuccess:Boolean, msg:String?) -> Unit) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        // Code -60006 puts the server message into the toast; any other code shows a generic retry
        // text.
        when(code){
            -60006->ToastUtils.makeText("创建自习室失败，${msg}～").show()
            else->ToastUtils.makeText("创建自习室失败，请重新再试～").show()
        }

        callBack(false, null)
    }

}
