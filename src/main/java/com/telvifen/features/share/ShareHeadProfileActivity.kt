/*
 * Shows a locally generated head image and lets the user upload it as their portrait, share it, or
 * save a copy to the gallery. startInit reads the file path and shape from the intent, finishes at
 * once if the path is empty, then binds the image, shows the save control for the shape, and wires
 * the click handlers. The confirm button lazily builds one FileUploader whose progress and state
 * callbacks drive a progress dialog and, on success, a portrait update followed by backToMainAct.
 * The file at path belongs to this screen: backToMainAct and onDestroy both delete it.
 */
package com.telvifen.features.share

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.telvifen.R
import com.telvifen.features.home.manager.Live2DViewManager
import com.telvifen.features.home.photohouse.ProfileHeadImgActivity
import com.telvifen.model.apimodels.HomeStore
import com.telvifen.upload.FileUploader
import com.message.presentation.components.UserSession
import com.message.presentation.components.LCoroutine
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.apistore.AliyunApiStore
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FileUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.dialog.ProgressDialog
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_share_head_deco.*

class ShareHeadProfileActivity : BaseActivity() {

    private var loadingDialog: LoadingDialog? = null
    var progressDialog: ProgressDialog? = null
    private var fileUploader: FileUploader? = null
    private var portraitTargetDir: String = ""

    var path: String = ""
    var shape: String = ""
    private var homeStore: HomeStore = HomeStore.create()


    // Assigned in init and used only in onDestroy, to unregister observers under this activity's
    // hashCode.
    private val aliyunApiStore: AliyunApiStore


    init {
        this.aliyunApiStore = AliyunApiStore.create()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_head_deco
    }

    override fun startInit() {

        // A missing shape extra falls back to circle, and any value other than SHAPE_CIRCLE takes
        // the rect layout in initView.
        path = intent?.getStringExtra(EX_IMG_URL) ?: ""
        shape = intent?.getStringExtra(EX_SHAPE) ?: SHAPE_CIRCLE

        // With no image there is nothing to show, upload or save, so the screen closes before any
        // view is bound.
        if (StringUtils.isEmpty(path)) {
            ToastUtils.makeToast("产生图片失败，请重新再试", 2).show()
            finish()
            return
        }

        initView()
        bindAction()
    }

    private fun initView() {
        StatusBarUtils.setStatusBarStyle(this)
        val imageView = image

        FrescoImageBuilder.create().setView(imageView).setFileUri(path).bind()

        // Exactly one save control is visible: ll_circle for "circle", save_to_local_rect for
        // "rect" or any other value.
        if (shape == SHAPE_CIRCLE) {
            val circleShape = ll_circle
            circleShape.visibility = View.VISIBLE

            val rectShape = save_to_local_rect
            rectShape.visibility = View.GONE
        } else {
            val circleShape = ll_circle
            circleShape.visibility = View.GONE

            val rectShape = save_to_local_rect
            rectShape.visibility = View.VISIBLE
        }
    }

    /**
     * 返回首页
     */
    private fun backToMainAct() {

        // Deletes the image, closes the two earlier activities of this flow, posts 1 on
        // "key_close_photo_save", then finishes after 300 ms.
        FileUtils.deleteFile(path)
        UserSession.getActivityManager().finishActivity(ProfileHeadImgActivity::class.java)
        UserSession.getActivityManager().finishActivity(ShareImgActivity::class.java)
        UserSession.getEventBus().getSubject("key_close_photo_save").onNext(1)
        title_bar.postDelayed({ finish() }, 300)
    }

