/*
 * Shows a retry-progress toast, then waits two seconds on the IO dispatcher and runs the callback
 * on the main thread.
 */
package com.telvifen.features.home.manager

import com.message.presentation.util.CoroutineLauncher
import com.message.presentation.view.toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class RetryGoodsInfoLambda(
    private val homeManager: HomeManager,
    private val callback: () -> Unit
) : Function0<Unit> {

    override fun invoke() {
        showToastAndRetry()
    }

    fun showToastAndRetry() {
        // The goods-info retry count is only read here, never changed; for example, a count of 2
        // shows 2/3.
        ToastUtils.makeToast(
            "尝试重新请求资源：正在请求.. ${homeManager.retryGoodsInfoCount}/3 ",
            3
        ).show()

        CoroutineLauncher.onExecuteByIO {
            delay(2 * 1000L)
            withContext(Dispatchers.Main) {
                callback()
            }
        }
    }
}
