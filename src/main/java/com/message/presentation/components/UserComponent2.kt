/*
 * Keeps the signed-in user's profile, coins and token in memory and mirrors them to
 * ApiManager.session.appSettings; identityCode, userName, portrait, birthday and token fall back
 * to the stored setting when the in-memory value is empty. restoreUserInfo rebuilds the bean from
 * the settings and then asks the server for a fresh token. saveUserInfo copies the bean back into
 * the settings and pushes true to userInfoSubject, which observeUserInfoEvent exposes to
 * lifecycle-bound observers. onUpdateUserInfoAction sends profile edits to the server and applies
 * them on success. resetWhenLogout clears the stored account and token values.
 */
package com.message.presentation.components

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.Birthday
import com.message.presentation.model.response.LTokenBean
import com.message.presentation.model.response.LUserBean
import com.message.presentation.model.response.LUserUpdateInfo
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType
import okhttp3.RequestBody

class UserComponent2 : AppComponent() {
    /**
     * Set through setInitializing; isReselecting combines it with the session's hasRole.
     */
    var initGender: Boolean = false
    var userBean: LUserBean? = null
        @JvmName("userBeanValue") get
        @JvmName("setUserBeanValue") private set
    var virtualCoin: Int = 0
    /**
     * Read back unchanged by both profileState and getUserType.
     */
    var newFlag: Int = 0
    /**
     * Receives true from saveUserInfo and from updatePortrait when a bean exists.
     */
    var userInfoSubject = PublishSubject<Boolean>()
    /**
     * -1 means not known; onDestroy and resetWhenLogout set it back to -1, and restoreUserInfo
     * loads it from blankIntValue.
     */
    var sex = -1
    var dressChip = -1
    /** True while the user is in a live room, where the app's background music stays off. */
    var isInLive = false
    private var tokenExpiresTime = -1L
    private var tokenStr = ""

    /**
     * Reads the stored setting, not the sex field, so it matches sex only after a call that writes
     * both, such as updateSexNotTriggerUserEvent or saveUserInfo.
     */
    fun getUserGender():Int = ApiManager.session.appSettings.blankIntValue

    fun isMale():Boolean = ApiManager.session.appSettings.blankIntValue == 1

    fun getUserBean(): LUserBean? = userBean
    fun userBean(): LUserBean? = userBean
    fun currentUser(): LUserBean? = userBean
    fun getCurrentUser(): LUserBean? = userBean
    fun getUser(): LUserBean? = userBean
    val user: LUserBean? @JvmName("userValue") get() = userBean

    val userId: String get() = ApiManager.session.appSettings.uid
    val userSex: Int get() = sex
    val gender: Int @JvmName("genderValue") get() = sex
    fun getGender(): Int = sex
    /**
     * Writes the setting, the field and the bean, but pushes nothing to userInfoSubject.
     */
    fun setGender(gender: Int) = updateSexNotTriggerUserEvent(gender)

    /** The account has its avatar (its role) already, kept with the account. */
    fun hasLocalAvatar(): Boolean = ApiManager.session.hasRole()

    /** A new role is being made: from its gender choice until its first set-up is done. */
    fun setInitializing(initializing: Boolean) {
        initGender = initializing
    }
    fun isInitPending(): Boolean = initGender

    /** The gender is chosen again by an account that has its role already. */
    fun isReselecting(): Boolean = initGender && ApiManager.session.hasRole()

    /** 1 while the account is new (the login said so) and its profile is still to fill in. */
    fun profileState(): Int = newFlag

    val coin: Int get() = virtualCoin
    fun coinCount(): Int = virtualCoin
    fun getCoins(): Int = virtualCoin
    fun setCoins(coins: Int) {
        virtualCoin = coins
    }
    var dressChipCount: Int
        get() = dressChip
        set(value) {
            dressChip = value
        }

    fun isLoggedIn(): Boolean = ApiManager.session.isLoggedIn()

    /** The user's own invite code, as the server gave it. */
    fun getInviteCode(): String = ApiManager.session.appSettings.myInviteCode

    /** Not signed in: see Session.isGuest. */
    val isGuest: Boolean get() = ApiManager.session.isGuest()

    /** 1 for an account that is new (the login said so), 0 for any other. */
    fun getUserType(): Int = newFlag

    /** The home's energy bubbles were received once on this device. */
    fun isYuanQiReceived(): Boolean = ApiManager.session.appSettings.isFirstReceiveBubble
    fun markYuanQiReceived() = ApiManager.session.appSettings.markFirstReceiveBubble()

