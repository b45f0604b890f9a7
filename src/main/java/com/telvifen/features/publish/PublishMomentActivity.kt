/*
 * Runs the screen where a user composes and publishes a moment made of text plus, at most, one
 * kind of attachment: images, one recorded audio clip or one video. curStatue holds the current
 * mode, refreshView switches it and restyles the attachment buttons, and the publish button sends
 * the work to the onPublish method for that mode. Media first goes through a local step (image
 * compression, audio conversion or video transcoding), then a lazily built uploader, and the
 * upload's release info feeds publishStore.publishMomentAction. publishStore's result event ends
 * in onPublishSuccess, which removes temporary files, tells the caller through a Messenger and
 * finishes the activity; onDestroy keeps the text as a draft unless publishing succeeded.
 */
package com.telvifen.features.publish

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.features.home.helper.ViewGroupHolder
import com.telvifen.general.App
import com.telvifen.model.apimodels.PublishStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.upload.FileUploader
import com.telvifen.upload.ImageLoader
import com.telvifen.upload.ImageUploader
import com.telvifen.utils.ObserveProgressTask
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.upload.VideoUploader
import com.telvifen.views.GridSpacingItemDecoration
import com.message.presentation.components.LCoroutine
import com.message.presentation.components.LogManager
import com.message.presentation.components.UserSession
import com.message.presentation.features.audio.AudioConverter
import com.message.presentation.features.avtools.XAudioPlayer
import com.message.presentation.features.preview.VideoPreviewActivity
import com.message.presentation.general.BaseActivity
import com.message.presentation.general.VideoTransCoder
import com.message.presentation.model.beans.MediaInfo
import com.message.presentation.model.response.FeedBean
import com.message.presentation.model.response.LHashTagBean
import com.message.presentation.model.response.LPublishMomentRequest
import com.message.presentation.model.response.PublishAudioRequestBean
import com.message.presentation.model.response.PublishVideoRequestBean
import com.message.presentation.components.AppSettingsComponent
import com.message.presentation.util.BitmapUtils
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FileHelper
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.dialog.ProgressDialog
import com.message.presentation.view.toast.ToastUtils
import java.io.File

class PublishMomentActivity : BaseActivity() {

    /**
     * The four SHOW_ values are distinct mode codes compared against curStatue; -1 means no mode
     * has been applied yet.
     */
    companion object {
        val SHOW_VIDEO = 0x4001
        val SHOW_TXT = 0x4002
        val SHOW_IMAGE = 0x4003
        val SHOW_AUDIO = 0x4004

        /**
         * Opens the screen only for a current user whose honorCount is above 0; a null user counts
         * as 0, so it also gets the exam dialog on the top activity and nothing is launched.
         */
        fun go(context: Context, hastTag: LHashTagBean? = null,
               callBack: PublishResultCallBack? = null) {
            val bean = UserSession.userManager().currentUser()
            if ((bean?.honorCount ?: 0) <= 0) {
                val activity = UserSession.activityManager().topActivity()
                activity?.run {
                    DialogUtil.showStartExamDialog(
                        this, "public", "你尚未通过元音新人考试，还不能发布动态",
                        {}, {})
                }
                return
            }
            val intent = Intent(context, PublishMomentActivity::class.java)
            if (hastTag != null) {
                intent.putExtra("ext_hash_tag", hastTag)
            }
            if (callBack != null) {
                // The callback cannot go into an Intent directly, so it is wrapped in a Handler on
                // the main looper and passed as a parcelable Messenger; onPublishSuccess later
                // sends the FeedBean through it and handleMessage runs the callback on the main
                // thread.
                intent.putExtra("ext_messenger", Messenger(
                    object : Handler(Looper.getMainLooper()) {
                        override fun handleMessage(msg: Message) {
                            // A message whose obj is not a FeedBean is dropped without calling the
                            // callback.
                            val result = msg.obj as? FeedBean ?: return
                            callBack.onResult(result)
                        }
                    }
                ))
            }
            ActivityNavigator.launchIntent(context, intent)
        }
    }

    /**
     * Receives the published FeedBean when go was given a callBack; it is called once per
     * successful publish through the Messenger extra.
     */
    interface PublishResultCallBack {
        fun onResult(publishResult: FeedBean)
    }

    /**
     * Grid adapter over publishStore.mediaSelectArrayList; addImgFooter is inserted as a trailing
     * item or removed from it depending on how many images are selected.
     */
    private var mAdapter: ObservableAdapter<MediaInfo>? = null
    private var addImgFooter: PublishAddImageFooter? = null
    private var publishImageDelegate: PublishImageDelegate? = null

    private var mediaPanel: MultiChooseMediaPanel? = null
    private var videoPanel: VideoChoosePanel? = null
    private var audioRecordPanel: PublishAudioPanel? = null

