/*
 * Completes a successful full sync: applies the sex returned by the server, closes the loading
 * dialog, shows a success toast and refreshes user info.
 */
package com.telvifen.features.home.manager

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LSaveResResult
import com.message.presentation.util.DialogUtil
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import kotlin.jvm.internal.Ref

/**
 * 上传该性别人物形象所有资源成功
 *
 * @property dialog Ref.ObjectRef<LoadingDialog>
 */
class SyncLocalDataSuccessHandler(private val dialog: Ref.ObjectRef<LoadingDialog>) : (BaseResponse<LSaveResResult>) -> Unit {
    override fun invoke(result: BaseResponse<LSaveResResult>) {
        // Null content skips only the sex update; otherwise the returned sex goes to both the
        // session user component and HomeManager state.
        result.resultContent?.let {
            ApiManager.userSession.getUserComponent2().updateSexNotTriggerUserEvent(it.sex)
            HomeManager.instance.getState().setSex(it.sex)
        }
        DialogUtil.dismissDialog(dialog.element)
        // 上传成功
        ToastUtils.makeText("上传成功", 0).show()
        ApiManager.userSession.getUserInfo().refresh()
    }
}
