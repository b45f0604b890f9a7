/*
 * Handles a failed sync of all local look data by closing the loading dialog held in the ObjectRef
 * and showing an upload-failed toast.
 */
package com.telvifen.features.home.manager

import com.message.presentation.util.DialogUtil
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import kotlin.jvm.internal.Ref

/**
 * 上传该性别人物形象所有资源错误
 *
 * @property dialog Ref.ObjectRef<LoadingDialog>
 */
class SyncLocalDataErrorHandler(private val dialog: Ref.ObjectRef<LoadingDialog>) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        DialogUtil.dismissDialog(dialog.element)
        ToastUtils.makeText("上传失败", 2).show()
    }
}
