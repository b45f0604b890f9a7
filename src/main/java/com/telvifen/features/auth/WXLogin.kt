/*
 * Runs a WeChat sign-in: login() registers the SDK and sends an auth request carrying a random
 * state, and the lifecycle-bound observer set up at construction receives the SDK's response. A
 * matching state leads to requestLogin, which exchanges the code for a token, then getUserInfo
 * fetches the profile and dispatches it as a WXExtra. Errors, state mismatches and network
 * failures dispatch result code 3, and a user cancel dispatches 1. authState is shared between
 * login() and the observer, so only a response to the most recent request is accepted.
 */
package com.telvifen.features.auth

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.telvifen.general.App
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.response.LWeiXinLogin
import com.message.presentation.model.response.LWeiXinUserInfo
import com.message.presentation.util.StringUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.security.SecureRandom

class WXLogin(activity: Activity) : AuthHandler(activity) {
    private val TAG = "WXLogin"

    private var api: IWXAPI? = null

    private var weiXinLoginResult: LWeiXinLogin? = null

    private var authState: String? = null

    init {
        // WeChat SDK responses are relayed through the "BaseResp" channel
        ApiManager.UserSession.eventBus().with("BaseResp").observe(activity as LifecycleOwner, object : Observer<Any> {
            override fun onChanged(o: Any) {
                if (o != null && o is BaseResp) {
                    val resp = o
                    when (resp.errCode) {
                        BaseResp.ErrCode.ERR_OK -> {
                            val authResp = resp as SendAuth.Resp
                            val expectedState = authState
                            // Clearing the state before comparing means a repeated response for
                            // the same request finds null and is rejected with code 3.
                            authState = null
                            if (expectedState != null && expectedState == authResp.state) {
                                requestLogin(authResp.code)
                            } else {
                                dispatchResult(0, AuthResult(3, ""))
                            }
                        }
                        BaseResp.ErrCode.ERR_USER_CANCEL -> {
                            dispatchResult(0, AuthResult(1, ""))
                        }
                        else -> {
                            dispatchResult(0, AuthResult(3, ""))
                        }
                    }
                }
            }
        })
    }

    /**
     * On success, control passes straight to getUserInfo, so nothing is dispatched until the
     * profile call also finishes.
     */
    private fun requestLogin(code: String) {
        LCoroutine.from<LWeiXinLogin> {
            ApiManager.UserSession.network.weiXinLoginApi()
                .requestWeixinAuth("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", code, "authorization_code")
                .await()
        }.succ { getUserInfo(it) }
            .error { _, msg -> dispatchResult(0, AuthResult(3, msg)) }
            .execute()
    }

    private fun getUserInfo(info: LWeiXinLogin) {
        LCoroutine.from<LWeiXinUserInfo> {
            ApiManager.UserSession.network.weiXinLoginApi().getWXUserInfo(info.access_token, info.openid)
                .await()
        }.succ {
            val wx = WXExtra().apply {
                openid = it.openid
                unionid = it.unionid
                accessToken = if (StringUtils.isEmpty(info.access_token)) "" else info.access_token
                name = it.nickname
                iconurl = it.headimgurl
                // sex arrives as a non-string value and is stored as its text form.
                sex = it.sex.toString()
                city = it.city
                country = it.country
                province = it.province
            }
            dispatchResult(0, AuthResult(0, "", wx))
        }.error { _, msg -> dispatchResult(0, AuthResult(3, msg)) }
            .execute()
    }

    override fun login() {
        api = WXAPIFactory.createWXAPI(App.instance(), "YOUR_WX_APP_ID", true)
        api?.registerApp("YOUR_WX_APP_ID")
        // The state is stored before sendReq so the observer can check the response whenever it
        // arrives.
        val requestState = newState()
        authState = requestState
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = requestState
        }
        val success = api!!.sendReq(req)
        // A false return from sendReq is reported as code 3 with a prompt message, and authState
        // stays set until the next response clears it.
        if (!success) {
            dispatchResult(0, AuthResult(3, "请检查是否安装微信？"))
        }
    }

    /**
     * Produces 32 lowercase hex characters, two per random byte; a negative byte such as -1
     * formats as "ff" because %x treats a Byte as unsigned.
     */
    private fun newState(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Detaches only when login() has created an API instance.
     */
    override fun release() {
        if (api != null) {
            api?.detach()
        }
    }

    /**
     * Carries the profile and token in the success AuthResult, and any field WeChat leaves unset
     * stays null.
     */
    class WXExtra {
        var openid: String? = null
        var unionid: String? = null
        var accessToken: String? = null
        var name: String? = null
        var iconurl: String? = null
        var sex: String? = null
        var city: String? = null
        var country: String? = null
        var province: String? = null
    }
}
