/*
 * Uploads a batch of local images through AliyunApiStore and reports a batch state and a combined
 * percentage to two caller callbacks. Callers queue images with addUpdateData, can drop some with
 * removeIndex, then call startUpload. The store's result and progress events are registered under
 * observerId at construction and routed back to list entries by each state's index. Each
 * successful image adds its URL and dimensions to a SparseArray read through getReleaseInfo, and
 * onDestroy detaches the callbacks and the store observer.
 */
package com.telvifen.upload

import android.util.SparseArray
import com.message.presentation.model.apistore.AliyunApiStore
import com.message.presentation.model.apistore.OssObjectState
import com.message.presentation.model.beans.MediaInfo
import com.message.presentation.model.response.LPublishImageInfo

class ImageUploader(private var observerId: Int) {
    /**
     * Batch states passed to the callback set with observeState.
     */
    companion object {
        const val STATE_START = 1
        const val STATE_SUCCESS = 2
        const val STATE_FAILED = 3
    }

    // 多张上传
    private val aliyunApiStore = AliyunApiStore.create()

    /**
     * Receives the STATE_ codes; it is set by observeState, not by setProgressSubject.
     */
    private var progressSubject: (Int) -> Unit = {}

    /**
     * Receives the combined percentage; it is set by setProgressSubject.
     */
    private var stateSubject: (Int) -> Unit = {}

    /**
     * An entry's position must equal its state's index, because both observers look entries up by
     * that index.
     */
    private val uploadImagesStates = ArrayList<UploadWrapper>()

    // 结果ImageInfo
    private val resultImageInfo = SparseArray<LPublishImageInfo>()


    init {
        // A missing state or a negative index falls through to STATE_FAILED below.
        aliyunApiStore.observeResult(observerId) { resultMap ->
            resultMap.second?.run {
                if (index >= 0) {
                    if (resultMap.first && isSuccess && null != this) {
                        // A successful result whose index is past the end of the list is ignored,
                        // and no callback is sent.
                        if (index >= uploadImagesStates.size) return@observeResult
                        uploadImagesStates[this.index].run {
                            // isImage and index here come from the result state, since
                            // UploadWrapper declares neither.
                            if (isImage) {
                                setSuccess(true)
                                savePublishInfo(getImageState().ossUrl ?: "", index, getMediaInfo())
                                // STATE_SUCCESS is sent only once every queued entry is marked
                                // successful, so with three images it fires on the third success.
                                if (uploadImagesStates.all { it.isSuccess() }) {
                                    progressSubject(STATE_SUCCESS);
                                }
                            }
                        }

                        return@observeResult
                    }
                    // A result with first true but an unsuccessful state sends nothing.
                    if (!resultMap.first) {
                        progressSubject(STATE_FAILED)
                    }

                    return@observeResult
                }
            }
            progressSubject(STATE_FAILED)
        }
        aliyunApiStore.observeProgress(observerId) { progress ->
            progress.first?.run {
                if (index >= 0 && index < uploadImagesStates.size) {
                    val images = uploadImagesStates
                    uploadImagesStates[index].setProgress(progress.second)
                    var total = 0
                    // 每张图片在总进度中所占的份额
                    val item = (100 / images.size).toFloat()
                    images.forEach {
                        if (it.isSuccess()) {
                            total += item.toInt()
                        } else {
                            // An unfinished entry adds its progress times the share, truncated, so
                            // with three images a progress of 0.5 adds 16.
                            total += (it.getTotalProgress() * item).toInt()

                        }
                    }
                    stateSubject(total)
                    return@observeProgress
                }
            }
            // Reached when the progress event has no state or its index is outside the list.
            progressSubject(STATE_FAILED)
        }
    }

    fun setProgressSubject(progressCallBack: (Int) -> Unit) {
        stateSubject = progressCallBack
    }

    fun observeState(observer: (Int) -> Unit) {
        progressSubject = observer
    }


