/*
 * Queues files for upload through an AliyunApiStore, tracks each file's success and progress, and
 * reports overall state and percentage to one state callback and one progress callback. Files are
 * added with addUpdateData, then startUpload refreshes the token and uploads every queued file
 * under this instance's hashCode. Observers registered in init match each report back to a queued
 * file by its index.
 */
package com.telvifen.upload

import android.util.SparseArray
import com.message.presentation.model.apistore.AliyunApiStore
import com.message.presentation.model.apistore.OssObjectState

class FileUploader(private var hashCode: Int) {

    companion object {
        /**
         * 开始上传文件
         */
        const val STATE_START = 1

        /**
         * 上传成功
         */
        const val STATE_SUCCESS = 2

        /**
         * 上传失败
         */
        const val STATE_FAILED = 3
    }


    private val aliyunApiStore = AliyunApiStore.create()

    private var stateSubject: (Int) -> Unit = {}
    private var progressSubject: (Int) -> Unit = {}

    private val uploadFilesStates = arrayListOf<UploadFilesWrapper>()

    /*存储所有上传完成文件的地址*/
    private val resultUrl = SparseArray<String>()

    init {

        aliyunApiStore.observeResult(hashCode) {

            // A result without a non-negative index fails the whole batch.
            if (it.second?.index == null || it.second!!.index!! < 0) {
                stateSubject.invoke(STATE_FAILED)
                return@observeResult
            }

            if (it.first && it.second!!.isSuccess) {

                // The reported index is used as a position in uploadFilesStates, so it only lines
                // up when callers pass indices 0, 1, 2 in the order they add files.
                if (it.second!!.index!! < uploadFilesStates.size) {

                    // 记录上传成功信息
                    uploadFilesStates[it.second!!.index!!].apply {
                        isSuccess = true
                        // URLs are keyed by the index the caller gave, not by queue position.
                        resultUrl.put(audioState.index, audioState.ossUrl)
                    }

                    // 判断是不是全部上传成功
                    var isAllSuccess = true
                    uploadFilesStates.forEach { states ->
                        if (!states.isSuccess) isAllSuccess = false
                    }

                    if (isAllSuccess) {
                        stateSubject.invoke(STATE_SUCCESS)
                    }
                    return@observeResult
                }
            }

            // A result whose first flag is true but which fails the checks above sends no state at
            // all.
            if (!it.first) stateSubject.invoke(STATE_FAILED)

        }

        // 观察上传进度
        aliyunApiStore.observeProgress(hashCode) {

            val transporter = it.first
            val progressPercent = it.second

            if (transporter?.index == null || transporter.index!! < 0 || transporter.index!! >= uploadFilesStates.size) {
                stateSubject.invoke(STATE_FAILED)
                return@observeProgress
            }

            uploadFilesStates[transporter.index!!].progress = progressPercent.toFloat()

            val allUrl = 100
            // Integer division gives each file an equal share: with 3 files the share is 33, so
            // full completion reports 99.
            val progressAvg = allUrl / uploadFilesStates.size

            var progressTotal = 0

            uploadFilesStates.forEach { states ->
                if (states.isSuccess) {
                    progressTotal += progressAvg
                    return@forEach
                }
                // A finished file adds its whole share; any other file adds its share times its
                // stored progress value.
                progressTotal += (progressAvg * states.progress).toInt()
            }

            progressSubject.invoke(progressTotal)
        }
    }

    fun setProgressSubject(progressCallBack: (Int) -> Unit) {
        progressSubject = progressCallBack
    }

    /**
     * Returns the live map, so later successes appear in it without another call.
     */
    fun getReleaseUrls(): SparseArray<String> {
        return resultUrl
    }

    fun observeState(observer: (Int) -> Unit) {
        stateSubject = observer
    }

    /**
     * @param filePath 文件路径
     * @param index 此文件的序号
     * @param type 上传文件类型
     */
    @Throws(AliyunApiStore.InvalidFileException::class)
    fun addUpdateData(filePath: String, index: Int, type: Int) {

        val newOssObjectState = OssObjectState(filePath, type)
        newOssObjectState.index = index

        uploadFilesStates.add(UploadFilesWrapper(newOssObjectState))
    }

    fun reset() {
        // Clears the queue only; URLs already in resultUrl stay.
        uploadFilesStates.clear()
    }

    fun startUpload() {

        if (uploadFilesStates.isEmpty()) {
            stateSubject.invoke(STATE_FAILED)
            return
        }

        aliyunApiStore.refreshToken {
            uploadFilesStates.forEach { wrapper ->
                aliyunApiStore.uploadOOSFileAction(hashCode, wrapper.audioState)
            }
        }

        // STATE_START is sent once refreshToken has been called, not once the uploads it triggers
        // have begun.
        stateSubject.invoke(STATE_START)
    }

    fun onDestroy() {
        stateSubject = {}
        progressSubject = {}
        // After this call, results and progress from the store no longer reach this instance.
        aliyunApiStore.unRegisterObserve(hashCode)
    }

    /**
     * Pairs an OssObjectState with the success flag and progress value that the observers update
     * and read.
     */
    inner class UploadFilesWrapper(var audioState: OssObjectState) {
        var isSuccess = false    //是否上传成功
        var progress: Float = 0f //上传进度

    }
}
