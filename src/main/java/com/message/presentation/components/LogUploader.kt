/*
 * Uploads a batch of log files through AliyunApiStore and reports overall state and percentage to
 * one state callback and one progress callback. Files are queued with addUpdateData, then
 * startUpload refreshes the token and sends every queued file. Results and progress come back
 * through listeners registered in init under this object's hashCode. Each success marks its
 * wrapper and stores its ossUrl, and STATE_SUCCESS fires once all wrappers are marked. onDestroy
 * drops both callbacks and unregisters the listeners.
 */
package com.message.presentation.components

import android.util.SparseArray
import androidx.lifecycle.LifecycleOwner
import com.message.presentation.model.apistore.AliyunApiStore
import com.message.presentation.model.apistore.OssObjectState

/**
 * 上报日志封装
 */
internal class LogUploader(lifecycleOwner: LifecycleOwner) {
    companion object {
        const val STATE_START = 1
        const val STATE_SUCCESS = 2
        const val STATE_FAILED = 3
    }

    private val aliyunApiStore = AliyunApiStore.create()
    private var stateSubject: (state: Int) -> Unit = { }
    private var progressSubject: (progress: Int) -> Unit = { }

    private val uploadFilesStates = arrayListOf<UploadFilesWrapper>()

    /**
     * Keyed by each file's own index from addUpdateData, not by its position in the queue.
     */
    val releaseLogUrls = SparseArray<String>()

    init {
        // 设置上传文件监听
        aliyunApiStore.observeResult(this.hashCode()) {
            // A missing state or a negative index counts as a failure of the whole batch.
            if (it.second == null || it.second!!.index < 0) {
                stateSubject(STATE_FAILED)
                return@observeResult
            }
            if (it.first && it.second!!.isSuccess) {   // 上传成功
                // The reported index is used directly as a position in uploadFilesStates, so a
                // success outside that range is ignored.
                if (it.second!!.index >= uploadFilesStates.size) {
                    return@observeResult
                }
                val item = uploadFilesStates[it.second!!.index]
                item.isSuccess = true

                // 记录上传成功的文件地址
                releaseLogUrls.put(item.logState.index, item.logState.ossUrl)

                val b = uploadFilesStates.all { it.isSuccess }   // 判断是否上传的所有的文件
                if (b) stateSubject(STATE_SUCCESS)
            } else if (!it.first) {
                stateSubject(STATE_FAILED)
            }
        }

        // 设置上传文件进度监听
        aliyunApiStore.observeProgress(this.hashCode()) {
            // This range check also keeps list.size nonzero for the division below.
            if (it.first == null || it.first!!.index < 0 || it.first!!.index >= uploadFilesStates.size) {
                stateSubject(STATE_FAILED)
                return@observeProgress
            }
            val item = uploadFilesStates[it.first!!.index]
            item.progress = it.second

            val list: List<UploadFilesWrapper> = uploadFilesStates
            // 总进度
            var totalProgress = 0
            // The integer division happens before the conversion to float: with 3 files each share
            // is 33, so three finished files add up to 99, not 100.
            val size = (100 / list.size).toFloat()
            for (item in list) {
                // For example, an unfinished file with progress 0.5 adds (33 * 0.5).toInt() = 16.
                totalProgress += if (item.isSuccess) size.toInt() else (size * item.totalProgress).toInt()
            }

            progressSubject(totalProgress)
        }
    }

    fun setProgressSubject(progressCallBack: (progress: Int) -> Unit) {
        progressSubject = progressCallBack
    }

    fun observeState(observer: (state: Int) -> Unit) {
        stateSubject = observer
    }

    @Throws(AliyunApiStore.InvalidFileException::class)
    fun addUpdateData(filePath: String, index: Int, type: Int) {
        val bean = OssObjectState(filePath, type)
        bean.index = index
        uploadFilesStates.add(UploadFilesWrapper(bean))
    }

    fun reset() {
        // Only the wrappers are dropped; releaseLogUrls keeps its earlier entries.
        uploadFilesStates.clear()
    }

    /**
     * 开始上传
     */
    fun startUpload() {
        if (uploadFilesStates.isEmpty()) {
            stateSubject(STATE_FAILED)
            return
        }
        // The files are sent only from inside the token refresh callback.
        aliyunApiStore.refreshToken {
            uploadFilesStates.forEach {
                aliyunApiStore.uploadOOSFileAction(this.hashCode(), it.logState)
            }
        }
        // This is sent right after the refresh is requested, before any file has been uploaded.
        stateSubject(STATE_START)
    }

    fun onDestroy() {
        stateSubject = { }
        progressSubject = { }
        aliyunApiStore.unRegisterObserve(this.hashCode())
    }

    inner class UploadFilesWrapper(var logState: OssObjectState) {
        var isSuccess = false
        var progress = 0f

        var totalProgress: Float = 0f
            get() = progress * logState.size / logState.size
    }
}
