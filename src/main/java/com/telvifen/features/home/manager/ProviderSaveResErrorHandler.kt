/*
 * Handles a failed look save: closes the loading dialog, runs resultCallback, then shows a failure
 * toast.
 */
package com.telvifen.features.home.manager

import com.message.presentation.util.DialogUtil
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import kotlin.jvm.internal.Ref

/**
 * 上传当前形象的资源的错误
 *
 * @property dialog Ref.ObjectRef<LoadingDialog>
 * @property resultCallback Function0<Unit>
 */
class ProviderSaveResErrorHandler(private val dialog: Ref.ObjectRef<LoadingDialog>, private val resultCallback: () -> Unit) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        // The dialog is read through the ObjectRef when the failure arrives, so it may be assigned
        // after this handler is built.
        DialogUtil.dismissDialog(dialog.element)
        resultCallback()
        ToastUtils.makeText("保存失败", 2).show()
    }
}