    /**
     * Seconds shown during playback of the recorded clip; it is read by audioPlayProgress and
     * incremented by its observer.
     */
    private var countDown = 0
    /**
     * audioDuration is the recorder's duration divided by 1000 and is used for display, while
     * audioDurationMM keeps the raw value sent with the audio publish request.
     */
    private var audioDuration = 0
    private var audioDurationMM = 0

    private var hashTagBean: LHashTagBean? = null

    /**
     * The chosen video; onPublishVideo sets its outputPath to clipVideoFile before transcoding,
     * and the upload reads that path.
     */
    private var videoMedia: MediaInfo? = null
    private var audioUploader: FileUploader? = null
    private var imgUploader: ImageUploader? = null
    private var videoUploader: VideoUploader? = null

    /**
     * One upload progress dialog shared by the image, audio and video uploaders, created by the
     * first progress callback of whichever upload runs.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Transcoding target, named with the construction time in milliseconds, so each activity
     * instance gets its own file; onPublishSuccess deletes it through videoMedia.outputPath.
     */
    private var clipVideoFile: File = FileHelper.getTempFile("video_" + System.currentTimeMillis() + ".mp4")

    /**
     * Set only in onPublishSuccess; onDestroy reads it to decide between clearing the draft and
     * saving the text.
     */
    var publishSucc = false

    /**
     * Per-activity store that owns the selected image list, the hashtag event and the publish
     * result event; onDestroy calls its onDestroy.
     */
    private val publishStore = PublishStore.create()


    /**
     * Maps the current mode to the label sent with the publishSuccess tracking event; any other
     * value, including -1, is reported as "text".
     */
    private fun getAnalyticType(): String {
        return when (curStatue) {
            SHOW_TXT -> {
                "text"
            }
            SHOW_IMAGE -> {
                "pic"
            }
            SHOW_AUDIO -> {
                "voice"
            }
            SHOW_VIDEO -> {
                "video"
            }
            else -> "text"
        }
    }

    private var curStatue = -1

    private var audioPlayer = XAudioPlayer()
    private var audioPath = ""
    private var sampleRate = -1
    private var channelCount = -1
    private var audioMp3Path: String = ""

    /**
     * initView must run before bindAction because bindAction subscribes to addImgFooter and
     * publishImageDelegate, which initView creates; if the order were reversed the safe calls
     * would skip those subscriptions without any error.
     */
    override fun startInit() {
        StatusBarUtils.immerse(this)
        val intent = intent
        hashTagBean = intent?.getParcelableExtra(
            "ext_hash_tag"
        )
        if (hashTagBean != null) {
            // The source is "hashtag" when the caller passed a hashtag extra and "world"
            // otherwise.
            UserSession.tracker().trackEvent("newPublic", "from", "hashtag")
        } else {
            UserSession.tracker().trackEvent("newPublic", "from", "world")
        }
        initView()
        bindAction()
        // curStatue starts at -1, so this first call always passes refreshView's same-status check
        // and styles the text mode.
        refreshView(SHOW_TXT)
    }

    /**
     * Runs once the store reports a published FeedBean, after any upload has finished, so local
     * copies are no longer needed: the transcoded video, the converted MP3, the raw recording and
     * the compressed image directory are removed.
     */
    private fun onPublishSuccess(bean: FeedBean) {
        UserSession.tracker().trackEvent(
            "publicSuccess", "type", getAnalyticType(),
            "withhashtag", if (hashTagBean != null) "true" else "false", "hashtagid",
            hashTagBean?.id.toString()
        )
        FileHelper.deleteFile(videoMedia?.outputPath)
        FileHelper.deleteFile(audioMp3Path)
        FileHelper.deleteFile(audioPath)
        val imageRecordDir = FileHelper.getImgRecordDir()
        FileHelper.clearDirectory(imageRecordDir.absolutePath)

        // The Messenger is present only when go received a callBack; a RemoteException from send
        // is printed and does not stop the screen from finishing.
        val messenger = intent.getParcelableExtra<Messenger>("ext_messenger")
        if (messenger != null) {
            val msg: Message = Message.obtain()
            msg.obj = bean
            try {
                messenger.send(msg)
            } catch (error: RemoteException) {
                error.printStackTrace()
            }
        }

        // Set before finish so that onDestroy clears the draft text rather than saving it.
        publishSucc = true
        publishStore.publishResultEvent.unObserve(publishResultObserver)
        // Removing the extra means a second result event could not deliver the callback twice
        // through this intent.
        intent?.removeExtra("ext_messenger")
        finish()
    }

    private fun bindAction() {
//add image func
        findViewById<FrameLayout>(R.id.fl_publish_img).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            mediaPanel?.show()
        }
        findViewById<ImageView>(R.id.ic_close).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            DialogUtil.showDiscardPublishDialog(this@PublishMomentActivity) {
                finish()
            }
        }
