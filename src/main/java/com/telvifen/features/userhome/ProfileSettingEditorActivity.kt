/*
 * Edits the signed-in user's name, birthday and portrait, then saves them through the session's
 * user component. A new portrait goes through several steps: the action sheet opens the gallery
 * with request code 2, the chosen image is decoded into a temp JPEG and handed to
 * ImageCropUtils.startEdit, and a result under UCrop.REQUEST_CROP replaces uploadFilePath. On
 * save, a set uploadFilePath means FileUploader uploads it first and the released URL becomes the
 * portrait; otherwise only the name and birthday are sent. Success is reported to a caller through
 * the Messenger that go() puts in the launching intent.
 */
package com.telvifen.features.userhome

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.telvifen.R
import com.telvifen.general.MainActivity
import com.telvifen.utils.ActivityNavigator
import com.telvifen.upload.FileUploader
import com.message.presentation.general.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LogManager
import com.message.presentation.model.apistore.AliyunApiStore
import com.message.presentation.model.response.Birthday
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.BitmapUtils
import com.message.presentation.util.DateUtil
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FileNameUtils
import com.message.presentation.util.FileUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.ImageCropUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.ActionSheetDialog
import com.message.presentation.view.dialog.ProgressDialog
import com.message.presentation.view.toast.ToastUtils
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.activity_my_profile_editor.*
import java.io.File
import java.io.FileNotFoundException
import java.util.Date

/**
 * 资料编辑页
 */
class ProfileSettingEditorActivity : BaseActivity() {
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * The JPEG written from the last gallery pick; it is deleted when the next gallery result
     * arrives.
     */
    private var tempFile: File? = null
    /**
     * Used only in onDestroy, to unregister observers under this activity's hashCode, the same key
     * given to FileUploader.
     */
    private val aliyunApiStore = AliyunApiStore.create()
    /**
     * Null until an image is picked; once set, save takes the upload branch. After cropping it
     * holds the crop output path.
     */
    private var uploadFilePath: String? = null
    /**
     * Created on the first save that has an image and kept afterwards, so its progress and state
     * listeners are registered once.
     */
    private var fileUploader: FileUploader? = null
    /**
     * Created lazily by the first progress callback of an upload.
     */
    var progressDialog: ProgressDialog? = null

    override fun startInit() {
        initViews()
    }

    override fun getLayoutId(): Int = R.layout.activity_my_profile_editor

    private fun initViews() {
        DensityUtils.setCornerRadius(user_head_sdv, 47f)
        FrescoImageBuilder.create().setUri(ApiManager.userSession.userComponent.userBean?.portrait)
            .setView(user_head_sdv)
            .bind()
        // The save button gets the enabled drawable only when the prefilled birthday text is
        // non-empty.
        if (ApiManager.userSession.userComponent.birthday != null) {
            et_birthday.setText(ApiManager.userSession.userComponent.birthday?.birthdayStr)
            if (!StringUtils.isEmpty(et_birthday.text.toString().trim())) {
                save.background = resources.getDrawable(R.drawable.bg_btn_big)
            }
        }
        et_birthday.setOnClickListener {
            showBirthdayPicker()
        }
        save.setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            // The name is required; the birthday may be left empty.
            if (StringUtils.isEmpty(et_user_name.text.toString().trim())) {
                ToastUtils.makeText("请设置你的姓名").show()
            } else if (!TextUtils.isEmpty(uploadFilePath)) {
                if (fileUploader == null) {
                    // Keyed by hashCode, which onDestroy also uses to unregister.
                    fileUploader = FileUploader(hashCode())
                    fileUploader!!.setProgressSubject {
                        // Progress callbacks are posted to the UI thread because they create and
                        // update a dialog.
                        runOnUiThread {
                            LogManager.info("publishMoment", "progress = $it")
                            if (progressDialog == null) {
                                progressDialog = ProgressDialog(this)
                                DialogUtil.showDialog(progressDialog)
                            }
                            progressDialog?.setProgress(it)
                        }
                    }
                    fileUploader!!.observeState {
                        // 2: 上传成功, 3: 上传失败
                        if (it == 2) {
                            DialogUtil.dismissDialog(progressDialog)
                            // The first released URL becomes the portrait, and the uploaded local
                            // file is deleted once the upload succeeds.
                            val path = fileUploader!!.getReleaseUrls()[0]
                            FileUtils.deleteFile(uploadFilePath)
                            // Birthday.switchToBean turns the field text back into a bean. The
                            // trailing lambda reports success to the caller and closes the screen.
                            ApiManager.userSession.userComponent.onUpdateUserInfoAction(
                                Birthday.switchToBean(et_birthday.text.toString().trim()),
                                et_user_name.text.toString().trim(),
                                path
                            ) {
                                sendResultToMessenger()
                                finish()
                            }
                        } else if (it == 3) {
                            DialogUtil.dismissDialog(progressDialog)
                            ToastUtils.makeText("上传失败，请重新再试～", 2).show()
                        }
                    }
                }
                // Guests return here after the uploader exists but before any upload, so nothing
                // is saved for them.
                if (ApiManager.userSession.loginState.isGuest) {
                    return@setOnClickListener
                }
                // The uploader is reset before every add, so a repeated save re-adds the single
                // file.
                fileUploader!!.reset()
                try {
                    fileUploader!!.addUpdateData(uploadFilePath!!, 0, 3)
                } catch (e: Exception) {
                    ToastUtils.makeText("上传文件错误，请重试", 2).show()
                    e.printStackTrace()
                    return@setOnClickListener
                }
                fileUploader!!.startUpload()
            } else {
                // Without a new image the portrait argument is null.
                ApiManager.userSession.userComponent.onUpdateUserInfoAction(
                    Birthday.switchToBean(et_birthday.text.toString().trim()),
                    et_user_name.text.toString().trim(),
                    null
                ) {
                    sendResultToMessenger()
                    finish()
                }
            }
        }

