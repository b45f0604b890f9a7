/*
 * Tracks login state and broadcasts it through two EventSubject streams. Observers of loginEvent
 * get false after a successful logout and true after a successful login. Observers of
 * logoutEvent() get 1 when notifyToLogoutWhenError runs. Logout runs the user logout API call in
 * an LCoroutine. onLoginSuccess writes the token and user into the user session before it emits
 * true.
 */
package com.message.presentation.components

import android.app.Activity
import android.content.Context
import com.message.presentation.features.IMNotifyManager
import com.message.presentation.model.response.LLoginResult
import com.message.presentation.util.DialogUtil
import com.message.presentation.view.toast.ToastUtils

class LoginComponent : AbsComponent() {

    companion object {
        /**
         * Because login is a var, inst() returns whatever instance it holds at the time of the
         * call.
         */
        var login = LoginComponent()

        fun inst() = login
    }

    private var loginEvent = EventSubject<Boolean>()
    var loginOutWhenErrorEvent = EventSubject<Int>()

    override fun onCreate(context: Context?) {
        //do nothing
    }

    /**
     * 监听登录状态变化
     */
    fun observeLoginStatusEvent(observer: (Boolean) -> Unit) {
        loginEvent.observe(observer)
    }

    fun removeObserve(observer: (Boolean) -> Unit) {
        loginEvent.unObserve(observer)
    }

    fun addLoginObserver(observer: (Boolean) -> Unit) = observeLoginStatusEvent(observer)

    fun removeLoginObserver(observer: (Boolean) -> Unit) = removeObserve(observer)

    fun loginEvent(): EventSubject<Boolean> = loginEvent

    /** A login request is in flight: a phone or third-party login (other requests don't hold a login back). */
    fun isLoading(): Boolean = ApiManager.isBusy { it.contains("/login") }

    val isGuest: Boolean get() = ApiManager.isGuest()

    fun logoutEvent(): EventSubject<Int> = loginOutWhenErrorEvent

    fun logout(activity: Activity, callBack: (Boolean) -> Unit = {}) {
        LogManager.info("login", "logout")
        // The logout request only runs from the block passed to showConfirmThen. On failure no
        // event is emitted, so observers keep their logged-in state.
        DialogUtil.showConfirmThen(activity) {
            LCoroutine.from {
                ApiManager.instance.api().user().logout().await()
            }.succ {
                callBack(true)
                notifyLoginOrLogoutInfo(false)
            }.error { t, s ->
                callBack(false)
                ToastUtils.makeText("退出登录失败").show()
            }.execute()
        }
    }

    /**
     * Same flow as logout, but the request starts immediately with no confirmation dialog.
     */
    fun logoutWithNoDialog(activity: Activity, callBack: (Boolean) -> Unit = {}) {
        LogManager.info("login", "logout")
            LCoroutine.from {
                ApiManager.instance.api().user().logout().await()
            }.succ {
                callBack(true)
                notifyLoginOrLogoutInfo(false)
            }.error { t, s ->
                callBack(false)
                ToastUtils.makeText("退出登录失败").show()
            }.execute()

    }


    fun notifyLoginOrLogoutInfo(isLogin: Boolean) {
        // Only the logout path resets the IM notification count and refreshes the analytics user
        // id here; for login, onLoginSuccess refreshes the id itself.
        if (!isLogin) {
            IMNotifyManager.getInstance().resetNotifyCount()
            ApiManager.instance.analytics().amplitude().updateUserId()
        }
        LogManager.info("login", "loginEvent.onNext isLogin = $isLogin")
        loginEvent.onNext(isLogin)
    }

    /**
     * Emits only on loginOutWhenErrorEvent, never on loginEvent, so observers registered through
     * addLoginObserver are not told.
     */
    fun notifyToLogoutWhenError() {
        IMNotifyManager.getInstance().resetNotifyCount()
        ApiManager.instance.analytics().amplitude().updateUserId()
        loginOutWhenErrorEvent.onNext(1)
    }

    fun onLoginSuccess(resultContent: LLoginResult) {
        LogManager.info("login", "onLoginSuccess")
        ApiManager.instance.analytics().amplitude().updateUserId()
        ApiManager.instance.userSession().isNew = resultContent.isNew
        // isNew is compared with 1: for example, isNew = 0 logs "false".
        ApiManager.instance.analytics()
                .logEvent(
                        "loginSuccess",
                        "isNew", if (resultContent.isNew == 1) "true" else "false")
        ApiManager.instance.notifier().reset()
        // When hadSuit is 1, the token, user and true event are applied only inside the dialog
        // callback, so the session keeps its previous values until that runs. Token and user are
        // set before notifying, so observers that read the session see the new user.
        if (resultContent.user.hadSuit == 1) {
            DialogUtil
                    .showDialogThen {
                        ApiManager.instance.userSession().token = resultContent.token
                        ApiManager.instance.userSession().user = resultContent.user
                        notifyLoginOrLogoutInfo(true)
                    }
        } else {
            ApiManager.instance.userSession().token = resultContent.token
            ApiManager.instance.userSession().user = resultContent.user
            notifyLoginOrLogoutInfo(true)
        }
    }
}
