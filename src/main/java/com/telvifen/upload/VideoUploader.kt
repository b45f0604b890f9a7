/*
 * Uploads a batch of cover-and-video pairs through AliyunApiStore and turns its per-file callbacks
 * into one state stream and one percentage. Each pair lives in a wrapper whose two OssObjectState
 * entries carry the wrapper's list position as their index, and both callbacks use that index to
 * find the wrapper. Callers register observers, add pairs, then call startUpload. When both files
 * of a pair succeed, release info is stored under its index for getReleaseInfo. onDestroy clears
 * the callbacks and unregisters the observer id.
 */
package com.telvifen.upload

import android.util.SparseArray
import com.message.presentation.components.LogManager
import com.message.presentation.model.apistore.AliyunApiStore
import com.message.presentation.model.apistore.OssObjectState
import com.message.presentation.model.beans.MediaInfo
import com.message.presentation.model.response.LReleaseVideoInfo

class VideoUploader(private var observerId: Int) {

    companion object {
        const val STATE_START = 1
        const val STATE_SUCCESS = 2
        const val STATE_FAILED = 3
    }

    private val aliyunApiStore: AliyunApiStore = AliyunApiStore.create()

    private var stateSubject: (Int) -> Unit = {}
    private var progressSubject: (Int) -> Unit = {}
    private val uploadFilesStates: ArrayList<UploadWrapper> = ArrayList()
    private val resultVideoInfo: SparseArray<LReleaseVideoInfo> = SparseArray()

    init {
        // A null object or negative index reports failure at once. A true flag with a successful
        // object marks one half of its wrapper. A false flag reports failure, and a true flag with
        // an unsuccessful object does nothing.
        aliyunApiStore.observeResult(observerId) { resultPair ->
            if (resultPair.second == null
                    || resultPair.second!!.index < 0) {
                stateSubject(STATE_FAILED)
                return@observeResult
            }
            val resultObject = resultPair.second
            if (resultPair.first
                    && resultObject != null && resultObject.isSuccess) {
                // Results arriving after reset find no entry at their index and are dropped.
                if (resultObject.index >= uploadFilesStates.size) {
                    return@observeResult
                }
                val wrapper = uploadFilesStates[resultObject.index]
                if (resultObject.isImage) {
                    wrapper.setCoverSuccess()
                } else if (resultObject.isVideo) {
                    wrapper.setVideoSuccess()
                }
                if (wrapper.isSuccess()) {
                    saveResultInfo(wrapper.videoState.objectKey ?: "",
                            wrapper.videoState.ossUrl ?: "",
                            wrapper.coverState.ossUrl ?: "",
                            resultObject.index,
                            wrapper.mediaInfo)
                }
                // STATE_SUCCESS is sent only once every wrapper has both its cover bit and its
                // video bit set.
                val isAllSuccess = uploadFilesStates.all { it.isSuccess() }
                if (isAllSuccess) {
                    LogManager.info("sun_publish", "STATE_SUCCESS")
                    stateSubject(STATE_SUCCESS)
                }
            } else if (!resultPair.first) {
                stateSubject(STATE_FAILED)
            }
        }
        aliyunApiStore.observeProgress(observerId) {
            // Progress for an unknown index is treated as a failure.
            if (it.first == null || it.first!!.index < 0) {
                stateSubject(STATE_FAILED)
                return@observeProgress
            }
            if (it.first!!.index >= uploadFilesStates.size) {
                stateSubject(STATE_FAILED)
                return@observeProgress
            }
            uploadFilesStates[it.first!!.index].setProgress(it.first!!.type, it.second)
            var result = 0
            // This is integer division, so each wrapper gets an equal whole-number share. For
            // example, 3 wrappers get 33 each, and the total can reach 99.
            val wrapperTimes = (100 / uploadFilesStates.size).toFloat()
            uploadFilesStates.forEach {
                // A finished wrapper adds its full share, and any other adds its weighted progress
                // times the share, truncated. A totalProgress of 0.5 with a share of 33 adds 16.
                result += if (it.isSuccess()) wrapperTimes.toInt() else (it.totalProgress * wrapperTimes).toInt()
            }
            progressSubject(result)
        }
    }