        et_user_name.setText(ApiManager.userSession.userComponent.userBean?.userName ?: "")

        // The watcher is added after the prefill above, so that setText does not call
        // refreshSaveBtnState.
        et_user_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshSaveBtnState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        user_head_sdv.setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            // Position 0 leaves for MainActivity with an ext_from extra and finishes this screen.
            // Position 1 asks for storage read permission and then opens the gallery.
            val bottomDialog = ActionSheetDialog(this, arrayOf("去照相馆", "本地上传"), null)
            bottomDialog.setTitle("请选择")
            bottomDialog.setTitleSize(14.5f).show()
            bottomDialog.setOnItemClickListener { parent, view, position, id ->
                val activity: BaseActivity = this
                when {
                    position == 1 -> {
                        activity.reqPermission(
                            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                            object : BaseActivity.PermissionCallback {
                                override fun onResult(granted: Boolean) {
                                    if (granted) {
                                        // 显示本地图像选择
                                        val intent = Intent(Intent.ACTION_PICK)
                                        intent.type = "image/*"
                                        // Request code 2 matches the gallery branch in
                                        // onActivityResult.
                                        activity.startActivityForResult(intent, 2)
                                    }
                                }
                            })
                    }
                    position == 0 -> {
                        val intent = Intent(this@ProfileSettingEditorActivity, MainActivity::class.java)
                        intent.putExtra("ext_from", 4098)
                        ActivityNavigator.launchIntent(this@ProfileSettingEditorActivity, intent)
                        // The editor closes here, so unsaved edits are dropped.
                        activity.finish()
                    }
                }
                bottomDialog.dismiss()
            }
        }
    }

    /**
     * Sends arg1 = 1 to the Messenger from go(), whose handler turns it into
     * callback.onResult(true). The extra is then removed, so a later call finds no messenger and
     * sends nothing. A RemoteException is only printed.
     */
    private fun sendResultToMessenger() {
        val messenger: Messenger? = intent.getParcelableExtra("ext_messenger")
        if (messenger != null) {
            val msg = Message.obtain()
            msg.arg1 = 1
            try {
                messenger.send(msg)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        intent?.removeExtra("ext_messenger")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or empty results are ignored, and any earlier uploadFilePath is kept.
        if (RESULT_OK != resultCode || data == null) {
            return
        }

        when (requestCode) {
            2  // 系统相册处理结果
            -> {
                // The previous temp file is removed before a new one is created.
                FileUtils.deleteRecursively(tempFile)
                var bitmap: Bitmap? = null
                try {
                    // If opening the stream throws FileNotFoundException, bitmap stays null, and
                    // saveBitmap's result decides whether cropping starts.
                    bitmap = BitmapFactory.decodeStream(
                        contentResolver.openInputStream(data.data)
                    )
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                tempFile = FileUtils.getTempFile("${FileNameUtils.generateName()}.jpg")
                // uploadFilePath is set even when saving the bitmap fails, so save can still take
                // the upload branch.
                uploadFilePath = tempFile?.absolutePath

                if (BitmapUtils.saveBitmap(bitmap, uploadFilePath, "")) {
                    ImageCropUtils.startEdit(this, uploadFilePath)
                }
                // The bitmap is recycled once it has been written to the file.
                bitmap?.recycle()
            }
            UCrop.REQUEST_CROP -> {
                // The crop output replaces the temp path, and the preview shows that file.
                uploadFilePath = UCrop.getOutput(data)?.path
                FrescoImageBuilder.create().setFileUri(uploadFilePath).setView(user_head_sdv)
                    .bind()
            }
        }
    }

    override fun onBackPressed() {
        // Leaving by back sends no message, so a caller's Callback is not invoked.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        aliyunApiStore.unRegisterObserve(hashCode())
    }

    /**
     * Receives true only when the message's arg1 is 1, which sendResultToMessenger sets after a
     * successful save.
     */
    interface Callback {
        fun onResult(success: Boolean)
    }

    companion object {
        /**
         * The Handler runs on the main looper, so the callback is called on the main thread.
         * Without a callback no messenger extra is added.
         */
        fun go(context: Context, callback: Callback? = null) {
            val intent = Intent(context, ProfileSettingEditorActivity::class.java)
            if (callback != null) {
                // 设置结果回调通道;
                val messenger = Messenger(object : Handler(Looper.getMainLooper()) {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        callback.onResult(msg.arg1 == 1)
                    }
                })
                intent.putExtra("ext_messenger", messenger)
            }
            ActivityNavigator.launchIntent(context, intent)
        }
    }

    @SuppressLint("SetTextI18n")
    fun showBirthdayPicker() {
        // Prevents opening a second picker while one is showing.
        if (datePickerDialog != null && datePickerDialog?.isShowing == true) {
            return
        }
        // The stored month is 1-based while DatePickerDialog expects 0-based, so it is decremented
        // below. For example, a stored 1990-05-12 opens the picker at (1990, 4, 12), and picking
        // June 3 gives month 5, which is stored as 6.
        var year: Int = ApiManager.userSession.userComponent.birthday?.year ?: 0
        var month: Int = ApiManager.userSession.userComponent.birthday?.month ?: 0
        var day: Int = ApiManager.userSession.userComponent.birthday?.day ?: 0
        val onDateSetListener: DatePickerDialog.OnDateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                val userBean: LUserBean = ApiManager.userSession.userComponent.userBean!!
                val birthday: Birthday = userBean.birthday ?: Birthday()
                birthday.year = year
                birthday.month = month + 1
                birthday.day = dayOfMonth
                et_birthday.setText(birthday.birthdayStr)
                refreshSaveBtnState()
            }
        // Missing or non-positive parts fall back to today's date from DateUtil.
        if (year <= 0) {
            year = DateUtil.getCurrentYearInt()
        }
        if (month > 0) {
            month--
        } else {
            month = DateUtil.getCurrentMonthInt()
        }
        if (day <= 0) {
            day = DateUtil.getCurrentDayInt()
        }
        datePickerDialog = DatePickerDialog(
            this, AlertDialog.THEME_HOLO_LIGHT, onDateSetListener, year, month, day
        )
        // Future dates cannot be chosen.
        datePickerDialog?.datePicker?.maxDate = Date().time
        datePickerDialog?.show()
    }

    /**
     * The disabled drawable shows only when both the name and the birthday are empty. Only the
     * background changes; the click listener stays active.
     */
    fun refreshSaveBtnState() {
        if (StringUtils.isEmpty(et_birthday.text.toString().trim()) &&
            StringUtils.isEmpty(et_user_name.text.toString().trim())
        ) {
            save.background = resources.getDrawable(R.drawable.bg_btn_big_disable)
        } else {
            save.background = resources.getDrawable(R.drawable.bg_btn_big)
        }
    }
}
