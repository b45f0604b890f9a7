/*
 * Runs a third-party sign-in or bind flow for the platform type given in the launch intent, then
 * reports the outcome and closes. onCreate reads the type and bind flag, builds a handler through
 * AuthHandlerFactory, registers itself as its callback and starts login at once. The platform's
 * answer comes back through onResult. A successful answer goes to the thirdLogin API, and the
 * server outcome is published on the "third_login_result" event-bus subject rather than returned
 * to the caller. Activity results are forwarded to AuthController, and the handler is released in
 * onDestroy.
 */
package com.telvifen.features.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.telvifen.R
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.util.DeviceUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils

class ExternalAuthActivity : AppCompatActivity(), AuthCallback {

    /**
     * Read from the "ext_pt" extra; only 0 to 3 are accepted, and the value is passed unchanged to
     * AuthHandlerFactory.
     */
    var platformType = 0
    /**
     * When true, a successful platform answer goes to doAppBind instead of doAppLogin.
     */
    private var isBindPlat = false
    private var remainType = 0
    private var remainResult: AuthResult? = null
    /**
     * Kept so onDestroy can release it; it stays null when an out-of-range type closes the
     * activity.
     */
    private var tpLogin: AuthHandler? = null

    private val REQUEST_BIND_PHONE_CODE = 1
    /**
     * Built with this activity during construction; the factory receives its activity, and it
     * holds the handler so onActivityResult can be forwarded to it.
     */
    var loginActivityAdapter = AuthController(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.progress_layout)
        val tvProgress = findViewById<TextView>(R.id.tv_progress)
        tvProgress.visibility = View.GONE
        var intent: Intent? = intent
        // A missing extra falls back to 0, so a launch without extras is treated as type 0.
        platformType = if (intent != null) intent.getIntExtra("ext_pt", 0) else 0
        // For example, 4 or -1 closes the activity before any handler is created.
        if (platformType < 4 && platformType >= 0) {
            isBindPlat = if (intent != null) intent.getBooleanExtra("ext_bind", false) else false
            tpLogin = thirdPartyLogin()
            // Only the QqAuthHandler path checks that its app package is installed; if it is not,
            // a toast is shown and the activity closes.
            if ((tpLogin is QqAuthHandler)) {
                if (!DeviceUtils.isPackageInstalled(
                        this,
                        "com.tencent.mobileqq"
                    )
                ) {
                    ToastUtils.makeText("未检测到QQ，请先安装QQ", 1).show()
                    finish()
                }
            }
        } else {
            finish()
        }
    }

    /**
     * The handler is given to the controller and gets this activity as its callback before login()
     * is called, so any result it reports reaches onResult.
     */
    private fun thirdPartyLogin(): AuthHandler {
        val createHandler = AuthHandlerFactory.getInstance().createHandler(loginActivityAdapter.activity, platformType)
        loginActivityAdapter.setHandler(createHandler)
        createHandler.setCallback(this)
        createHandler.login()
        return createHandler
    }

    private fun wxLoginSuccess() {
    }

    /**
     * Status 0 is the only success value. Any other status goes to loginFailed with the result, so
     * its message can appear in the toast.
     */
    override fun onResult(type: Int, result: AuthResult) {
        if (result.status == 0) {
            val tvProgress = findViewById<TextView>(R.id.tv_progress)
            tvProgress.visibility = View.VISIBLE
            if (isBindPlat) {
                tvProgress.text = "绑定中..."
                doAppBind(type, result, false)
            } else {
                tvProgress.text = "登录中..."
                doAppLogin(type, result)
            }
        } else {
            loginFailed(result)
        }
    }

    private fun doAppBind(type: Int, result: AuthResult, isForce: Boolean) {
    }

    private fun doAppLogin(type: Int, result: AuthResult) {
        // Each branch needs both the type and a matching extra class; any other combination does
        // nothing. The openid is stored as the OAuth account before the server call, whatever that
        // call returns.
        if (type == 0 && result.extra is WXLogin.WXExtra) {
            val pSetting = ApiManager.appSettings()
            pSetting.setOauthAccount((result.extra as WXLogin.WXExtra).openid)
            doAppLoginByWX(result.extra as WXLogin.WXExtra)
        } else if (type == 2 && result.extra is QqAuthHandler.UserInfoData) {
            val pSetting = ApiManager.appSettings()
            pSetting.setOauthAccount((result.extra as QqAuthHandler.UserInfoData).openId)
            doAppLoginByQQ(result.extra as QqAuthHandler.UserInfoData)
        }
    }

    private fun doAppLoginByQQ(qqExtra: QqAuthHandler.UserInfoData) {
        var loadingDialog = LoadingDialog(this, "")
        DialogUtil.show(loadingDialog)
        LCoroutine.from {
            // Platform code 2 is sent with the openId, or with an empty string when openId is
            // null.
            ApiManager.apiClient().authApi()
                .thirdLogin(2, qqExtra.openId ?: "").await()
        }
            .succ {
                // A response without resultContent counts as a failure even though the call itself
                // succeeded.
                if (it.resultContent == null) {
                    loginFailed(null);
                    return@succ
                }
                DialogUtil.dismiss(loadingDialog)
                ToastUtils.makeText("登录成功", 0).show()
                // The server's user content reaches listeners on this subject; nothing is returned
                // to the launching activity.
                ApiManager.eventBus()
                    .subject("third_login_result")
                    .onNext(LoginResultStatus.QQLoginSucc(it.resultContent))
                finish()
            }
            .error { code, msg ->
                DialogUtil.dismiss(loadingDialog)
                // Error 36867 goes on to the bind-phone step
                if (code == 36867) {
                    // The platform data is published so a listener can run phone binding; this
                    // branch does not call finish.
                    ApiManager.eventBus()
                        .subject("third_login_result")
                        .onNext(LoginResultStatus.QQNeedBindPhone(qqExtra))
                } else {
                    loginFailed(null)
                }
            }
            .execute()
    }

    private fun doAppLoginByWX(wxExtra: WXLogin.WXExtra) {
        var loadingDialog = LoadingDialog(this, "")
        DialogUtil.show(loadingDialog)
        // Same flow as doAppLoginByQQ with platform code 0 and the WXExtra openid; distinct event
        // classes let listeners tell the platforms apart.
        LCoroutine.from {
            ApiManager.apiClient().authApi()
                .thirdLogin(0, wxExtra.openid ?: "").await()
        }
            .succ {
                if (it.resultContent == null) {
                    loginFailed(null);
                    return@succ;
                }
                DialogUtil.dismiss(loadingDialog)
                ToastUtils.makeText("登录成功", 0).show()
                ApiManager.eventBus()
                    .subject("third_login_result").onNext(
                        LoginResultStatus.WxLoginSucc(
                            it.resultContent
                        )
                    )
                finish()
            }
            .error { code, msg ->
                DialogUtil.dismiss(loadingDialog)
                // Error 36867 goes on to the bind-phone step
                if (code == 36867) {
                    ApiManager.eventBus()
                        .subject("third_login_result")
                        .onNext(LoginResultStatus.WxNeedBindPhone(wxExtra))
                } else {
                    loginFailed(null);
                }
            }
            .execute()
    }

    /**
     * A null result or an empty message gives the plain failure text; otherwise the message is
     * appended, so a message X yields the text followed by ", X". The activity finishes in both
     * cases.
     */
    private fun loginFailed(result: AuthResult?) {
        ToastUtils.makeText(
            if (result == null || !StringUtils.isNotEmpty(result.message)) "登录失败" else "登录失败, ${result.message}",
            2
        ).show()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check covers launches that ended before a handler was created.
        tpLogin?.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 closes this activity; every other code goes to the controller so the
        // platform handler can read its answer.
        if (requestCode == REQUEST_BIND_PHONE_CODE) {
            finish()
        } else {
            loginActivityAdapter.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        const val EXTRA_PLATFORM_TYPE = "ext_pt"
        const val EXTRA_BIND_PLATFORM = "ext_bind"

        /**
         * Login launch: the bind flag is false.
         */
        fun start(activity: Activity, type: Int) {
            start(activity, type, false);
        }

        /**
         * Uses the same keys onCreate reads; a platformType outside 0 to 3 makes the activity
         * close at once.
         */
        fun start(activity: Activity, platformType: Int, isBindPlat: Boolean) {
            val intent = Intent(activity, ExternalAuthActivity::class.java)
            intent.putExtra(EXTRA_PLATFORM_TYPE, platformType)
            intent.putExtra(EXTRA_BIND_PLATFORM, isBindPlat)
            activity.startActivity(intent)
        }
    }
}
