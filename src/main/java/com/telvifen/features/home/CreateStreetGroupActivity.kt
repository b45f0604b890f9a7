/*
 * Lets the user create a city group chat for the city id passed in by the caller, from a title, a
 * description capped at maxLength characters and a cropped image. The image path runs from
 * pick_img through the permission check and the system picker to onActivityResult. There it is
 * copied to a temp JPEG, cropped, and its path stored in streetGroupImg. Tapping start_chat_room
 * checks all three inputs, uploads the image through FileUploader, then calls createNewStreetGroup
 * with the uploaded URL. On success it opens the chat and reports back through the Messenger that
 * start put into the intent, which calls the caller's Callback on the main thread.
 */
package com.telvifen.features.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.WindowManager
import com.telvifen.R
import com.telvifen.features.message.ChatActivity
import com.telvifen.features.street.EaseGroupChatManager
import com.telvifen.model.apimodels.GroupChatApiStore
import com.telvifen.upload.FileUploader
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.response.LNewGroupRequest
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.ActivityNavigator
import com.message.presentation.util.BitmapUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FileHelper
import com.message.presentation.util.FileNameUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.ProgressDialog
import com.message.presentation.view.toast.ToastUtils
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.activity_create_group_street.*
import java.io.FileNotFoundException

/**
 * 创建城市群聊
 */
