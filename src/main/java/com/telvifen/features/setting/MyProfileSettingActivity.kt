/*
 * A profile form prefilled from ApiManager's user session. It lets the user edit a name and pick a
 * birthday, then saves both through onUpdateUserInfoAction. The chosen birthday is held in the
 * birthday field between the picker and the save. The result reaches the caller through a
 * Messenger carried in the launching Intent. startWithCallback wraps the Callback in a main-looper
 * Handler, and after a save the activity sends one empty Message through it and then finishes.
 */
package com.telvifen.features.setting

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.widget.EditText
import android.widget.TextView
import com.telvifen.R
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.Birthday
import com.message.presentation.util.DateUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.toast.ToastUtils
import java.util.Date

/**
 * The profile a new user fills in (name, and a birthday if they like) before going on. The caller
 * hears back through its Callback once the profile is saved.
 */
class MyProfileSettingActivity : BaseActivity() {

    /**
     * Starts as the session's birthday and is set by the picker. If the user never picks and the
     * session had none, it stays null and is passed to the save as null.
     */
    private var birthday: Birthday? = null

    override fun getLayoutId(): Int = R.layout.activity_my_profile_setting

    override fun startInit() {
        StatusBarUtils.setTransparent(this)
        setTvStatusBarHeight(findViewById<TextView>(R.id.tv_status_bar))
        birthday = ApiManager.userSession.userComponent.birthday
        findViewById<EditText>(R.id.et_user_name).setText(ApiManager.userSession.userComponent.userBean?.userName ?: "")
        findViewById<TextView>(R.id.et_birthday).text = birthday?.birthdayStr ?: ""
        findViewById<TextView>(R.id.et_birthday).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            showBirthdayPicker()
        }
        findViewById<TextView>(R.id.save).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            // The name is trimmed first, so a name of only spaces counts as empty and the save is
            // refused with a toast.
            val name = findViewById<EditText>(R.id.et_user_name).text.toString().trim()
            if (StringUtils.isEmpty(name)) {
                ToastUtils.makeText("请设置你的姓名").show()
                return@setOnClickListener
            }
            // The caller is told, and the screen closed, only from inside this completion lambda,
            // in that order.
            ApiManager.userSession.userComponent.onUpdateUserInfoAction(birthday, name, null) {
                sendResultToMessenger()
                finish()
            }
        }
    }

    private fun showBirthdayPicker() {
        val listener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            val picked = birthday ?: Birthday()
            picked.year = year
            // The picker's month is 0-based, the stored one 1-based.
            picked.month = month + 1
            picked.day = dayOfMonth
            birthday = picked
            findViewById<TextView>(R.id.et_birthday).text = picked.birthdayStr
        }
        val current = birthday
        // Each part falls back to today's value separately when it is not above 0. For example,
        // year 1995, month 3, day 0 opens at 1995, month index 2, and the current day of the
        // month.
        val dialog = DatePickerDialog(
            this, AlertDialog.THEME_HOLO_LIGHT, listener,
            if (current != null && current.year > 0) current.year else DateUtil.getCurrentYearInt(),
            if (current != null && current.month > 0) current.month - 1 else DateUtil.getCurrentMonthInt(),
            if (current != null && current.day > 0) current.day else DateUtil.getCurrentDayInt()
        )
        // A birthday in the future cannot be picked.
        dialog.datePicker.maxDate = Date().time
        dialog.show()
    }

    private fun sendResultToMessenger() {
        // The result is null when the activity was started without startWithCallback, and then
        // nothing is sent.
        val messenger: Messenger? = intent.getParcelableExtra(EXT_MESSENGER)
        try {
            // The empty Message carries no data, because the receiving Handler reacts to its
            // arrival alone.
            messenger?.send(Message.obtain())
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        // With the extra removed, a later call finds no Messenger, so the caller hears through
        // this path at most once.
        intent.removeExtra(EXT_MESSENGER)
    }

    /**
     * Told once the profile is saved. A caller overrides either name: onComplete hands on to
     * onResult4 unless overridden.
     */
    interface Callback {
        fun onComplete() = onResult4()

        fun onResult4() {}
    }

    companion object {
        private const val EXT_MESSENGER = "ext_messenger"

        fun startWithCallback(context: Context, callback: Callback) {
            val intent = Intent(context, MyProfileSettingActivity::class.java)
            // The Handler uses the main looper, so onComplete runs on the main thread whichever
            // thread sends the message.
            intent.putExtra(EXT_MESSENGER, Messenger(object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    callback.onComplete()
                }
            }))
            ActivityNavigator.launchIntent(context, intent)
        }

        fun go(context: Context, callback: Callback) = startWithCallback(context, callback)
    }
}
