/*
 * Runs a suspend producer on a background dispatcher, then hands its result to success or error
 * callbacks on a second dispatcher. Callers build a chain with from, fromOn, thenOn, succ and
 * error, and finish it with execute or executeWithNoTimeOut; each of these starts a new
 * GlobalScope job. A BaseResponse with a nonzero statusCode is routed by code: it may show the
 * kicked-out dialog, go to success, or show a toast and go to error. Exceptions that escape the
 * job reach the shared CoroutineExceptionHandler, which may post a fixed error code to the main
 * thread.
 */
package com.message.presentation.components

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.view.toast.ToastUtils
import java.util.Arrays
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import retrofit2.HttpException

/**
 * source is invoked again by every execute call, so executing one instance twice runs the producer
 * twice.
 */
class LCoroutine<T : Any>(var source: suspend CoroutineScope.() -> T) {
    val TAG = "LCoroutine"
    private var mainHandler =
        Handler(Looper.getMainLooper())
    /**
     * By default an error is only logged; error() replaces this.
     */
    private var errorConsumer: (statusCode: Int, resultMsg: String) -> Unit =
        { statusCode: Int, resultMsg: String ->
            Log.e(
                TAG,
                "statusCode = $statusCode, resultMsg = $resultMsg"
            )
        }
    private var succConsumer: (T) -> Unit = { }

    /**
     * Read when the job launches, so fromOn must be called before execute for it to take effect.
     */
    private var fromDispatcher: CoroutineDispatcher = Dispatchers.IO
    private var thenDispatcher: CoroutineDispatcher = Dispatchers.Main

    /**
     * Exceptions from source or from the callbacks end up here, except the timeouts caught inside
     * the launch blocks; this may run on a background thread, hence the post to mainHandler.
     */
    val handler = CoroutineExceptionHandler { coroutineContext, throwable ->
        Log.e(
            TAG,
            "Caught $throwable with suppressed ${Arrays.toString(throwable.suppressed)}"
        )
        if (throwable is HttpException) {
            // An HTTP error only reaches the error callback for status 10401 with a live activity,
            // or when its body cannot be read or parsed
            try {
                // If there is no error body, the !! throws; the empty catch below then lets
                // control fall through to the error callback.
                val error = throwable.response()?.errorBody()!!.string()
                if (StringUtils.isEmpty(error) || JSONObject(error).optInt("statusCode") != 10401) {
                    return@CoroutineExceptionHandler
                }
                val activity = ApiManager.UserSession.getInstance().getCurrentActivity()
                if (activity == null || activity.isFinishing) {
                    return@CoroutineExceptionHandler
                }
            } catch (t: Throwable) {
            }
        }
        // Delivered through the main looper whatever thenDispatcher is set to.
        mainHandler.post {
            errorConsumer(
                36865,
                "请求数据出错，请重新再试"
            )
        }
    }

    companion object {
        fun <T : Any> from(call: suspend CoroutineScope.() -> T): LCoroutine<T> {
            return LCoroutine(call)
        }
    }

    fun onExecuteByIO(call: suspend CoroutineScope.() -> Unit): Job {
        // Runs the given block and not source; failures still go through handler and
        // errorConsumer.
        return GlobalScope.launch(Dispatchers.IO + handler) {
            call()
        }
    }

    fun fromOn(from: CoroutineDispatcher): LCoroutine<T> {
        this.fromDispatcher = from
        return this
    }

    fun thenOn(then: CoroutineDispatcher): LCoroutine<T> {
        this.thenDispatcher = then
        return this
    }

    fun succ(success: (T) -> Unit): LCoroutine<T> {
        this.succConsumer = success
        return this
    }