    /** 0 until the new user's self-touch events were all shown once on this device. */
    fun getTouchCount(): Int = ApiManager.session.appSettings.showedNewSelfTouchEvent
    fun resetTouchCount() = ApiManager.session.appSettings.markShowedNewSelfTouchEvent()

    /**
     * Uses the bean's code when it is non-empty, else the stored one.
     */
    val identityCode:String
        get() {return if(StringUtils.isEmpty(userBean?.identityCode)) ApiManager.session.appSettings.identityCode else userBean?.identityCode!!}

    /**
     * Reading this has a side effect: with a bean present, the resolved name is written into the
     * bean, so an empty bean name with a stored name "abc" turns the bean's userName into "abc".
     */
    val userName: String
        get() {
            return if (userBean == null) {
                resolveUserName()
            } else {
                userBean!!.userName = resolveUserName()
                userBean!!.userName ?: ""
            }
        }

    /**
     * When logged out, always returns the fixed placeholder text, whatever the bean holds; when
     * logged in, an empty bean name falls back to the stored userName.
     */
    private fun resolveUserName():String{
        if (ApiManager.session.isLoggedIn) {
            return if (StringUtils.isEmpty(userBean?.userName)) {
                ApiManager.session.appSettings.userName
            } else userBean?.userName ?: ""
        } else return "登录"
    }

    /**
     * The in-memory token wins; the stored refreshToken is used only while tokenStr is empty, as
     * it is right after resetWhenLogout or before restoreUserInfo.
     */
    val token: String
        get() {
            return if (StringUtils.isEmpty(tokenStr)) {
                ApiManager.session.appSettings.refreshToken
            } else tokenStr
        }

    fun userName(): String = userName
    val nickname: String @JvmName("nicknameValue") get() = userName
    val nickName: String get() = userName
    val name: String get() = userName
    fun getNickname(): String = userName
    fun identityCode(): String = identityCode

    val portrait: String
        get() = if (StringUtils.isEmpty(userBean?.portrait)) {
            ApiManager.session.appSettings.userPortrait
        } else userBean?.portrait!!


    /**
     * The stored birthday string is turned into a Birthday only when the bean has none.
     */
    val birthday: Birthday?
        get() {
            return if (userBean?.birthday == null)
                Birthday.switchToBean(ApiManager.session.appSettings.userBirthday) else userBean?.birthday
        }

    fun birthday(): Birthday? = birthday

