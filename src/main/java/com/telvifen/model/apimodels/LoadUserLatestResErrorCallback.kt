/*
 * On a failed outfit request, closes the loading dialog and shows a retry-later toast, ignoring
 * the error code and message.
 */
package com.telvifen.model.apimodels

import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils

/**
 * 获取当前用户装扮错误回调
 */
internal class LoadUserLatestResErrorCallback(private val loadDialog: LoadingDialog) : (Int, String) -> Unit{

    override fun invoke(code: Int, message: String) {
        loadDialog.dismiss()
        ToastUtils.makeText("设置失败，请稍后重试！").show()
    }
}