class CreateStreetGroupActivity : BaseActivity() {
    /**
     * 描述信息最大长度
     */
    private val maxLength = 400
    /**
     * Created on the first valid tap of start_chat_room and reused for every retry, so its
     * progress and state observers are registered only once; released in onDestroy.
     */
    var profileUploader: FileUploader? = null
    /**
     * Stays -1 when the extra is missing, which makes startInit finish the screen.
     */
    private var cityId = -1
    /**
     * A new dialog is created for each upload attempt; the progress and state observers act on
     * whichever instance is current.
     */
    var progressDialog: ProgressDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_create_group_street
    }
    /**
     * 创建街道群聊的图片地址
     */
    private var streetGroupImg = ""

    /**
     * Checks cityId before wiring any views, so a screen that finishes early binds no listeners.
     */
    override fun startInit() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        cityId = intent?.getIntExtra("cityId", -1) ?: -1
        if (cityId == -1) {
            ToastUtils.makeTextWithDuration("获取城市信息失败，请检查网络", 2).show()
            finish()
            return
        }
        // The length filter enforces maxLength while typing, so the counter never goes past 400.
        edit_text.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        // Shows the starting count next to the total, e.g. "0" and "/400" for an empty field.
        text_count.text = "${edit_text.length()}"
        text_total_count.text = "/$maxLength"
        bindAction()
    }

    private fun bindAction() {
        iv_close.setOnClickListener { v ->
            StringUtils.preventDoubleClick(v, 300)
            onBackPressed()
        }

        start_chat_room.setOnClickListener { v ->
            StringUtils.preventDoubleClick(v, 300)
            val title = et_title.text.toString()
            if (StringUtils.isEmpty(title.trim())) {
                ToastUtils.makeText("请输入城市名称").show()
                return@setOnClickListener
            }
            val content = edit_text.text.toString()
            if (StringUtils.isEmpty(content.trim())) {
                ToastUtils.makeText("请添加你的城市描述").show()
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(streetGroupImg)) {
                ToastUtils.makeText("请添加你的城市头像").show()
                return@setOnClickListener
            }
            // Only the first tap builds the uploader; later taps, including retries after a failed
            // upload, skip this block and only restart the upload below.
            if (profileUploader == null) {
                profileUploader = FileUploader(hashCode())
                // Progress can arrive off the main thread, so the dialog is updated through
                // runOnUiThread.
                profileUploader!!.setProgressSubject { p ->
                    runOnUiThread {
                        progressDialog?.setProgress(p)
                    }
                }

                profileUploader!!.observeState { state ->
                    // 2：上传完成，3：上传失败
                    if (state == 2) {
                        DialogUtil.dismissDialog(progressDialog)
                        // startUploadProfileHead adds exactly one file after a reset, so index 0
                        // is that image's URL.
                        val url = profileUploader!!.getReleaseUrls()[0] as String
                        // Title and description are read again and trimmed when the upload
                        // finishes, so edits made during the upload are sent.
                        GroupChatApiStore.create().createNewStreetGroup(cityId, LNewGroupRequest(et_title.text.toString().trim(), edit_text.text.toString().trim(), url)) { success, result ->
                            if (!success) return@createNewStreetGroup

                            // 更换群头像
                            EaseGroupChatManager.getInstance().changeGroupImage(result?.chatGroupId ?: "", result?.icon
                                    ?: "") { }
                            // 创建一个假的LUserBean用于打开会话页面
                            ChatActivity.start(this@CreateStreetGroupActivity, LUserBean(result?.chatGroupId.toString(),
                                    result?.name, null, "", 0), true, true)

                            // 通知调用方群聊创建成功
                            val messenger = intent.getParcelableExtra<Messenger?>("messenger")
                            // The messenger exists only when the screen was opened through start;
                            // it is read here before onBackPressed removes it.
                            if (messenger != null) {
                                val msg = Message.obtain()
                                // arg1 = 1 is what the handler in start turns into onResult(true).
                                msg.arg1 = 1
                                try {
                                    messenger.send(msg)
                                } catch (e: RemoteException) {
                                    e.printStackTrace()
                                }
                            }

                            onBackPressed()
                        }
                    } else if (state == 3) {
                        // After a failure the user can tap again; the same uploader is reset and
                        // reused.
                        DialogUtil.dismissDialog(progressDialog)
                        ToastUtils.makeTextWithDuration("创建城市失败，请重新再试～", 2).show()
                    }
                }
            }
            // Runs on every tap that passes validation, after the uploader has been set up on the
            // first tap.
            startUploadProfileHead(streetGroupImg)
        }

        // The picker opens only when the permission is granted; a denial does nothing.
        pick_img.setOnClickListener { reqPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                object : BaseActivity.PermissionCallback {
                    override fun onResult(granted: Boolean) {
                        if (granted) {
                            val intent = Intent(Intent.ACTION_PICK)
                            intent.type = "image/*"
                            // Request code 2 is handled by the first branch of onActivityResult.
                            startActivityForResult(intent, 2)
                        }
                    }
                })
        }

        et_title.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only changes how the button looks; the click listener still checks every input
                // itself.
                refreshCreateBtnState()
            }

        })

        edit_text.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The count updates on every edit, and the colour switches at the limit: 399
                // characters shows #333333, 400 shows #00A1C1.
                text_count.text = "${edit_text.length()}"
                text_count.setTextColor(Color.parseColor(
                        if (edit_text.length() < maxLength) "#333333" else "#00A1C1"))

                refreshCreateBtnState()
            }

        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the uploader only if a create tap ever built one.
        profileUploader?.onDestroy()
    }

    // region 上传群头像
    private fun startUploadProfileHead(url: String) {
        // Clears earlier data so a retry uploads only the current image, which keeps
        // getReleaseUrls()[0] pointing at it.
        profileUploader!!.reset()
        try {
            // If adding the file fails, the method returns before the progress dialog is shown, so
            // no dialog is left open.
            profileUploader!!.addUpdateData(url, 0, 3)
        } catch (e: Exception) {
            ToastUtils.makeTextWithDuration("上传文件错误，请重试", 2).show()
            e.printStackTrace()
            return
        }

        progressDialog = ProgressDialog(this)
        DialogUtil.showDialog(progressDialog)
        profileUploader!!.startUpload()
    }
    // endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or empty result is ignored for both the picker and the cropper.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            2 -> {
                val bitMap = try {
                    // Decodes the picked content into memory and rewrites it as a JPEG under a
                    // random UUID name, so the cropper gets a local file path.
                    BitmapFactory.decodeStream(contentResolver.openInputStream(data.data))
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    null
                }
                val file = FileHelper.getTempFile(FileNameUtils.genRandomUUID() + ".jpg")
                val targetPath = file.absolutePath
                BitmapUtils.saveBitmap(bitMap, targetPath, "")
                BitmapUtils.recycleBitmap(bitMap)
                //图片剪裁
                ActivityNavigator.startCropActivity(this@CreateStreetGroupActivity, targetPath)
            }

            UCrop.REQUEST_CROP -> {
                val resultUri = UCrop.getOutput(data)
                // A missing crop output becomes an empty path, which is rejected with a toast
                // below.
                val url = resultUri?.path ?: ""
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.makeText("获取图片失败，请重新再试").show()
                    return
                }
                // The previously chosen file is deleted before its path is replaced, so repeated
                // picks do not keep old temp files.
                FileHelper.deleteFile(streetGroupImg)
                streetGroupImg = url
                // The preview is bound with a 500 by 500 resize.
                FrescoImageBuilder.create().setResizeOptions(500, 500).setView(pick_img).setFileUri(streetGroupImg).bind()
                refreshCreateBtnState()
            }
            else -> {
            }
        }
    }

    // 刷新创建按钮状态
    private fun refreshCreateBtnState() {
        // The disabled background is shown while any of the three inputs is empty; a title of only
        // spaces counts as empty because of trim.
        if (StringUtils.isEmpty(streetGroupImg) ||
                StringUtils.isEmpty(et_title.text.toString().trim()) ||
                StringUtils.isEmpty(edit_text.text.toString().trim())) {
            start_chat_room.background = resources.getDrawable(R.drawable.bg_chat_room_create_disable)
        } else {
            start_chat_room.background = resources.getDrawable(R.drawable.bg_btn_big)
        }
    }

    override fun onBackPressed() {
        // On a plain back press no message has been sent, so the caller's Callback is not invoked
        // for that launch.
        intent?.removeExtra("messenger")
        finish()
    }

    /**
     * start's handler calls onResult with true only for a message whose arg1 is 1.
     */
    interface Callback {
        fun onResult(success: Boolean)
    }

    companion object {
        /**
         * Wraps the callback in a Messenger whose Handler runs on the main looper, so onResult
         * runs on the main thread; the Messenger travels to the activity as a Parcelable intent
         * extra.
         */
        fun start(activity: Activity, cityId: Int, callBack: Callback) {
            val intent = Intent(activity, CreateStreetGroupActivity::class.java)
            intent.putExtra("messenger", Messenger(object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    callBack.onResult(msg.arg1 == 1)
                }
            }))
            intent.putExtra("cityId", cityId)
            activity.startActivity(intent)
            // Fades the screen in and out instead of using the default activity transition.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