    /**
     * Same routing as execute, with no time limit and no special case for -60209, so that code
     * gets a toast and goes to error.
     */
    fun executeWithNoTimeOut(): Job = GlobalScope.launch(fromDispatcher + handler) {
        try {
            val result = source.invoke(this)
            withContext(thenDispatcher) {
                if (result == null) {
                    LogManager.error(TAG, "the result is null")
                    errorConsumer(
                        36866,
                        "请求数据出错，请重新再试"
                    )
                    return@withContext
                }
                // Example: statusCode 0 goes to success; 10402 shows the dialog and calls neither
                // callback; -60002 goes to success with the whole response.
                if (result is BaseResponse<*> && result.statusCode != 0) {
                    if (result.statusCode == 10402) {
                        LogManager.error(TAG, "there is other phone use this account")
                        DialogUtil.showKickedOutDialog()
                        return@withContext
                    } else if (result.statusCode == -60002) {
                        succConsumer(result)
                        return@withContext
                    }
                    if (!StringUtils.isEmpty(result.errorMsg)) {
                        ToastUtils.makeToast(result.errorMsg).show()
                    }
                    LogManager.error(
                        TAG,
                        "code = ${result.statusCode}, msg = ${result.resultMsg}"
                    )
                    // Reached for any other nonzero code, after the optional toast.
                    errorConsumer.invoke(
                        result.statusCode,
                        result.resultMsg + ""
                    )
                    return@withContext
                }
                succConsumer.invoke(result)
            }
        } catch (e: TimeoutCancellationException) {
            e.printStackTrace()
            LogManager.error(TAG, "request timeout")
            withContext(thenDispatcher) {
                errorConsumer.invoke(-1, "请检查网络后重新再试～")
            }
        }
    }

    /**
     * The limit covers both the producer and the delivery inside withContext, so a slow callback
     * counts toward it. Example: with timeout 5000, a source that takes 6000 ms is cancelled and
     * error receives -1.
     */
    fun execute(timeout: Long = 30000): Job {
        return GlobalScope.launch(fromDispatcher + handler) {
            try {
                return@launch withTimeout(timeout) {
                    val result = source.invoke(this)
                    withContext(thenDispatcher) {
                        if (result == null) {
                            LogManager.error(TAG, "the result is null")
                            errorConsumer(
                                36866,
                                "请求数据出错，请重新再试"
                            )
                            return@withContext
                        }
                        if (result is BaseResponse<*> && result.statusCode != 0) {
                            if (result.statusCode == 10402) {
                                LogManager.error(TAG, "there is other phone use this account")
                                DialogUtil.showKickedOutDialog()
                                return@withContext
                            } else if (result.statusCode == -60002) {
                                succConsumer(result)
                                return@withContext
                            } else if (result.statusCode == -60209) {
                                // 这种就不要弹吐司了，弹窗里面有反馈
                                succConsumer(result)
                                return@withContext
                            }
                            // The toast uses errorMsg, but the error callback gets resultMsg, so
                            // the two texts can differ.
                            if (!StringUtils.isEmpty(result.errorMsg)) {
                                ToastUtils.makeToast(result.errorMsg).show()
                            }
                            LogManager.error(
                                TAG,
                                "code = ${result.statusCode}, msg = ${result.resultMsg}"
                            )
                            errorConsumer.invoke(
                                result.statusCode,
                                result.resultMsg + ""
                            )
                            return@withContext
                        }
                        succConsumer.invoke(result)
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // Caught here so a timeout reaches error with code -1 instead of the handler. Only
                // the withTimeout block is cancelled, not the outer job, so the following
                // withContext still runs.
                e.printStackTrace()
                LogManager.error(TAG, "request timeout")
                withContext(thenDispatcher) {
                    errorConsumer.invoke(-1, "请检查网络后重新再试～")
                }
            }
        }
    }

    /**
     * Replaces the logging default; this callback gets nonzero response codes, -1 on timeout, and
     * the fixed codes used by handler and for a null result.
     */
    fun error(error: (statusCode: Int, resultMsg: String) -> Unit): LCoroutine<T> {
        errorConsumer = error
        return this
    }


}
