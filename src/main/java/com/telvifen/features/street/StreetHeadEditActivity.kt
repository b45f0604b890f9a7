/*
 * Shows an avatar passed in by URL and lets the user replace it. A tap asks for storage read
 * permission, opens the system image picker, copies the picked image into a temporary JPEG and
 * hands that path to a crop screen, then shows and uploads the cropped file. Upload progress and
 * state come back through callbacks on one FileUploader, which is created on the first crop result
 * and reused afterwards. A successful upload replaces headUrl and sets isUpdated. finishPage,
 * reached by back and by the title bar's left button, returns that URL under RESULT_CODE only when
 * isUpdated is true.
 */
package com.telvifen.features.street

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.upload.FileUploader
import com.telvifen.views.XTitleBar
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.apistore.AliyunApiStore
import com.message.presentation.util.ActivityNavigator
import com.message.presentation.util.BitmapUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FileNameUtils
import com.message.presentation.util.FileUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.dialog.ProgressDialog
import com.message.presentation.view.toast.ToastUtils
import com.yalantis.ucrop.UCrop
import java.io.FileNotFoundException

class StreetHeadEditActivity : BaseActivity() {

    companion object {

        /**
         * finishPage sets this result code after a successful upload, so callers compare against
         * it rather than RESULT_OK; RESULT_PARAM names the extra that holds the new URL.
         */
        const val RESULT_CODE = 3
        const val RESULT_PARAM = "result_param"

        // 头像的URL
        const val EXT_IMG_URL = "url"

        /**
         * Starts this screen for a result with the current avatar URL, and the caller's
         * requestCode comes back in the caller's onActivityResult.
         */
        fun go(activity: BaseActivity, headImgUrl: String, requestCode: Int) {
            val intent = Intent(activity, StreetHeadEditActivity::class.java).apply {
                putExtra(EXT_IMG_URL, headImgUrl)
            }
            activity.startActivityForResult(intent, requestCode)
        }

    }

    /**
     * Created on the first crop result and kept for later uploads; startUploadProfileHead relies
     * on it being non-null.
     */
    var profileUploader: FileUploader? = null
    /**
     * Becomes true only in the upload success callback, and it decides whether finishPage sets a
     * result.
     */
    var isUpdated: Boolean = false
    /**
     * Starts as the URL from the intent, or empty when none was given, and is replaced by the
     * first released URL after an upload succeeds.
     */
    var headUrl: String = ""
    /**
     * A new dialog is made for each upload, and the progress callback updates whichever one is
     * current.
     */
    var progressDialog: ProgressDialog? = null

    private val aliyunApiStore: AliyunApiStore

    init {
        aliyunApiStore = AliyunApiStore.create()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_street_head_edit
    }

    override fun startInit() {
        setTvStatusBarHeight(findViewById<TextView>(R.id.status_title_bar))
        StatusBarUtils.applyTranslucent(this)

        initView()
        bindAction()
    }

    private fun initView() {
        headUrl = intent?.getStringExtra(EXT_IMG_URL) ?: ""
        FrescoImageBuilder.create()
                .setResizeOptions(500, 500)
                .setView(findViewById<View>(R.id.head_img) as SimpleDraweeView)
                .setUri(headUrl)
                .bind()
    }