//add hashTag
        findViewById<RelativeLayout>(R.id.func_hashtag).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            HashTagListActivity.go(this)
        }
        // publishResultObserver is a stored field, so onPublishSuccess can unObserve the same
        // instance it registered here.
        publishStore.publishResultEvent.observe(publishResultObserver)
        publishStore.getHashTagEvent().observe { bean ->
            hashTagBean = bean
            updateHashTagInfo(bean)
        }
        // Video publishing goes through two steps: onPublishVideo starts the transcoder, and its
        // clip success callback starts the upload.
        videoTransCoder.observeClipeSuccess {
            uploadVideoFile()
        }
//publish moment event
        findViewById<LTextView>(R.id.publish).setOnClickListener {
            StringUtils.throttleClick(it, 1000)
            // Only a mode applied by refreshView allows publishing; after startInit the mode is at
            // least SHOW_TXT.
            if (curStatue == -1) {
                return@setOnClickListener
            }
            onPublishStart()
        }
//add video func
        findViewById<FrameLayout>(R.id.fl_publish_video).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            videoPanel?.show()
        }
//play recorded audio
        findViewById<ImageView>(R.id.btn_play).setOnClickListener {
            // Each tap restarts playback from the start: the counter goes back to 0, the progress
            // task is stopped and started again, the label is reset and the wave animation starts
            // before the audio itself.
            StringUtils.throttleClick(it, 300)
            findViewById<ImageView>(R.id.btn_play).setImageResource(R.drawable.ic_stop)
            countDown = 0
            audioPlayProgress.stop()
            audioPlayProgress.start()
            findViewById<LTextView>(R.id.audio_duration).text = "00:00"
            findViewById<LottieAnimationView>(R.id.play_wave).playAnimation()
            onStartPlayAudio()
        }
        // Each tick shows the counter as 00:SS and then increments it; for example a counter of 7
        // shows "00:07". After the tick that shows "00:29" the counter reaches 30 and the task
        // stops, so the display never passes 00:29.
        audioPlayProgress.observe(this) {
            val text = if (countDown < 10) {
                "0$countDown"
            } else {
                "$countDown"
            }
            findViewById<LTextView>(R.id.audio_duration).text = "00:$text"
            countDown++
            if (countDown >= 30) {
                audioPlayProgress.stop()
            }
        }
//add audio record func
        findViewById<FrameLayout>(R.id.fl_publish_audio).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            // RECORD_AUDIO is requested only when it is missing; the panel opens right away if it
            // is already granted or once the request is granted, and a denial shows a toast.
            if (ActivityCompat.checkSelfPermission(
                    App.instance(), Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                reqPermission(arrayOf(Manifest.permission.RECORD_AUDIO),
                    object : BaseActivity.PermissionCallback {
                        override fun onResult(granted: Boolean) {
                            if (granted) {
                                showAudioRecordPanel()
                            } else {
                                ToastUtils.makeText("请先开启录音权限后再尝试回复！").show()
                            }
                        }
                    })
            } else {
                showAudioRecordPanel()
            }
        }
        // Stops playback in the panel, goes back to text mode so the other attachment buttons work
        // again, and clears the path so onPublishAudio would refuse an empty recording.
        findViewById<ImageView>(R.id.delete_audio).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            audioRecordPanel?.stopPlayAudio()
            refreshView(SHOW_TXT)
            audioPath = ""
            audioDuration = 0
        }
//delete video
        findViewById<ImageView>(R.id.delete_video).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            refreshView(SHOW_TXT)
            videoMedia = null
        }