    /**
     * Returns at once, with no dialog and no request, when there is no top activity. The bean's
     * name is set and "nameChange" is emitted before the request, so they stay changed even if it
     * fails, and a null userName clears the bean name. On success, the birthday also refreshes age
     * and constellation, and a portrait only shows a notice that it awaits review, since the
     * bean's portrait is not changed. callBack runs only on success.
     */
    fun onUpdateUserInfoAction(
        birthday: Birthday?,
        userName: String?,
        portrait: String?,
        callBack: () -> Unit = {}
    ) {
        LogManager.info("user", "onUpdateUserInfoAction")
        val activity = ApiManager.session.activityComponent.topActivity ?: return
        val cusDialog = LoadingDialog(activity, "")
        DialogUtil.show(cusDialog)
        ApiManager.session.userComponent.getUserBean()?.userName = userName
        ApiManager.session.eventComponent.emit("nameChange")
        LCoroutine.from({
            // The three values go to the server as one JSON body built from LUserUpdateInfo.
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(LUserUpdateInfo(userName, portrait, birthday))
            )
            ApiManager.session.network.api.updateUserInfo(body).await()
        }).succ {
            ToastUtils.makeText("更新成功", 0).show()

            if (birthday != null) {
                ApiManager.session.userComponent.getUserBean()!!.birthday = birthday
                ApiManager.session.userComponent.getUserBean()!!.refreshAgeAndConstellation()
            }

            if (userName != null)
                ApiManager.session.userComponent.getUserBean()!!.userName = userName

            if (portrait != null)
                ToastUtils.makeText("头像修改已提交审核，稍后生效").show()

            saveUserInfo()
            callBack()
            DialogUtil.dismiss(cusDialog)
        }.error { _, msg ->
            ToastUtils.makeText(msg, 2).show()
            DialogUtil.dismiss(cusDialog)
        }.execute()
    }

    fun observeUserInfoEvent(lifecycleOwner: LifecycleOwner, observer: Observer<in Boolean>) {
        userInfoSubject.observe(lifecycleOwner, observer)
    }

    override fun onCreate(context: Context?) {
    }

    /**
     * Token and sex are loaded before the bean is built. resolveUserName runs while the old bean
     * is still in place, so with no bean yet the name comes from the stored userName, or the
     * placeholder when logged out. The token refresh is started last.
     */
    fun restoreUserInfo() {
        tokenExpiresTime = ApiManager.session.appSettings.expiresTime
        tokenStr = ApiManager.session.appSettings.refreshToken
        sex = ApiManager.session.appSettings.blankIntValue
        userBean = LUserBean(
            ApiManager.session.appSettings.uid,
            ApiManager.session.userComponent.resolveUserName(),
            Birthday.switchToBean(ApiManager.session.appSettings.userBirthday),
            ApiManager.session.appSettings.userPortrait,
            ApiManager.session.appSettings.blankIntValue,
            ApiManager.session.appSettings.identityCode,
            ApiManager.session.appSettings.hasSuit
        )
        userBean?.refreshAgeAndConstellation()
        refreshToken()
    }

    /**
     * The new token and expiry replace both the in-memory and stored values, so the token getter
     * returns this token afterwards.
     */
    fun saveToken(it:LTokenBean){
        tokenExpiresTime = it.expiresIn
        tokenStr = it.token
        ApiManager.session.appSettings.expiresTime = tokenExpiresTime
        ApiManager.session.appSettings.refreshToken = tokenStr
    }

    fun saveUserSex(){
        ApiManager.session.appSettings.blankIntValue = sex
    }

    fun updateSexNotTriggerUserEvent(newSex: Int) {
        ApiManager.session.appSettings.blankIntValue = newSex
        sex = newSex
        userBean?.sex = newSex
    }

    /**
     * Does nothing, and sends no event, while there is no bean. The bean's sex wins: it is copied
     * into the sex field and blankIntValue, so a sex set earlier only on the field is overwritten.
     */
    fun saveUserInfo() {
        userBean?.apply {
            this@UserComponent2.sex = sex
            refreshAgeAndConstellation()
            ApiManager.session.appSettings.blankIntValue = sex
            ApiManager.session.appSettings.uid = uid
            ApiManager.session.appSettings.userName = userName
            ApiManager.session.appSettings.userPortrait = portrait
            ApiManager.session.appSettings.userBirthday = birthday?.birthdayStr
            ApiManager.session.appSettings.identityCode = identityCode
            ApiManager.session.appSettings.hasSuit = hadSuit
            userInfoSubject.onNext(true)
        }
    }

    /**
     * Replacing the bean always saves it and notifies observers.
     */
    fun setUserBean(it: LUserBean){
        userBean = it
        saveUserInfo()
    }

    fun saveUser(it: LUserBean) = setUserBean(it)

    fun saveUser() = saveUserInfo()

    /** Stores the user again and tells the user-info observers, e.g. after a change sent without an event. */
    fun refresh() = saveUserInfo()

    /**
     * The setting is stored even without a bean, but observers are told only when a bean exists.
     */
    fun updatePortrait(portrait: String){
        ApiManager.session.appSettings.userPortrait = portrait
        if (userBean == null) return
        userBean!!.portrait = portrait
        userInfoSubject.onNext(true)
    }

    /**
     * Skipped when not logged in. The call runs on IO and its result is handled on Main; a null
     * resultContent leaves the current token as it is, and there is no error handler, so a failure
     * keeps the old token.
     */
    private fun refreshToken() {
        if (!ApiManager.session.isLoggedIn) return
        LogManager.info("user","refreshToken")
        LCoroutine.from({
            ApiManager.session.network.api.refreshToken().await()
        }).fromOn(Dispatchers.IO)
            .thenOn(Dispatchers.Main)
            .succ {
                val bean = it.resultContent ?: return@succ
                saveToken(bean.token)
            }
            .execute()
    }

    override fun onDestroy() {
        super.onDestroy()
        sex = -1
    }

    /**
     * The bean itself is kept, with only hadSuit cleared; stored name, portrait, birthday and
     * identity code stay, and no event is sent.
     */
    fun resetWhenLogout(){
        LogManager.info("user","resetWhenLogout")
        ApiManager.session.appSettings.uid = ""
        ApiManager.session.appSettings.myInviteCode = ""
        ApiManager.session.appSettings.hasSuit = 0
        userBean?.hadSuit = 0
        sex = -1
        ApiManager.session.appSettings.blankIntValue = sex
        tokenExpiresTime = -1
        tokenStr = ""
        ApiManager.session.appSettings.refreshToken = ""
        ApiManager.session.appSettings.expiresTime = tokenExpiresTime
    }

    /**
     * create always returns the shared userComponent instance, not a new one.
     */
    companion object {
        fun create(): UserComponent2 {
            return userComponent
        }

        var userComponent = UserComponent2()
    }
}