    private fun bindAction() {
        btn_confirm.setOnClickListener { view ->
            StringUtils.debounce(view, 300)
            if (!UserSession.isLoggedIn()) {
                ToastUtils.makeToast("你还没有登录哦～～").show()
                return@setOnClickListener
            }

            // A missing or empty file makes the click do nothing, with no message.
            if (!FileUtils.isFileNonEmpty(path)) return@setOnClickListener

            // Built on the first click only, so later clicks reuse the uploader and its callbacks
            // are registered just once.
            if (fileUploader == null) {

                fileUploader = FileUploader(hashCode())

                // Progress is applied through runOnUiThread; the dialog is created and shown on
                // the first progress value and then only updated.
                fileUploader!!.setProgressSubject {
                    runOnUiThread {
                        if (progressDialog == null) {
                            progressDialog = ProgressDialog(this@ShareHeadProfileActivity)
                            DialogUtil.showDialog(progressDialog)
                        }
                        progressDialog?.setProgress(it)
                    }
                }

                // 2：上传成功，3：上传失败
                fileUploader!!.observeState {
                    if (it == 2) {
                        DialogUtil.dismissDialog(progressDialog)
                        // Only one file is added per attempt, so the first release URL is the
                        // uploaded portrait.
                        val portraitUrl = fileUploader!!.getReleaseUrls()[0]

                        ToastUtils.makeToast("上传成功").show()

                        val homeStore = HomeStore.create()
                        // backToMainAct runs from the portrait update's callback, so the screen
                        // closes only after that call returns.
                        homeStore.updateUserPortrait(portraitUrl) { backToMainAct() }
                    } else if (it == 3) {
                        DialogUtil.dismissDialog(progressDialog)
                        ToastUtils.makeToast("上传失败，请重新再试～", 2).show()
                    }
                }
            }

            // This check comes after uploader setup, so a blocked click still creates the uploader
            // but starts no upload.
            if (UserSession.getUploadGate().isBlocked) {
                return@setOnClickListener
            }

            // reset runs before each add, so a retry after state 3 rebuilds the job from the same
            // single path.
            fileUploader!!.reset()
            try {
                fileUploader!!.addUpdateData(path, 0, 3)
            } catch (e: Exception) {
                ToastUtils.makeToast("上传文件错误，请重试", 2).show()
                e.printStackTrace()
                return@setOnClickListener
            }

            fileUploader!!.startUpload()
        }

        title_bar.setRightViewClickListener { backToMainAct() }

        share_wx.setOnClickListener { view ->
            StringUtils.debounce(view, 300)
            onShareAction(0)
        }

        share_qq.setOnClickListener { view ->
            StringUtils.debounce(view, 300)
            onShareAction(3)
        }

        share_pyq.setOnClickListener { view ->
            StringUtils.debounce(view, 300)
            onShareAction(1)
        }

        share_qq_zone.setOnClickListener { view ->
            StringUtils.debounce(view, 300)
            onShareAction(4)
        }

        save_to_local_rect.setOnClickListener { view ->
            StringUtils.debounce(view, 300)

            savePhotoToLocal()
        }

        save.setOnClickListener { view ->
            StringUtils.debounce(view, 300)

            savePhotoToLocal()
        }
    }

    private fun savePhotoToLocal() {
        reqPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { result ->
            if (result) {

                // The millisecond timestamp in the name keeps each save from overwriting an
                // earlier one.
                val file = FileUtils.createLive2dFile("live2d_${System.currentTimeMillis()}.jpg")

                if (file == null) {
                    ToastUtils.makeToast("保存失败，请重新再试！").show()
                    return@reqPermission
                }

                try {
                    // 创建图片
                    LCoroutine.from {
                        return@from FileUtils.copyFileSafe(
                            path,
                            file.absolutePath
                        )
                    }.succ {
                        UserSession.getStatistics().trackEvent("savePic")
                        sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(file)
                            )
                        )
                        ToastUtils.makeToast("保存成功", Toast.LENGTH_SHORT).show()
                    }.error { _, _ ->
                        ToastUtils.makeToast("保存失败，请重新再试！", 2).show()
                        FileUtils.deleteFile(file.absolutePath)
                    }.execute()
                } catch (e: Exception) {
                    ToastUtils.makeToast("保存失败，请重新再试！", 2).show()
                    FileUtils.deleteFile(file.absolutePath)
                }
            }
        }
    }

    private fun onShareAction(platform: Int) {

        // Channel label: platform 0 gives "wechat", 1 gives "moments", and any other code, such as
        // 3 or 4 from the QQ buttons, gives "weibo".
        UserSession.getStatistics().trackEvent(
            "sharePhoto",
            "motion_id", Live2DViewManager.getHomeInstance().posterExpressionId,
            "channel",
            if (platform == 0) "wechat" else if (1 == platform) "moments" else "weibo"
        )
        // The image view is passed as a lambda, so it is read only when the presenter calls it.
        ShareImageOutPresenter.getInstance().providerShareImageOutDirect(
            this,
            UserSession.share().getPlatformName(platform),
            null,
            { image }
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        aliyunApiStore.unRegisterObserve(hashCode())
        // 退出时删除本地图片文件
        FileUtils.deleteFile(path)
    }

    override fun onBackPressed() {
        // Finishes only this screen; unlike backToMainAct it leaves the earlier activities open
        // and sends no close event.
        finish()
    }


    companion object {
        //图片路径
        const val EX_IMG_URL = "ex_img_url"

        /**
         * Compared only against SHAPE_CIRCLE; SHAPE_RECT is never checked directly.
         */
        const val EX_SHAPE = "ex_shape"
        //圆形
        const val SHAPE_CIRCLE = "circle"
        //方块
        const val SHAPE_RECT = "rect"
    }

}
