/*
 * Handles a user resource config response fetched while picking a bottle. On success it preloads
 * the config's resources, then passes the config and uid to succCallBack and closes the pick
 * loading dialog. A missing config is logged, the dialog is closed, and a failure event may be
 * posted.
 */
package com.telvifen.model.apimodels

import com.telvifen.features.home.manager.DownResManager
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LUserResConfig
import com.message.presentation.util.DialogUtil

internal class PreloadBottleUserResHandler(private val store: BottleApiStore,
                                                  private val uid: String,
                                                  private val sex: Int,
                                                  private val isShowToast: Boolean,
                                                  private val succCallBack: (LUserResConfig, uid: String) -> Unit) : (BaseResponse<LUserResConfig>) -> Unit {
    override fun invoke(resp: BaseResponse<LUserResConfig>) {
        // Null content is the only failure case; sex appears only in this log line.
        if (resp.resultContent == null) {
            LogManager.error(store.TAG, "获取资源失败 uid = $uid; sex = $sex")
            DialogUtil.dismissDialog(store.pickLoadingDialog)
            if (isShowToast) {
                // Posts 1 only when isShowToast is set, so silent preloads fail without notice.
                store.pickBottleFailureEvent.post(1)
            }
            return
        }
        // Safe to force because null was handled above.
        val userResConfig = resp.resultContent!!
        // The dialog closes only after preloading finishes and succCallBack has run.
        DownResManager.getInstance().preloadDownloadRes(userResConfig) {
            succCallBack(userResConfig, uid)
            DialogUtil.dismissDialog(store.pickLoadingDialog)
        }
    }
}
