/*
 * Runs a phone-plus-SMS-code sign-in dialog, with third-party sign-in and links to the agreement
 * pages. onCreate loads the layout and calls bindAction, which wires text watchers, click handlers
 * and the countdown observer. The phone field's length decides whether the send-code button is
 * enabled, and both fields together decide whether the sign-in button is enabled. Sending a code
 * starts a Poller-backed countdown whose observer rewrites the button text from the shared count
 * field. Signing in posts a JSON body through ApiManager; success dismisses the dialog, and
 * failure writes a message into the tip view.
 */
package com.telvifen.views.login

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.telvifen.R
import com.telvifen.features.auth.ExternalAuthActivity
import com.telvifen.features.cordova.XNormalWebActivity
import com.telvifen.upload.Poller
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LLoginRequest
import com.message.presentation.model.response.LLoginResult
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.LTextView
import com.message.presentation.view.dialog.BaseDialog
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The context is cast to both LifecycleOwner and Activity further down, so passing any other kind
 * of Context throws ClassCastException on those paths; cancelCallBack runs on close or back, and
 * loginSucc runs after a non-null login result.
 */
class LoginDialog(
    var mContext: Context,
    var cancelCallBack: () -> Unit = {},
    var loginSucc:() -> Unit = {}
) :
    BaseDialog(mContext) {

    // 验证码倒计时剩余秒数
    private var count = 60
    // Hands the live value of count to the Poller, so resets and decrements of count made
    // elsewhere are what the poller reads.
    private var task: Poller.ValueProvider = object : Poller.ValueProvider {
        override fun getValue(): Int = count
    }
    // Built with the provider above and 1000, which matches the one-second-per-step countdown
    // shown on the button.
    private var countDownProgress = Poller(task, 1000)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_login)
        // mDialogView must be set before bindAction, because most lookups in bindAction go through
        // it.
        window!!.let {
            mDialogView = it.decorView.findViewById<View>(android.R.id.content)
        }
        // 下划线
        findViewById<LTextView>(R.id.user_agreement).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // 下划线
        findViewById<LTextView>(R.id.privacy_agreement).paint.flags = Paint.UNDERLINE_TEXT_FLAG

        bindAction()
    }

    // Enables sign-in when both trimmed fields are non-empty; the length rules (11 and 6) are only
    // checked on click, so a short code still enables the button.
    private fun switchLoginBtnStatus() {
        val phoneNum = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val validCode = findViewById<EditText>(R.id.et_valid_code).text.toString().trim()

        val btnLog = mDialogView.findViewById<LBoldTextView>(R.id.btn_log)

        btnLog.isEnabled = StringUtils.isNotEmpty(phoneNum) && StringUtils.isNotEmpty(validCode)
    }

    // Besides the enabled flag, sets clickable and swaps the text colour: color_disable when
    // enabled and hint_edit when disabled.
    private fun switchValidBtnStatus(isEnable: Boolean) {
        if (isEnable) {
            findViewById<TextView>(R.id.tv_valid_code).isEnabled = true
            findViewById<TextView>(R.id.tv_valid_code).isClickable = true
            findViewById<TextView>(R.id.tv_valid_code)
                .setTextColor(mContext.resources.getColor(R.color.color_disable))
        } else {
            findViewById<TextView>(R.id.tv_valid_code).isEnabled = false
            findViewById<TextView>(R.id.tv_valid_code).isClickable = false
            findViewById<TextView>(R.id.tv_valid_code)
                .setTextColor(mContext.resources.getColor(R.color.hint_edit))
        }
    }


    private fun bindAction() {

        findViewById<EditText>(R.id.et_valid_code).addTextChangedListener(object : TextWatcher {
            /**
             * 这个方法是在text改变过之后回调
             */
            override fun afterTextChanged(s: Editable?) {
                switchLoginBtnStatus()
            }

            /**
             * 在文本改变之前回调，一般用于记录文本之前的对象，为修改提供些变量
             */
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            /**
             * 在文本改变时回调
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })


        // The send-code button turns on only when the trimmed phone text has exactly 11
        // characters; for example, "1380013800" (10 chars) keeps it disabled.
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                switchLoginBtnStatus()
                val phoneNum = findViewById<EditText>(R.id.et_phone).text.toString().trim()

                switchValidBtnStatus(StringUtils.isNotEmpty(phoneNum) && phoneNum.length == 11)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Dismisses first, so the poller stops through the overridden dismiss, and then tells the
        // caller the dialog was cancelled.
        mDialogView.findViewById<ImageView>(R.id.close).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            dismiss()
            cancelCallBack.invoke()
        }

        mDialogView.findViewById<LBoldTextView>(R.id.btn_log).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            // Ignores taps while ApiManager already reports a login in progress, so repeated taps
            // don't start overlapping requests.
            if (ApiManager.getLoginState().isLoading()) return@setOnClickListener

            val phoneNum = findViewById<EditText>(R.id.et_phone).text.toString().trim()
            if (StringUtils.isEmpty(phoneNum)) {
                ToastUtils.makeToast("请输入手机号", 1).show()
                return@setOnClickListener
            }
            if (phoneNum.length != 11) {
                ToastUtils.makeToast("请输入正确的手机号", 1).show()
                return@setOnClickListener
            }

            val validCode = findViewById<EditText>(R.id.et_valid_code).text.toString().trim()
            if (StringUtils.isEmpty(validCode)) {
                ToastUtils.makeToast("请输入验证码", 1).show()
                return@setOnClickListener
            }
            // The code must be exactly 6 trimmed characters; a 5-character code shows a toast and
            // sends nothing.
            if (validCode.length != 6) {
                ToastUtils.makeToast("请输入正确的验证码", 1).show()
                return@setOnClickListener
            }

            doLoginAction(phoneNum, validCode)
        }
        // This handler has no throttleClick; it relies on switchValidBtnStatus(false) below to
        // block repeat taps until the countdown ends.
        mDialogView.findViewById<TextView>(R.id.tv_valid_code).setOnClickListener {

            val phoneNum = findViewById<EditText>(R.id.et_phone).text.toString().trim()
            if (StringUtils.isEmpty(phoneNum)) {
                ToastUtils.makeToast("请输入手机号", 1).show()
                return@setOnClickListener
            }
            if (phoneNum.length != 11) {
                ToastUtils.makeToast("请输入正确的手机号", 1).show()
                return@setOnClickListener
            }

            // Resets count to 60 and restarts the poller with stop then start, so a countdown
            // already running does not carry on from its old value.
            switchValidBtnStatus(false)
            count = 60

            countDownProgress.stop()
            countDownProgress.start()

            findViewById<EditText>(R.id.et_valid_code).requestFocus()
            DensityUtils.setSoftInputVisible(findViewById<EditText>(R.id.et_valid_code), true)

            // The code request is sent after the countdown has started, so the button stays locked
            // even if the request fails.
            requestValidCode(phoneNum)

        }

        // Observes with the dialog's context as lifecycle owner, so the observer follows the
        // host's lifecycle, not the dialog's.
        countDownProgress.observe(mContext as LifecycleOwner, Observer<Int> {
            // count-- shows the current value and then decrements it: with count 60 the text shows
            // 60s and count becomes 59.
            mDialogView.findViewById<TextView>(R.id.tv_valid_code).text =
                "获取验证码（${count--}s）"
            // Stops and re-enables only when the emitted value is exactly 0; a null emission
            // leaves the countdown as it is.
            if (it != null && it == 0) {
                countDownProgress.stop()
                switchValidBtnStatus(true)
                mDialogView.findViewById<TextView>(R.id.tv_valid_code).text = "获取验证码"
            }
        })

        mDialogView.findViewById<ImageView>(R.id.wx_login).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            // Both third-party buttons open ExternalAuthActivity and differ only by type, 0 here
            // and 2 below; this dialog gets no result back from them.
            ExternalAuthActivity.start(mContext as Activity, type = 0)
        }

        mDialogView.findViewById<ImageView>(R.id.qq_login).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            ExternalAuthActivity.start(mContext as Activity, type = 2)
        }

        findViewById<LTextView>(R.id.user_agreement).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            XNormalWebActivity.start(
                mContext as Activity,
                "https://www.company.example/userAgreement.html",
                "示例用户协议"
            )
        }

        findViewById<LTextView>(R.id.privacy_agreement).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            XNormalWebActivity.start(
                mContext as Activity,
                "https://www.company.example/PrivacyPolicy.html",
                "示例隐私政策"
            )
        }

    }

    // Back acts like the close button: it dismisses and reports a cancel instead of just closing
    // silently.
    override fun onBackPressed() {
        dismiss()
        cancelCallBack.invoke()
    }

    // Shows a loading dialog, then serialises LLoginRequest to a UTF-8 JSON body inside the
    // coroutine, and sends it with phoneLogin.
    private fun doLoginAction(phoneNum: String, smsCode: String) {
        var mLoadingDialog = LoadingDialog(mContext, "登录中...")
        DialogUtil.show(mLoadingDialog)
        LCoroutine
            .from {
                val requestBody: RequestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    GsonUtil.toJson(LLoginRequest(phoneNum, smsCode))
                )
                ApiManager.getRetrofit().api.phoneLogin(requestBody).await()
            }
            .succ {
                // A reply with a null resultContent counts as failure: the dialogs are handled and
                // the dialog stays open with the tip text, but the tip colour is left as it was.
                if (it.resultContent == null) {
                    DialogUtil.dismiss(mLoadingDialog)
                    findViewById<TextView>(R.id.tv_valid_code_tip).text = "登录失败"
                    return@succ
                }
                DialogUtil.dismiss(mLoadingDialog)
                DialogUtil.dismiss(this@LoginDialog)
                // loginSucc is called before onLoginSuccess receives the result, so the caller's
                // callback runs before the login component has been told.
                loginSucc.invoke()
                ApiManager.getLoginComponent().onLoginSuccess(it.resultContent!!)
            }
            .error { code: Int, errorMsg: String ->
                DialogUtil.dismiss(mLoadingDialog)

                // Colours the tip red before showing the server's errorMsg; the colour is never
                // reset by later attempts.
                findViewById<TextView>(R.id.tv_valid_code_tip).setTextColor(
                    Color.parseColor("#FF7676")
                )
                findViewById<TextView>(R.id.tv_valid_code_tip).text = errorMsg
            }
            .execute()
    }


    // Reports the outcome only through toasts; the countdown and button state set by the caller
    // are left as they are in both cases.
    private fun requestValidCode(photoNum: String) {
        LCoroutine
            .from {
                ApiManager.getRetrofit().authApi.requestValidCode(photoNum).await()
            }
            .succ {
                ToastUtils.makeToast("发送成功").show()
            }
            .error { code: Int, errorMsg: String ->
                ToastUtils.makeToast("发送失败").show()
            }
            .execute()
    }

    // Every dismissal through this dialog also stops the countdown, so it doesn't keep rewriting
    // the button after the dialog closes.
    override fun dismiss() {
        super.dismiss()
        countDownProgress.stop()
    }

    // Window attributes and the enter animation come after super.show(), which on first show runs
    // onCreate and sets up the layout that root_view is found in.
    override fun show() {
        super.show()
        setWindowAttributes()
        ViewAnimator.playEnterAnimation(findViewById<RelativeLayout>(R.id.root_view))
    }

    fun setWindowAttributes() {
        window!!.let { w ->
            w.decorView.setPadding(0, 0, 0, 0)
            w.attributes = w.attributes.apply {
                // Fixes the width at 329dp converted to pixels and centres the window; the decor
                // padding is cleared above so that width is not reduced by padding.
                width = DensityUtils.dp2px(329f)
                gravity = Gravity.CENTER
            }
        }

    }
}
