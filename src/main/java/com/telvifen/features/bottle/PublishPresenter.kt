/*
 * Uploads a recorded audio file, shows upload progress and a loading dialog, then passes the
 * resulting URL to a callback. Call one of the two init methods before uploadBottle, because they
 * create audioUploader and bind its observers; otherwise the !! dereferences throw.
 * initForPublishState sets the callback to publish the URL through bottleApi using the stored
 * motionId, tid and duration, and each successful publish emits 1 on publishSucc.
 * initForFileUploaderComplete passes the URL to a callback the caller supplies.
 */
package com.telvifen.features.bottle

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.telvifen.model.apimodels.BottleApiStore
import com.telvifen.upload.FileUploader
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.dialog.ProgressDialog
import com.message.presentation.view.toast.ToastUtils

class PublishPresenter {
    private val tag = "PublishPresenter"

    var audioUploader: FileUploader? = null
    var progressDialog: ProgressDialog? = null
    var loadingDialog: LoadingDialog? = null

    var motionId = ""
    val bottleApi = BottleApiStore.create()
    var duration = 0
    var tid = 0
    /**
     * Receives the first release URL when the upload succeeds; it does nothing until an init
     * method replaces it.
     */
    var fileUploaderComplete: (String) -> Unit = {}
    val publishSucc = PublishSubject<Int>()

    fun initForPublishState(activity: Activity, motionId: String, tid: Int, duration: Int) {
        audioUploader = FileUploader(this.hashCode())
        progressDialog = ProgressDialog(activity)
        loadingDialog = LoadingDialog(activity, "正在发布中")
        audioUploader!!.reset()
        bindPublishObserve(activity)
        this.motionId = motionId
        this.tid = tid
        this.duration = duration
        // publishAudio reads duration, motionId and tid when the upload finishes, so it uses
        // whatever values these fields hold at that time.
        fileUploaderComplete = { audioUrl: String ->
            publishAudio(audioUrl)
        }
    }

    fun initForFileUploaderComplete(activity: Activity, fileUploaderComplete: (String) -> Unit = {}) {
        audioUploader = FileUploader(this.hashCode())
        progressDialog = ProgressDialog(activity)
        audioUploader!!.reset()
        bindPublishObserve(activity)
        this.fileUploaderComplete = fileUploaderComplete
    }

    private fun bindPublishObserve(activity: Activity) {
        audioUploader!!.setProgressSubject { progress ->
            (activity as Activity).runOnUiThread {
                progressDialog?.setProgress(progress)
            }
        }

        // 2: upload succeeded, 3: upload failed
        audioUploader!!.observeState { state ->
            if (state == 2) {
                DialogUtil.dismiss(progressDialog)
                ToastUtils.makeText("上传声音成功", 0).show()
                // In publish mode, an empty URL from getReleaseUrl leads publishAudio to show a
                // failure toast instead of calling the API.
                fileUploaderComplete(getReleaseUrl())
            } else if (state == 3) {
                DialogUtil.dismiss(progressDialog)
                ToastUtils.makeText(
                    "上传声音失败，请重新再试～", 2
                ).show()
            }
        }
    }

    private fun getReleaseUrl(): String {
        val array = audioUploader!!.getReleaseUrls()
        // An empty list returns "" instead of calling get(0).
        return if (array.size() == 0) {
            ""
        } else array.get(0)
    }

    /**
     * Publishes the uploaded audio as a bottle.
     */
    private fun publishAudio(audioUrl: String) {
        if (StringUtils.isEmpty(audioUrl)) {
            ToastUtils.makeText(
                    "发布失败，请重试",
                    2
            ).show()
            return
        }
        DialogUtil.show(loadingDialog)
        bottleApi.publishBottle(audioUrl, duration, motionId, tid) {
            // The loading dialog is dismissed before the branch, so it closes after both success
            // and failure.
            DialogUtil.dismiss(loadingDialog)
            if (it) {
                ToastUtils.makeText("发布成功", 0).show()
                publishSucc.onNext(1)
            } else {
                ToastUtils.makeText("发布失败", 2).show()
            }
        }
    }

    fun observePublishSucc(owner: LifecycleOwner, observer: androidx.lifecycle.Observer<in Int>) {
        publishSucc.observe(owner, observer)
    }

    fun uploadBottle(activity: Activity, wavPath: String) {
        try {
            audioUploader!!.addUpdateData(wavPath, 0, 5)
        } catch (e: Exception) {
            // A failure here only shows a toast, and execution still continues to show the
            // progress dialog and start the upload.
            ToastUtils.makeText("上传文件错误，请重试", 2).show()
            e.printStackTrace()
        }

        // This new dialog replaces the one created during init, and the progress and state
        // observers read the field when they run, so they act on this dialog.
        progressDialog = ProgressDialog(activity)

        DialogUtil.show(progressDialog)
        audioUploader!!.startUpload()
    }
}