    private fun bindAction() {
        findViewById<LBoldTextView>(R.id.pick_head_img).setOnClickListener { view ->
            StringUtils.preventFastClick(view, 300)

            // The picker opens only when permission is granted, and its result arrives in
            // onActivityResult under request code 2.
            reqPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), object : BaseActivity.PermissionCallback {
                override fun onResult(isSuccess: Boolean) {
                    if (isSuccess) {
                        val pickIntent = Intent(Intent.ACTION_PICK)
                        pickIntent.type = "image/*"
                        startActivityForResult(pickIntent, 2)
                    }
                }
            })
        }

        findViewById<XTitleBar>(R.id.title_bar).setLeftViewClickListener(object : XTitleBar.OnLeftClickListener {
            override fun onClick() {
                finishPage()
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled picks or crops return here and change nothing.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            2 -> { // 选择图片后获取照片Uri，跳转到截图页面
                if (data == null) {
                    return
                }
                var bitmap: Bitmap? = null
                try {
                    // Decodes the picked content URI into memory; a FileNotFoundException is
                    // printed and leaves bitmap null.
                    bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(data.data!!))
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                // A fresh UUID name per pick keeps successive picks from sharing a temporary file,
                // and this path is what the crop screen receives.
                val file = FileUtils.getTempFile(FileNameUtils.generateUuid() + ".jpg")
                val destinationPath = file.absolutePath
                BitmapUtils.saveBitmap(bitmap, destinationPath, "")
                // Recycled right after saving, because from here on only the file on disk is used.
                BitmapUtils.recycleBitmap(bitmap)
                ActivityNavigator.startCropActivity(this, destinationPath)
            }

            UCrop.REQUEST_CROP -> { // 返回头像裁剪返回的图片路径Uri，并展示，然后上传，并显示上传进度
                if (data == null) {
                    return
                }
                // A missing output Uri or an empty path stops here with a failure toast.
                val resultUrl = UCrop.getOutput(data)
                val localPath = resultUrl?.path ?: ""

                if (TextUtils.isEmpty(localPath)) {
                    ToastUtils.makeText("获取图片失败，请重新再试").show()
                    return
                }

                FrescoImageBuilder.create()
                        .setResizeOptions(500, 500)
                        .setView(findViewById<View>(R.id.img_head) as SimpleDraweeView)
                        .setFileUri(localPath)
                        .bind()

                // The callbacks are attached only once, when the uploader is created, and later
                // crops reuse the same uploader and callbacks.
                if (profileUploader == null) {
                    // 初始化上传
                    profileUploader = FileUploader(hashCode())
                    // The dialog update is posted with runOnUiThread before it touches the view.
                    profileUploader!!.setProgressSubject { percent ->
                        runOnUiThread {
                            // 显示上传进度
                            progressDialog?.setProgress(percent)
                        }
                    }
                    // State 2 is handled as success: the dialog closes, the temporary file is
                    // deleted and headUrl becomes the first released URL. State 3 closes the
                    // dialog with a failure toast. Any other value only reaches the rebind below.
                    profileUploader!!.observeState { progress ->
                        // 上传状态监听
                        if (progress == 2) {
                            DialogUtil.dismissDialog(progressDialog)
                            ToastUtils.makeText("上传头像成功", 0).show()
                            FileUtils.deleteFile(localPath)
                            headUrl = profileUploader!!.getReleaseUrls()[0]
                            isUpdated = true
                        } else if (progress == 3) {
                            DialogUtil.dismissDialog(progressDialog)
                            ToastUtils.makeText("上传头像失败，请重新再试～", 2).show()
                        }
                        // Rebinds head_img with headUrl on every state callback, so after success
                        // it shows the uploaded image and otherwise the previous URL.
                        FrescoImageBuilder.create()
                                .setResizeOptions(500, 500)
                                .setView(findViewById<View>(R.id.head_img) as SimpleDraweeView)
                                .setUri(headUrl)
                                .bind()

                    }
                }
                startUploadProfileHead(localPath)
            }
        }
    }

    override fun onBackPressed() {
        finishPage()
    }

    /**
     * If no upload succeeded, no result is set, so the caller gets the default cancelled result.
     */
    fun finishPage() {
        val intent = Intent()
        if (isUpdated) {
            intent.putExtra(RESULT_PARAM, headUrl)
            setResult(StreetHeadEditActivity.RESULT_CODE, intent)
        }
        finish()
    }

    /**
     * 上传头像
     * @param localPath 头像地址
     */
    private fun startUploadProfileHead(localPath: String) {
        // Clears the previous upload before the new file is added, because the uploader is reused
        // across crops; if adding throws, a toast is shown and neither the dialog nor the upload
        // starts.
        profileUploader!!.reset()
        try {
            profileUploader!!.addUpdateData(localPath, 0, 3)
        } catch (e: Exception) {
            ToastUtils.makeText("上传文件错误，请重试", 2).show()
            e.printStackTrace()
            return
        }

        // The dialog is shown before startUpload so that the progress callbacks have a dialog to
        // update.
        progressDialog = ProgressDialog(this)
        DialogUtil.showDialog(progressDialog)
        profileUploader!!.startUpload()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters by the activity's hashCode, the same value the uploader is constructed with.
        aliyunApiStore.unRegisterObserve(hashCode())
    }

}