    /***
     * 添加等待更新的image
     */
    @Throws(AliyunApiStore.InvalidFileException::class)
    fun addUpdateData(imagePath: String, mediaInfo: MediaInfo,index:Int) {
        val addItems = OssObjectState(imagePath, 2)
            .apply {
                // The caller's index is stored unchanged; removeIndex later renumbers the entries
                // after a removed one.
                this.index = index
            }
        uploadImagesStates.add(UploadWrapper(addItems, mediaInfo))
    }

    /**
     * 删除上传
     * @param index
     */
    fun removeIndex(index: Int){
        // Later items move down one position, and their stored index follows the new position.
        uploadImagesStates.removeAt(index)
        for (i in index until uploadImagesStates.size) {
            uploadImagesStates[i].getImageState().index = i
        }
    }


    /**
     * 开始上传
     */
    fun startUpload() {
        // With nothing queued, no upload is requested and no STATE_START is sent.
        if (uploadImagesStates.isEmpty()) return
        // Results from an earlier run are dropped here, but the success flags on entries are not
        // reset.
        resultImageInfo.clear()
        // Uploads are requested only inside the token refresh callback, while STATE_START below is
        // sent right after refreshToken is called.
        aliyunApiStore.refreshToken {
            for (index in uploadImagesStates) {
                aliyunApiStore.uploadOOSFileAction(observerId, index.getImageState())
            }
        }
        progressSubject(STATE_START)
    }

    /**
     * 重置上传信息
     */
    fun reset(){
        // Only the queue is cleared; saved release info stays until the next startUpload.
        uploadImagesStates.clear()
    }

    /*****
     * 获取发布需要的resultImage
     * @return
     */
    fun getReleaseInfo(): SparseArray<LPublishImageInfo> {
        // Returns the same map the result observer fills, keyed by image index.
        return resultImageInfo
    }

    /**
     * 保存发布需要的信息
     */
    private fun savePublishInfo(
        imgUrl: String,
        index: Int,
        mediaInfo: MediaInfo
    ) {
        LPublishImageInfo().apply {
            imgWidth = mediaInfo.mediaWidth
            imgHeight = mediaInfo.mediaHeight
            this.imgUrl = imgUrl
            // A later success with the same index replaces the earlier entry.
            resultImageInfo.put(index, this)
        }

    }

    /**
     * 重置信息
     */
    fun onDestroy() {
        // No-op lambdas keep late store events from reaching released callers.
        progressSubject = {}
        stateSubject = {}
        aliyunApiStore.unRegisterObserve(observerId)
    }


    /**
     * 上传包装类
     */
    inner class UploadWrapper(
        private var imageState: OssObjectState,
        private var mediaInfo: MediaInfo
    ) {
        // 是否上传成功
        private var success = false

        // 上传进度
        private var progress = 0f

        // 总进度
        private var totalProgress = 0f

        /**
         * settle image item
         */
        fun setImageState(imageState: OssObjectState) {
            this.imageState = imageState
        }

        /**
         * settle media item
         */
        fun setMediaInfo(mediaInfo: MediaInfo) {
            this.mediaInfo = mediaInfo
        }

        /**
         * get image state
         */
        fun getImageState(): OssObjectState {
            return imageState
        }

        /**
         * get ImageInfo
         */
        fun getMediaInfo(): MediaInfo {
            return mediaInfo
        }


        /**
         * settle success complete
         */
        fun setSuccess(success: Boolean) {
            // Set from the result observer and read for the all-done check, where a finished entry
            // also gets its full share of the percentage.
            this.success = success
        }

        /**
         * is upload image complete
         */
        fun isSuccess(): Boolean {
            return success
        }

        /**
         * 设置进度
         */

        fun setProgress(progress: Float) {
            // Written by the progress observer with the store's value before the total is
            // recomputed.
            this.progress = progress
        }

        /**
         * 获取当前上传进度
         */
        fun getProgress() = progress

        /**
         * 设置总进度
         */
        fun setTotalProgress(totalProgress: Float) {
            this.totalProgress = totalProgress
        }

        /**
         * 获取总进度——根据当前上传进度和总大小产生
         */
        fun getTotalProgress() = progress * imageState.size / imageState.size
    }
}
