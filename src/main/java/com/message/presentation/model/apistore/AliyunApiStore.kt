/*
 * Uploads local files to Alibaba Cloud OSS using temporary STS credentials fetched from the app's
 * backend, and reports progress and results to callers keyed by an integer id. A caller registers
 * callbacks with observeProgress and observeResult, calls refreshToken so a token is cached, then
 * calls uploadOOSFileAction. That upload routes its progress and outcome through doNotifyProgress
 * and doNext to the callbacks registered under the same id. All callers share one instance, so the
 * cached token and both callback maps are common to every upload.
 */
package com.message.presentation.model.apistore

import android.util.Log
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.message.presentation.app.PresentationApp
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LAliyunToken
import com.message.presentation.util.DateUtil
import com.message.presentation.view.toast.ToastUtils
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class AliyunApiStore private constructor() {

    private val TAG = "AliyunApiStore"

    // ----------- 请求api接口服务 ------------
    interface AliyunApi {
        /**
         * Retrofit endpoint that returns STS credentials wrapped in BaseResponse; it is awaited
         * inside refreshToken.
         */
        @GET("/user/common/refresh/stsToken")
        fun aliyunToken(): Deferred<BaseResponse<LAliyunToken>>
    }

    /**
     * Holds the last token from a successful refresh and stays null until one succeeds;
     * uploadOOSFileAction reads it without a null check, so a refresh must have succeeded first.
     */
    private var cachedToken: LAliyunToken? = null

    // 观察者的对象字典
    private val subjectMap = HashMap<Int, (Triple<Boolean, OssObjectState, String>) -> Unit>() //key = selfId, value = 上传回调

    // 进度处理对象字典
    private val progressSubject = HashMap<Int, (Pair<OssObjectState, Float>) -> Unit>() //key = selfId, value = 进度回调

    /**
     * Service proxy built from the shared Retrofit instance on first access, not at construction.
     */
    private val aliyunService by lazy {
        (ApiManager.instance.getRetrofit().create(AliyunApi::class.java))
    }

    companion object {
        /**
         * The single shared instance; the constructor is private and create returns this same
         * object.
         */
        val aliyunApi = AliyunApiStore()
        fun create(): AliyunApiStore = aliyunApi
        const val OSS_TYPE_VIDEO = 1    // 视频
        const val OSS_TYPE_IMAGE = 2    // 图片
        const val OSS_TYPE_PORTRAIT = 3 // 头像
        const val OSS_TYPE_GROUP = 4    // 群组
        const val OSS_TYPE_AUDIO = 5    // 音频
        const val OSS_TYPE_RESOURCE = 6 // 资源
        const val OSS_TYPE_FILE = 7     // 文件
        const val OSS_TYPE_LOG = 8      // 日志
        const val OSS_TYPE_REPORT = 9   // 报告
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class OssType

    /**
     * 注册一个任务进度观察者
     *
     * @param selfId Int 观察者的hashcode
     * @param observer 进度回调
     */
    fun observeProgress(selfId: Int, observer: (Pair<OssObjectState, Float>) -> Unit) {
        // Stores the progress callback under selfId, replacing any earlier one with the same id;
        // it stays until unRegisterObserve.
        progressSubject[selfId] = observer
    }

    /**
     * 注册一个结果回调观察者
     *
     * @param selfId Int 观察者的下标
     * @param observer 结果回调
     */
    fun observeResult(selfId: Int, observer: (Triple<Boolean, OssObjectState, String>) -> Unit) {
        subjectMap[selfId] = observer
    }

    /**
     * 移除一个观察者的结果回调和进度回调
     * @param selfId Int
     */
    fun unRegisterObserve(selfId: Int) {
        // Removes both callbacks, so later progress and results for this id are silently dropped.
        subjectMap.remove(selfId)
        progressSubject.remove(selfId)
    }


    /**
     * Delivers an upload result (success flag, file object, message) to the callback for selfId,
     * or does nothing when none is registered.
     */
    fun doNext(selfId: Int, tripe: Triple<Boolean, OssObjectState, String>) {
        if (subjectMap.containsKey(selfId)) {
            subjectMap[selfId]!!.invoke(tripe)
        }
    }

    fun doNotifyProgress(selfId: Int, pair: Pair<OssObjectState, Float>) {
        if (progressSubject.containsKey(selfId)) {
            progressSubject[selfId]!!.invoke(pair)
        }
    }


    /**
     * 请求阿里云oss上传token接口
     *
     * @param isShowToast 请求失败时，是否需要显示toast提示，默认为 false：不显示
     * @param callBack Function1<[@ParameterName(name = "token")LAliyunToken], Unit> 获取token后的回调方法
     */
    fun refreshToken(isShowToast: Boolean = false, callBack: (token: LAliyunToken) -> Unit = {}) {
        // 检测是否需要重新获取token
        // 当前时间
        val curTime = System.currentTimeMillis()
        // token 过期时间 默认值0
        val expiration = if (cachedToken != null) DateUtil.parseToMillis(cachedToken!!.expiration, "yyyy-MM-dd'T'HH:mm:ss") else 0L
        // The token counts as alive only if it expires more than 15 seconds from now; with expiry
        // at 12:00:00, a call at 11:59:50 gives 12:00:05, which is not earlier, so a new token is
        // fetched. Without a cached token expiration is 0, so a fetch always happens.
        val isTokenAlive = (cachedToken != null && curTime + 15 * 1000 < expiration)

        if (isTokenAlive) {//缓存 token 处于存活状态 直接当前的token处理
            Log.i("sun_publish", "cachedToken")
            callBack(cachedToken!!)
        } else {//缓存失效 重新获取一次token
            LCoroutine.from {
                Log.i("sun_publish", "refreshToken")
                aliyunService.aliyunToken().await()
            }.succ {
                // A response without content counts as failure; in that case and in the error
                // branch callBack is never invoked, only an optional toast is shown.
                when (it.resultContent == null) {
                    true -> {//返回token失败
                        if (isShowToast) {
                            ToastUtils.makeText("请求失败，请检查网络后重试～", 2).show()
                        }
                    }
                    false -> {//返回token成功
                        cachedToken = it.resultContent
                        callBack(cachedToken!!)
                    }
                }
            }.error { code, errorMsg ->
                if (isShowToast) {
                    ToastUtils.makeText("请求失败，请检查网络后重试～", 2).show()
                }
            }.execute()
        }
    }

    /**
     * 上传文件到阿里云
     *
     * @param selfId Int 上传任务的hashcode
     * @param ossObject OssObjectState 上传的文件对象
     */
    fun uploadOOSFileAction(selfId: Int, ossObject: OssObjectState) {
        LCoroutine.from {
            // Reads the cached STS credentials, from which a fresh OSS client is built for each
            // upload.
            cachedToken!!.run {
                val oss = provideAliOSS(accessKeyId, accessKeySecret, securityToken, endPoint)
                val put = PutObjectRequest(bucketName, ossObject.objectKey, ossObject.localFile).apply {
                    progressCallback = object : OSSProgressCallback<PutObjectRequest> {
                        var lastProgress = 0f
                        override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {
                            // Converts bytes sent into a fraction rounded to two decimals: 333 of
                            // 1000 bytes gives 33.3, rounded to 33, then 0.33.
                            val progress: Float = Math.round(currentSize.toFloat() / totalSize * 100) / 100f
                            Log.i("sun_request", "request = ${request.hashCode()},currentSize = $currentSize,totalSize = $totalSize")
                            Log.i("sun_publish", "ossObject = ${ossObject.hashCode()},onProgress = $progress")
                            // Only strictly larger values are forwarded, so callbacks that round
                            // to the same fraction produce one notification.
                            if (lastProgress < progress) {
                                this@AliyunApiStore.doNotifyProgress(selfId, Pair(ossObject, progress))
                                lastProgress = progress
                            }
                        }
                    }
                }
                // 执行上传事件
                oss.putObject(put)
                "$bucketDomain/${ossObject.objectKey}"
            }
        }.succ {
            Log.i("sun_publish", "pub succ ossUrl = $it")
            // Stores the public URL on the file object before the observer is notified, so the
            // result callback can read ossUrl.
            ossObject.ossUrl = it
            this@AliyunApiStore.doNext(selfId, Triple(true, ossObject, "上传成功"))
        }.error { code, msg ->
            Log.i(TAG, msg)
            Log.i("sun_publish", "pub error msg = $msg")
            // Error code -1 gets the timeout message and any other code the generic failure
            // message; either way the observer receives a false flag with the message.
            if (code == -1) {
                ToastUtils.makeText("上传文件超时，请检查相关网络～").show()
            } else {
                ToastUtils.makeText("上传文件失败，请重新再试～").show()
            }
            this@AliyunApiStore.doNext(selfId, Triple(false, ossObject, msg))
        }.execute(60 * 1000L)
        // Reports 0 progress once the upload has been launched, so observers can show a started
        // state.
        doNotifyProgress(selfId, Pair(ossObject, 0f))
    }


    /**
     * Creates an OSS client bound to the application context, the given endpoint and the STS
     * credentials.
     */
    private fun provideAliOSS(accessKeyId: String, accessKeySecret: String, token: String, encPoint: String): OSS {
        val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, token)
        return OSSClient(PresentationApp.inst().context, encPoint, credentialProvider)
    }


    class InvalidFileException(message: String) : Exception(message)
}