    fun setProgressSubject(progressCallBack: (Int) -> Unit) {
        progressSubject = progressCallBack
    }

    fun observeState(observer: (Int) -> Unit) {
        stateSubject = observer
    }

    // Upload type 2 is the cover image, 1 is the video
    @Throws(AliyunApiStore.InvalidFileException::class)
    fun addUpdateData(coverPath: String, videoPath: String, mediaInfo: MediaInfo, index: Int) {
        val uploadUpdata = OssObjectState(coverPath, 2)
        uploadUpdata.index = index
        val updataVideo = OssObjectState(videoPath, 1)
        updataVideo.index = index
        // The index should equal this wrapper's position in the list, since callbacks look
        // wrappers up by position.
        val wrapper = UploadWrapper(uploadUpdata, updataVideo, mediaInfo)
        uploadFilesStates.add(wrapper)
    }

    fun removeIndex(index: Int) {
        // The wrappers after the removed one are renumbered so their tags still match their
        // positions. Removing 1 from three wrappers turns the old index 2 into 1.
        uploadFilesStates.removeAt(index)
        for (i in index until uploadFilesStates.size) {
            uploadFilesStates[i].coverState.index = i
            uploadFilesStates[i].videoState.index = i
        }
    }

    fun startUpload() {
        // With nothing queued, no state is emitted at all.
        if (uploadFilesStates.isEmpty()) {
            return
        }
        resultVideoInfo.clear()
        // Uploads start only inside the token refresh callback, and any half that has already
        // succeeded is skipped.
        aliyunApiStore.refreshToken {
            uploadFilesStates.forEach {
                if (!it.isVideoSuccess()) {
                    aliyunApiStore.uploadOOSFileAction(observerId, it.videoState)
                }
                if (!it.isCoverSuccess()) {
                    aliyunApiStore.uploadOOSFileAction(observerId, it.coverState)
                }
            }
        }
        // STATE_START is sent after the refresh is requested, not from inside its callback.
        stateSubject(STATE_START)
    }

    fun reset() {
        // Only the wrappers are cleared. Stored release info and the observers stay.
        uploadFilesStates.clear()
    }

    fun getReleaseInfo(): SparseArray<LReleaseVideoInfo> {
        // This returns the live array, keyed by wrapper index.
        return resultVideoInfo
    }

    private fun saveResultInfo(videoPath: String,
                               videoUrl: String,
                               videoImg: String,
                               index: Int,
                               info: MediaInfo) {
        val releaseInfo = LReleaseVideoInfo()
        releaseInfo.videoPath = videoPath
        releaseInfo.videoUrl = videoUrl
        releaseInfo.videoWidth = info.mediaWidth
        releaseInfo.videoHeight = info.mediaHeight
        releaseInfo.videoImg = videoImg
        releaseInfo.duration = info.duration
        resultVideoInfo.put(index, releaseInfo)
    }

    fun onDestroy() {
        stateSubject = {}
        progressSubject = {}
        aliyunApiStore.unRegisterObserve(observerId)
    }

    /**
     * Holds one cover and one video upload, with their progress and completion bits.
     */
    private class UploadWrapper(var coverState: OssObjectState,
                                var videoState: OssObjectState,
                                var mediaInfo: MediaInfo) {
        var coverProgress = 0f   //0-1
        var videoProgress = 0f

        // Bit 0: cover uploaded, bit 1: video uploaded
        var indicate = 0b0000
        val totalProgress: Float
            get() {
                // Progress is weighted by file size. With cover 100 at 1.0 and video 900 at 0.5,
                // the result is 550/1000 = 0.55.
                return (coverProgress * coverState.size + videoState.size * videoProgress) / (coverState.size + videoState.size)
            }

        fun isSuccess() = indicate == 0b0011

        fun isVideoSuccess() = indicate and 0b0010 != 0

        fun isCoverSuccess() = indicate and 0b0001 != 0

        fun setProgress(type: Int, progress: Float) {
            // Any type other than 1 is recorded as cover progress.
            if (type == 1) {
                videoProgress = progress
            } else {
                coverProgress = progress
            }
        }

        fun setCoverSuccess() {
            indicate = indicate or 0b01
        }

        fun setVideoSuccess() {
            indicate = indicate or 0b10
        }
    }
}