//video preview
        findViewById<SimpleDraweeView>(R.id.video_thumb).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            // Taps before a video is chosen do nothing.
            videoMedia ?: return@setOnClickListener
            VideoPreviewActivity.start(this, videoMedia!!.filePath, "", false)
        }
        addImgFooter?.clickEvent()?.observe { _ ->
            mediaPanel?.show()
        }
        // Deleting an image updates the shared selection list; an empty list returns to text mode,
        // and a list of fewer than 9 re-enables the image button and puts the add-image footer
        // back if processChooseImgResult had removed it at 9. For example, with 9 selected,
        // deleting one leaves 8 and the footer reappears.
        publishImageDelegate?.deleteImageEvent?.observe { info: MediaInfo ->
            publishStore.mediaSelectArrayList.remove(info)
            if (publishStore.mediaSelectArrayList.size == 0) {
                refreshView(SHOW_TXT)
                return@observe
            }
            if (publishStore.mediaSelectArrayList.size < 9) {
                findViewById<LTextView>(R.id.ic_publish_img).setTextColor(
                    resources.getColor(
                        R.color.color_disable
                    )
                )
                findViewById<FrameLayout>(R.id.fl_publish_img).isClickable = true
                findViewById<LTextView>(R.id.ic_publish_img).setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.ic_publish_img), null, null, null
                )
                mAdapter?.run {
                    if (!this.isTrailing(addImgFooter)) {
                        this.insertTrailing(0, addImgFooter)
                    }
                }
            }
        }
    }

    /**
     * Shows the hashtag title and loads its honor icon with a 100 by 100 resize request through
     * Fresco.
     */
    private fun updateHashTagInfo(bean: LHashTagBean) {
        findViewById<LTextView>(R.id.tv_hashTag).text = bean.title
        FrescoImageBuilder.create().setUri(bean.honor?.icon).setResizeOptions(100, 100)
            .setView(findViewById<SimpleDraweeView>(R.id.iv_hashTag))
            .bind()
    }

    /**
     * Sends the publish to the handler for the current mode; a mode matching none of the four does
     * nothing.
     */
    private fun onPublishStart() {
        UserSession.tracker().trackEvent("clickPublic")
        if (curStatue == SHOW_TXT) {
            onPublishTxt()
        } else if (curStatue == SHOW_IMAGE) {
            onPublishImage()
        } else if (curStatue == SHOW_AUDIO) {
            onPublishAudio()
        } else if (curStatue == SHOW_VIDEO) {
            onPublishVideo()
        }
    }

    /**
     * Needs a chosen video; the upload does not start here but in uploadVideoFile, once the
     * transcoder reports that the clip to outputPath succeeded.
     */
    private fun onPublishVideo() {
        if (videoMedia == null) {
            ToastUtils.makeText("请选择视频").show()
            return
        }
        videoMedia!!.outputPath = clipVideoFile.absolutePath
        videoTransCoder.startTransCorder(videoMedia!!)
    }

    /**
     * The uploader and its two observers are created on the first call only, so repeated publish
     * attempts reuse them and reset clears the previous state. A blocked account returns before
     * anything is uploaded.
     */
    private fun uploadVideoFile() {
        if (UserSession.accountGuard().isBlocked()) {
            return
        }
        if (videoUploader == null) {
            videoUploader = VideoUploader(hashCode())
            videoUploader?.setProgressSubject {
                runOnUiThread {
                    LogManager.info("publishMoment", "progress = $it")
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog(this@PublishMomentActivity)
                        DialogUtil.showDialog(progressDialog)
                    }
                    progressDialog?.setProgress(it)
                }
            }
            // 2: upload finished, 3: upload failed
            videoUploader?.observeState {
                if (it == 2) {
                    DialogUtil.safeDismiss(progressDialog)
                    // The first release info entry becomes the video request; the moment text is
                    // read and trimmed at upload completion, not when publish was tapped.
                    val success = videoUploader!!.getReleaseInfo()
                    publishStore.publishMomentAction(
                        this@PublishMomentActivity,
                        hashTagBean?.id,
                        findViewById<EditText>(R.id.publish_content).text.toString().trim(),
                        video = PublishVideoRequestBean.create(success[0])
                    )
                    ToastUtils.makeText("上传视频成功，等待服务端接口发布").show()
                } else if (it == 3) {
                    DialogUtil.safeDismiss(progressDialog)
                    ToastUtils.makeText("上传失败，请重新再试～", 2).show()
                }
            }
        }
        videoUploader?.reset()
        try {
            val filePath = videoMedia!!.outputPath
            val thumbnailPath = videoMedia!!.thumbnailPath
            // Both the transcoded file and its thumbnail path are queued at index 0; if queuing
            // throws, a toast is shown and startUpload is never reached.
            videoUploader!!.addUpdateData(thumbnailPath, filePath, videoMedia!!, 0)
        } catch (ex: Exception) {
            ToastUtils.makeText("上传文件错误，请重试", 2).show()
            ex.printStackTrace()
            return
        }
        videoUploader!!.startUpload()
    }

    /**
     * Images go through three steps: compression into the image record directory behind a loading
     * dialog, then one queued upload per image, then a publish request built from all upload
     * results.
     */
    private fun onPublishImage() {
        if (StringUtils.isEmpty(publishStore.mediaSelectArrayList)) {
            ToastUtils.makeText("请选择图片").show()
            return
        }
        // This local loading dialog is separate from the progressDialog field, which the uploader
        // creates for upload progress.
        val progressDialog = LoadingDialog(this, "图片处理中...")
        DialogUtil.showDialog(progressDialog)
        LCoroutine.from<Boolean> {
            val outputDir = FileHelper.getImgRecordDir().absolutePath
            // The selection list, the output directory and the three numbers are passed as they
            // stand; a false result stops the flow with a toast and nothing is uploaded.
            val result = BitmapUtils.compressMediaInfos(
                publishStore.mediaSelectArrayList, outputDir, 1080, 1920, 75
            )
            result
        }.succ {
            DialogUtil.safeDismiss(progressDialog)
            if (!it) {
                ToastUtils.makeText("文件错误，请重新再试一下").show()
                return@succ
            }
            if (imgUploader == null) {
                initImageUploader()
            }
            if (UserSession.accountGuard().isBlocked()) {
                return@succ
            }
            imgUploader?.reset()
            val size = publishStore.mediaSelectArrayList.size
            // Each image is queued with its list position as the index; one failure aborts the
            // whole batch before startUpload, so a partial set is never sent.
            for (index in 0 until size) {
                val mediaInfo = publishStore.mediaSelectArrayList[index]
                try {
                    imgUploader?.addUpdateData(mediaInfo.thumbnailPath, mediaInfo, index)
                } catch (ex: Exception) {
                    ToastUtils.makeText("上传文件错误，请重试", 2).show()
                    ex.printStackTrace()
                    return@succ
                }
            }
            imgUploader!!.startUpload()
        }.execute()
    }

    /**
     * Built at most once, from onPublishImage; progress arrives through setProgressSubject and is
     * marshalled to the UI thread, and state 2 turns every release info entry into an
     * LPublishMomentRequest for publishMomentAction.
     */
    private fun initImageUploader() {
        imgUploader = ImageUploader(hashCode())
        imgUploader?.setProgressSubject {
            runOnUiThread {
                LogManager.info("publishMoment", "progress = $it")
                if (progressDialog == null) {
                    progressDialog = ProgressDialog(this@PublishMomentActivity)
                    DialogUtil.showDialog(progressDialog)
                }
                progressDialog?.setProgress(it)
            }
        }
        // 2: upload finished, 3: upload failed
        imgUploader?.observeState {
            if (it == 2) {
                DialogUtil.safeDismiss(progressDialog)
                ToastUtils.makeText("上传图片成功").show()
                val success = imgUploader!!.getReleaseInfo()
                publishStore.publishMomentAction(
                    this@PublishMomentActivity, hashTagBean?.id,
                    findViewById<EditText>(R.id.publish_content).text.toString().trim(),
                    images = LPublishMomentRequest.create(
                        success
                    )
                )
            } else if (it == 3) {
                DialogUtil.safeDismiss(progressDialog)
                ToastUtils.makeText("上传失败，请重新再试～", 2).show()
            }
        }
    }

    /**
     * The raw recording is converted with AudioConverter and stored as audioMp3Path, so
     * onPublishSuccess can delete it; a non-zero result shows a toast and closes the whole screen
     * instead of allowing another attempt.
     */
    private fun onPublishAudio() {
        if (StringUtils.isEmpty(audioPath)) {
            ToastUtils.makeText("音频文件已损坏，请重新录音").show()
            return
        }
        val loadingDialog = LoadingDialog(this, "奋力处理中")
        DialogUtil.showDialog(loadingDialog)
        AudioConverter.convert(audioPath, sampleRate, channelCount) { result, out ->
            DialogUtil.safeDismiss(loadingDialog)
            if (result != 0) {
                ToastUtils.makeText("音频文件损坏，请重新再试～", 2).show()
                finish()
            } else {
                audioMp3Path = out
                if (audioUploader == null) {
                    initAudioUploader()
                }
                audioUploader?.reset()
                startUploadAudio(audioMp3Path)
            }
        }
    }

    /**
     * Requires audioUploader to exist, which onPublishAudio ensures; like the other upload paths,
     * it returns without feedback for a blocked account.
     */
    private fun startUploadAudio(path: String) {
        if (UserSession.accountGuard().isBlocked()) {
            return
        }
        LogManager.info("publishMoment", "startUploadAudio path = $path")
        audioUploader!!.reset()
        try {
            audioUploader!!.addUpdateData(path, 0, 5)
        } catch (ex: Exception) {
            ToastUtils.makeText("上传文件错误，请重试", 2).show()
            ex.printStackTrace()
            return
        }
        audioUploader!!.startUpload()
    }

    /**
     * Built at most once; when the upload finishes, the first release URL and the raw duration in
     * audioDurationMM form the audio request, with the trimmed text and the hashtag id.
     */
    private fun initAudioUploader() {
        audioUploader = FileUploader(hashCode())
        audioUploader?.setProgressSubject {
            runOnUiThread {
                LogManager.info("publishMoment", "progress = $it")
                if (progressDialog == null) {
                    progressDialog = ProgressDialog(this@PublishMomentActivity)
                    DialogUtil.showDialog(progressDialog)
                }
                progressDialog?.setProgress(it)
            }
        }
        // 2: upload finished, 3: upload failed
        audioUploader?.observeState {
            if (it == 2) {
                DialogUtil.safeDismiss(progressDialog)
                val audioUrl = audioUploader!!.getReleaseUrls()[0]
                ToastUtils.makeText("上传成功").show()
                publishStore.publishMomentAction(
                    this,
                    hashTagBean?.id,
                    findViewById<EditText>(R.id.publish_content).text.toString().trim(),
                    PublishAudioRequestBean(audioUrl, audioDurationMM)
                )
            } else if (it == 3) {
                DialogUtil.safeDismiss(progressDialog)
                ToastUtils.makeText("上传失败，请重新再试～", 2).show()
            }
        }
    }

    /**
     * Text-only publish has no upload step; whitespace-only content is rejected with a toast, and
     * the text sent is the trimmed text.
     */
    private fun onPublishTxt() {
        val content: String = findViewById<EditText>(R.id.publish_content).text.toString()
        if (StringUtils.isEmpty(content.trim())) {
            ToastUtils.makeText("请填写内容").show()
            return
        }
        if (UserSession.accountGuard().isBlocked()) {
            return
        }
        publishStore.publishMomentAction(
            this, hashTagBean?.id,
            findViewById<EditText>(R.id.publish_content).text.toString().trim()
        )
    }

    /**
     * Playback restarts on each call; unObserve before observe keeps a single registration of
     * audioCompleteObserver when play is tapped more than once.
     */
    private fun onStartPlayAudio() {
        audioPlayer.stop()
        audioPlayer.play(audioPath, false)
        audioPlayer.completeEvent.unObserve(audioCompleteObserver)
        audioPlayer.completeEvent.observe(audioCompleteObserver)
    }

    /**
     * Kept as a field so the same function instance can be unObserved; a new lambda at each call
     * would never match the registered one.
     */
    private val audioCompleteObserver: (Int) -> Unit = { onCompletePlayAudio() }

    /**
     * Reads countDown every 1000 units of the task's interval; the observer in bindAction does the
     * display and the increment.
     */
    private val audioPlayProgress = ObserveProgressTask(ObserveProgressTask.ValueProvider { countDown }, 1000)

    /**
     * Restores the play icon, resets the counter, stops the ticker and the wave animation, and
     * drops the completion observer until playback starts again.
     */
    private fun onCompletePlayAudio() {
        findViewById<ImageView>(R.id.btn_play).setImageResource(R.drawable.ic_video_play)
        countDown = 0
        audioPlayProgress.stop()
        findViewById<LottieAnimationView>(R.id.play_wave).cancelAnimation()
        audioPlayer.completeEvent.unObserve(audioCompleteObserver)
    }

    private val publishResultObserver: (FeedBean) -> Unit = { onPublishSuccess(it) }

    private var videoTransCoder = VideoTransCoder(this, true)

    /**
     * Restores the saved draft text, caps the input at 300 characters, sets up the five-column
     * image grid with its footer, and attaches the image and video picker panels to the root view.
     */
    private fun initView() {
        findViewById<EditText>(R.id.publish_content)
            .setText(UserSession.draftStore().getPublishEtInfo().toString())

        findViewById<EditText>(R.id.publish_content).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {}

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {}

                // Text longer than 300 characters is cut back to the first 300 with setText; that
                // setText triggers this watcher again with exactly 300 characters, which passes,
                // so there is no loop.
                override fun afterTextChanged(edit: Editable?) {
                    val contentLength = edit.toString().length
                    if (contentLength > 300) {
                        ToastUtils.makeText("内容不能超过300字哦～").show()
                        findViewById<EditText>(R.id.publish_content)
                            .setText(edit.toString().substring(0, 300))
                    }
                }
            }
        )
        findViewById<RecyclerView>(R.id.func_image).layoutManager =
            GridLayoutManager(this, 5)
        publishImageDelegate = PublishImageDelegate(
            this,
            publishStore.mediaSelectArrayList
        )
        if (hashTagBean != null) {
            updateHashTagInfo(hashTagBean!!)
        }
        mAdapter = ObservableAdapter(
            publishImageDelegate,
            this
        )
        // Five columns leave four gaps, so the width left after 370 dp is split four ways; for
        // example a 1440 px wide screen at 3 px per dp gives (1440 - 1110) / 4, about 82 px per
        // gap.
        val spacing = (DensityUtils.getScreenWidth() - DensityUtils.dpToPx(350f + 20f)) / 4
        findViewById<RecyclerView>(R.id.func_image).addItemDecoration(
            GridSpacingItemDecoration(
                5, spacing, false
            )
        )
        findViewById<RecyclerView>(R.id.func_image).setItemAnimator(RecyclerViewUtils.createItemAnimator())
        findViewById<RecyclerView>(R.id.func_image).setAdapter(mAdapter)
        addImgFooter = PublishAddImageFooter(this)
        // The first callback handles a confirmed image selection; the second falls back to text
        // mode whenever it runs with an empty selection list.
        mediaPanel = MultiChooseMediaPanel(this, {
            processChooseImgResult()
        }) {
            if (publishStore.mediaSelectArrayList.size == 0) {
                refreshView(SHOW_TXT)
            }
        }
        ViewGroupHolder.add(findViewById<RelativeLayout>(R.id.root_view), mediaPanel!!)
        // A chosen video switches to video mode and replaces videoMedia; when the picker left
        // either dimension at 0, width and height are read from the file's metadata with
        // MediaMetadataRetriever before the thumbnail is loaded from filePath.
        videoPanel = VideoChoosePanel(this) {
            refreshView(SHOW_VIDEO)
            videoMedia = it
            if (videoMedia!!.mediaHeight == 0 || videoMedia!!.mediaWidth == 0) {
                val retr = MediaMetadataRetriever()
                retr.setDataSource(videoMedia!!.filePath)
                val height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) //视频高度
                val width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) //视频宽度
                if (StringUtils.isNotEmpty(height) && StringUtils.isNotEmpty(height)) {
                    val heightInt = Integer.parseInt(width)
                    val widthInt = Integer.parseInt(height)
                    videoMedia!!.mediaWidth = heightInt
                    videoMedia!!.mediaHeight = widthInt
                }
            }
            ImageLoader.loadImage(findViewById<SimpleDraweeView>(R.id.video_thumb), it.filePath)
        }
        ViewGroupHolder.add(findViewById<RelativeLayout>(R.id.root_view), videoPanel!!)
    }

    /**
     * The record panel is created and attached on first use only, after the audio permission check
     * in bindAction.
     */
    private fun showAudioRecordPanel() {
        if (audioRecordPanel == null) {
            setupAudioRecordPanel()
        }
        audioRecordPanel?.show(true)
    }

    private fun setupAudioRecordPanel() {
        // The recorder's callback switches to audio mode, keeps the path, and turns the duration
        // into a two-digit seconds label; for example 7450 becomes audioDuration 7 and "00:07",
        // while audioDurationMM keeps 7450.
        audioRecordPanel = PublishAudioPanel(this) { path, _, _, duration ->
            refreshView(SHOW_AUDIO)
            audioPath = path
            audioDuration = duration / 1000
            audioDurationMM = duration
            val d = if (audioDuration < 10) {
                "0$audioDuration"
            } else {
                "$audioDuration"
            }
            findViewById<LTextView>(R.id.audio_duration).text =
                "00:$d"
        }
        ViewGroupHolder.add(findViewById<RelativeLayout>(R.id.root_view), audioRecordPanel!!)
    }

    /**
     * Nine is the selection cap: at 9 or more every attachment button is disabled and the add
     * footer removed, and below 9 the footer is inserted only if it is not already trailing, so it
     * never appears twice.
     */
    private fun processChooseImgResult() {
        refreshView(SHOW_IMAGE)
        if (publishStore.mediaSelectArrayList.size >= 9) {
            disableAllBtn()
            mAdapter?.removeTrailing(addImgFooter)
        } else {
            if (mAdapter?.isTrailing(addImgFooter) == true) {
                return
            }
            mAdapter?.insertTrailing(0, addImgFooter)
        }
    }

    /**
     * Switching to the same mode is a no-op, so controls are restyled only on a real change. Text
     * mode re-enables all three attachment buttons and hides all previews; audio mode disables all
     * three; video mode disables image and audio; image mode disables audio and video but leaves
     * the image button active for more picks.
     */
    private fun refreshView(newStatus: Int) {

        if (curStatue == newStatus) {
            return
        }
        curStatue = newStatus
        if (newStatus == SHOW_TXT) {
            findViewById<LTextView>(R.id.ic_publish_img).setTextColor(
                resources.getColor(
                    R.color.color_disable
                )
            )
            findViewById<FrameLayout>(R.id.fl_publish_img).isClickable = true
            findViewById<LTextView>(R.id.ic_publish_img).setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.drawable.ic_publish_img), null, null, null
            )

            findViewById<LTextView>(R.id.ic_publish_audio).setTextColor(
                resources.getColor(
                    R.color.color_disable
                )
            )
            findViewById<FrameLayout>(R.id.fl_publish_audio).isClickable = true
            findViewById<LTextView>(R.id.ic_publish_audio)
                .setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.ic_publish_audio), null, null, null
                )
            findViewById<LTextView>(R.id.ic_publish_video).setTextColor(
                resources.getColor(
                    R.color.color_disable
                )
            )
            findViewById<FrameLayout>(R.id.fl_publish_video).isClickable = true
            findViewById<LTextView>(R.id.ic_publish_video)
                .setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.ic_publish_video), null, null, null
                )

            findViewById<RecyclerView>(R.id.func_image).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.func_audio).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.func_video).visibility = View.GONE

        } else if (newStatus == SHOW_AUDIO) {
            disableAllBtn()
            findViewById<RecyclerView>(R.id.func_image).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.func_audio).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.func_video).visibility = View.GONE

        } else if (newStatus == SHOW_VIDEO) {
            findViewById<LTextView>(R.id.ic_publish_audio).setTextColor(
                Color.parseColor(
                    "#FFD4DCE4"
                )
            )
            findViewById<FrameLayout>(R.id.fl_publish_audio).isClickable = false
            findViewById<LTextView>(R.id.ic_publish_audio)
                .setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.ic_publish_audio_disable), null, null, null
                )
            findViewById<LTextView>(R.id.ic_publish_img).setTextColor(Color.parseColor("#FFD4DCE4"))
            findViewById<FrameLayout>(R.id.fl_publish_img).isClickable = false
            findViewById<LTextView>(R.id.ic_publish_img).setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.drawable.ic_publish_img_disable), null, null, null
            )
            findViewById<RecyclerView>(R.id.func_image).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.func_audio).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.func_video).visibility = View.VISIBLE

        } else if (newStatus == SHOW_IMAGE) {
            findViewById<LTextView>(R.id.ic_publish_audio).setTextColor(
                Color.parseColor(
                    "#FFD4DCE4"
                )
            )
            findViewById<FrameLayout>(R.id.fl_publish_audio).isClickable = false
            findViewById<LTextView>(R.id.ic_publish_audio)
                .setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.ic_publish_audio_disable), null, null, null
                )
            findViewById<LTextView>(R.id.ic_publish_video).setTextColor(
                Color.parseColor(
                    "#FFD4DCE4"
                )
            )
            findViewById<FrameLayout>(R.id.fl_publish_video).isClickable = false
            findViewById<LTextView>(R.id.ic_publish_video)
                .setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.ic_publish_video_disable), null, null, null
                )
            findViewById<RecyclerView>(R.id.func_image).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.func_audio).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.func_video).visibility = View.GONE
        }
    }

    /**
     * Greys out and makes unclickable all three attachment buttons; used for audio mode and for a
     * full image selection.
     */
    private fun disableAllBtn() {
        findViewById<LTextView>(R.id.ic_publish_audio).setTextColor(Color.parseColor("#FFD4DCE4"))
        findViewById<FrameLayout>(R.id.fl_publish_audio).isClickable = false
        findViewById<LTextView>(R.id.ic_publish_audio).setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(R.drawable.ic_publish_audio_disable), null, null, null
        )
        findViewById<LTextView>(R.id.ic_publish_img).setTextColor(Color.parseColor("#FFD4DCE4"))
        findViewById<FrameLayout>(R.id.fl_publish_img).isClickable = false
        findViewById<LTextView>(R.id.ic_publish_img).setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(R.drawable.ic_publish_img_disable), null, null, null
        )
        findViewById<LTextView>(R.id.ic_publish_video).setTextColor(Color.parseColor("#FFD4DCE4"))
        findViewById<FrameLayout>(R.id.fl_publish_video).isClickable = false
        findViewById<LTextView>(R.id.ic_publish_video)
            .setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.drawable.ic_publish_video_disable), null, null, null
            )
    }

    override fun onPause() {
        super.onPause()
        audioRecordPanel?.onPause()
    }

    override fun onResume() {
        super.onResume()
        audioRecordPanel?.onResume()
        mediaPanel?.onResume()
    }

    /**
     * Each back press undoes one layer, in this order: the open image panel, the open video panel,
     * an ongoing recording; only when none of these applies is the discard confirmation shown.
     */
    override fun onBackPressed() {
        if (mediaPanel?.isShow == true) {
            (mediaPanel as MultiChooseMediaPanel).hide()
            return
        }
        if (videoPanel?.isShow == true) {
            (videoPanel as VideoChoosePanel).hide()
            return
        }
        if (audioRecordPanel?.isRecording() == true) {
            (audioRecordPanel as PublishAudioPanel).stopRecording()
            return
        }
        DialogUtil.showDiscardPublishDialog(this) {
            finish()
        }
    }

    /**
     * The draft text saved here is the text initView puts back in the editor next time; a
     * successful publish clears it instead.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (publishSucc) {
            UserSession.draftStore().setPublishEtInfo("")
        } else {
            UserSession.draftStore().setPublishEtInfo(
                findViewById<EditText>(R.id.publish_content).text.toString().trim()
            )
        }
        audioRecordPanel?.onDestroy()
        audioPlayer.stop()
        publishStore.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_moment
    }

}
