/*
 * Transcodes a picked video into a size-limited H.264/AAC file with ffmpeg and also saves a
 * first-frame thumbnail for it. startTransCorder stores the MediaInfo, shows a toast and a loading
 * dialog, then calls transCorderMedia, which runs the work in an LCoroutine block. The fitted size
 * is written back into the shared mediaInfo, or mediaInfo is set to null on failure. The success
 * callback closes the dialog and, only for a result of 1, notifies observers registered through
 * observeClipeSuccess.
 */
package com.message.presentation.general

import android.content.Context
import android.media.MediaMetadataRetriever
import android.view.Gravity

import androidx.annotation.NonNull

import com.peltelor.huluamedia.VideoProbe
import com.peltelor.huluamedia.cmd.FFMpegCmd
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LCoroutine
import com.message.presentation.components.LogManager
import com.message.presentation.model.beans.MediaInfo
import com.message.presentation.util.BitmapUtils
import com.message.presentation.util.DateUtil
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FileNameUtils
import com.message.presentation.util.FileUtils
import com.message.presentation.util.MathUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils

class VideoTransCoder(
    var context: Context,
    var highClear: Boolean
) {

    /**
     * These starting values are always replaced in init, which picks the limits from highClear.
     */
    private var maxWidth = 576

    private var maxHeight = 1024

    private var coverSize = 240

    init {
        if (highClear) {
            /** 高清720p **/
            maxWidth = 720
            maxHeight = 1280
            coverSize = 1080
        } else {
            /** 普清 **/
            maxWidth = 576
            maxHeight = 1024
            // In standard mode coverSize is a pixel value converted from 240dp, while high-clear
            // mode uses a fixed 1080.
            coverSize = DensityUtils.dpToPx(240f)
        }
    }

    /**
     * This state is shared between the calls: startTransCorder sets it, and transCorderMedia reads
     * it, updates its size and sets it to null on any failure.
     */
    private var mediaInfo: MediaInfo? = null
    private val logTag = "ClippingVideo"
    private val successSubject = EventSubject<Int>()
    private var loadingDialog: LoadingDialog? = null

    /**
     * A null info leaves mediaInfo null and returns before the toast or dialog appear.
     */
    fun startTransCorder(info: MediaInfo?) {
        mediaInfo = info
        if (info == null) return
        log("剪裁开始-item:" + DateUtil.getCurrentDateTime())

        ToastUtils.makeText("视频较长，上传需要较长时间，请保持在当前页面不要关闭")
            .setGravity(Gravity.TOP)
            .show()

        // 弹框
        loadingDialog = LoadingDialog(context, "视频处理中...")
        DialogUtil.show(loadingDialog)

        transCorderMedia()
    }

    /**
     * The observer receives 1 only after ffmpeg returns 0 and no exception is thrown.
     */
    fun observeClipeSuccess(observer: (Int) -> Unit) {
        successSubject.observe(observer)
    }

    fun transCorderMedia() {
        mediaInfo ?: return

        // The block's value is 1 when mediaInfo is still set after the work and 0 otherwise.
        val taskResult = LCoroutine.from {
            try {
                saveThumbnail(mediaInfo!!)

                /* 原始视频信息 */
                val rotate = VideoProbe.probe(mediaInfo!!.filePath)

                // For a 90 or 270 degree rotation the stored width and height are swapped, so
                // fitSize works on the size as displayed.
                val rotateWidth = if (rotate.rotate == 90 || rotate.rotate == 270)
                    mediaInfo!!.mediaHeight
                else
                    mediaInfo!!.mediaWidth
                val rotateHeight = if (rotate.rotate == 90 || rotate.rotate == 270)
                    mediaInfo!!.mediaWidth
                else
                    mediaInfo!!.mediaHeight

                /* 需要输出的文件宽高 */
                val videoSize = fitSize(rotateWidth, rotateHeight)
                val videoWidth = videoSize.first
                val videoHeight = videoSize.second

                // An extra audio file, when present, is added as a second ffmpeg input.
                val musicParam = if (StringUtils.isEmpty(mediaInfo!!.extAudioPath)) {
                    ""
                } else {
                    " -i ${FFMpegCmd.base64EncodePath(mediaInfo!!.extAudioPath)}"
                }

                // A rotation of 90 gives transpose=2 and 270 gives transpose=1, while 180 only
                // resets the rotate tag. Every other value adds nothing.
                val clipRotate = when (rotate.rotate) {
                    90 -> " -vf transpose=${if (rotate.rotate == 90) 2 else 1}:portrait -metadata:s:v:0 rotate=0 "
                    180 -> " -metadata:s:v:0 rotate=0 "
                    270 -> " -vf transpose=${if (rotate.rotate == 90) 2 else 1}:portrait -metadata:s:v:0 rotate=0 "
                    else -> ""
                }

                // The output is capped at 60 seconds and encoded with CRF 20 and the superfast
                // preset at the source frame rate. Input paths go through base64EncodePath.
                var cmd = "ffmpeg -y -i ${FFMpegCmd.base64EncodePath(mediaInfo!!.filePath)}" +
                        "$musicParam" +
                        " -s $videoWidth" + ":" + "$videoHeight" +
                        " -c:v libx264 -c:a aac -t ${60} -preset superfast" +
                        " -crf ${20} " +
                        " -r ${rotate.frameRate} -pix_fmt yuv420p " +
                        "$clipRotate" +
                        mediaInfo!!.outputPath

                val rsp = FFMpegCmd.ffmpegMainRun(cmd)
                // An ffmpeg return code of 0 means success, so the fitted dimensions replace the
                // original ones.
                if (rsp == 0) {
                    mediaInfo!!.mediaWidth = videoWidth
                    mediaInfo!!.mediaHeight = videoHeight
                } else {
                    // todo 转码失败
                    mediaInfo = null
                }
            } catch (e: Exception) {
                log("err：${e.message}")
                mediaInfo = null
            }
            if (mediaInfo == null) 0 else 1
        }

        // The dialog is closed in both cases, before either emitting success or showing the
        // failure toast.
        taskResult.succ { res ->
            DialogUtil.dismiss(loadingDialog)
            if (res == 1){
            log("全部剪裁完成，开始上传:" + DateUtil.getCurrentDateTime())
            successSubject.onNext(1)
            }else {
                ToastUtils.makeText("发布失败").show()
            }
        }
            .execute()
    }

    /**
     * 视频按比例缩放到对应 最大宽/高
     */
    @NonNull
    private fun fitSize(_width: Int, _height: Int): Pair<Int, Int> {
        var width = _width
        var height = _height
        val ratio = width.toFloat() / height.toFloat()
        val maxInstanceRatio = maxWidth.toFloat() / maxHeight.toFloat()
        // Example in standard mode: 1080x1920 gives a ratio of 0.5625, which equals the limit
        // ratio, so width is capped at 576 and height becomes 576/0.5625 = 1024.
        if (ratio >= maxInstanceRatio) {
            if (width > maxWidth) {
                width = maxWidth
                height = (width / ratio).toInt()
            }
        } else {
            if (height > maxHeight) {
                height = maxHeight
                width = (height * ratio).toInt()
            }
        }

        // Both sides go through MathUtil.alignUp with 4, so they can differ slightly from the
        // capped values.
        return Pair(MathUtil.alignUp(width, 4), MathUtil.alignUp(height, 4))
    }

    /**
     * 截取视频首帧并且按比例缩放到对应 最大宽/高
     */
    private fun saveThumbnail(media: MediaInfo) {
        // Any exception here is swallowed, so a failed thumbnail leaves thumbnailPath unchanged
        // and does not stop the transcode.
        try {
            val retr = MediaMetadataRetriever()
            retr.setDataSource(media.filePath)
            var bitmap = retr.getFrameAtTime(0)
            val width = bitmap.width.toFloat()
            val height = bitmap.height.toFloat()
            // The factor is the longer side divided by coverSize.
            bitmap = BitmapUtils.scaleByFactor(
                bitmap,
                if (width > height) width / coverSize else height / coverSize
            )

            val path = FileUtils.getTempFile("${FileNameUtils.generateName()}.jpg").absolutePath
            // thumbnailPath is only assigned when the JPEG is saved successfully.
            if (BitmapUtils.saveBitmap(bitmap, path, "")) {
                media.thumbnailPath = path
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Each message gets the current time in milliseconds appended.
     */
    private fun log(msg: String) {
        LogManager.debug(logTag, "$msg time: ${DateUtil.getCurrentDateTimeMillis()}")
    }
}
