/*
 * Turns deep-link strings and SchemeBean objects into navigation between screens. getSchemeBean
 * reads a URI's query parameters and builds a bean from its "name" value, setting a targetPager.
 * doSchemeAction switches on that targetPager to launch the matching screen.
 * doSchemeActionFromClip chains the two for clipboard text that has a fixed prefix. routeTo
 * instead dispatches by URI authority to SchemeHandler objects that init registers, so it finds
 * nothing until init has run. One shared instance lives in the companion object.
 */
package com.telvifen.features.scheme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.collection.ArrayMap
import com.telvifen.features.chatroom.nav.ChatRoomNav
import com.telvifen.features.comment.CommentActivity
import com.telvifen.features.cordova.XNormalWebActivity
import com.telvifen.features.follows.FollowsActivity
import com.telvifen.features.message.MessageActivity
import com.telvifen.features.share.ShareForNewSuitAlbumActivity
import com.telvifen.features.userhome.MyHouseActivity
import com.telvifen.model.apimodels.LikeApiStore
import com.telvifen.model.beans.SchemeBean
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.components.AbsComponent
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.NoticeBean
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewUtils
import com.message.presentation.view.toast.ToastUtils

/**
 * schema解析
 */
class SchemeComponent : AbsComponent() {

    /**
     * Maps a URI authority to its handler; it stays empty until init is called.
     */
    private val actionMap = ArrayMap<String, SchemeHandler>()

    override fun onCreate(context: Context?) {

    }

    fun init() {
        // Registers the only handler, so routeTo acts only on URIs whose authority is "gotopage".
        actionMap["gotopage"] = GotoPageAction()
    }

    fun doSchemeActionFromClip(activity: Activity): Boolean {
        val clipContentWithRemove = ViewUtils.getClipContentWithRemove()
        if (StringUtils.isEmpty(clipContentWithRemove)) {
            return false
        }
        // Only clipboard text that starts with "bitsllive2d" is treated as a deep link; any other
        // text returns false.
        if (!clipContentWithRemove.startsWith("bitsllive2d")) {
            return false
        }
        val schemeBean = SchemeComponent.inst().getSchemeBean(clipContentWithRemove)
        // True means a bean was built and passed on, even though doSchemeAction may still drop it
        // when ApiManager isn't ready.
        return if (schemeBean != null) {
            SchemeComponent.inst().doSchemeAction(activity, schemeBean)
            true
        } else {
            false
        }

    }

    fun doSchemeAction(activity: Activity, schemeBean: SchemeBean) {
        // When ApiManager is not ready, the action is dropped rather than queued, and the
        // pushClick event is not tracked either.
        if(!ApiManager.isReady()){
            return
        }
        if(schemeBean.isBelongPush){
            ApiManager.tracker().track("pushClick")
        }

        when (schemeBean.targetPager) {
            "friends_with_uid_page" ->// 添加或切换 到好友
                if (schemeBean.friendUid.equals(ApiManager.uid(), ignoreCase = false)) {
                    // The comparison with the current uid is case-sensitive; trying to add
                    // yourself shows a toast and still opens the friends list at index 0.
                    ToastUtils.makeText("不能添加自己为好友").show()
                    FollowsActivity.launch(activity, 0)
                } else if (StringUtils.isEmpty(schemeBean.friendUid)) {
                    FollowsActivity.launch(activity, 0)
                } else {
                    // For any other non-empty uid, the friends list is opened from the callback
                    // passed to addNewFriend, not directly.
                    LikeApiStore.create().addNewFriend(schemeBean.friendUid?:""
                    ) {
                        FollowsActivity.launch(activity, 0)
                    }
                }

            "message_page" ->// 消息页面
                MessageActivity.launch(activity)

            "fans_page" ->// 粉丝页面
                FollowsActivity.launch(activity, 2)

            "moment_page" ->{// 动态内容页
                // A missing postId is passed on as an empty string.
                CommentActivity.launcher.go(activity, schemeBean.postId?:"")

            }


            "WEB_page" ->// 网页
                try {
                    // webExtraParam holds resultContent text from a type 104 push; any parse or
                    // launch exception is swallowed, so a bad payload silently opens nothing.
                    val noticeBean = GsonUtil.fromJson(schemeBean.webExtraParam, NoticeBean::class.java)
                    XNormalWebActivity.start(activity, noticeBean.url, noticeBean.title)
                } catch (e: Exception) {
                }


            "chat_room_page" -> {// 教室
                // Unlike study_room_page, this passes the literal "from_main" and an extra
                // argument of 2.
                ChatRoomNav.launcher.enterStudyRoom(activity, schemeBean.roomId ?: "", "from_main", 2)

            }

            "study_room_page" ->// 自习室
                ChatRoomNav.launcher.enterStudyRoom(activity, schemeBean.roomId ?: "", ChatRoomNav.FROM_MAIN)

            "friends_page" ->// 好友页面
                FollowsActivity.launch(activity, 0)
            "fill_in_invite_code_page" ->// 填写邀请码
                ShareForNewSuitAlbumActivity.launch(activity, schemeBean.code ?: "", "share")
            "user_zone_page" -> {
                // Opens MyHouseActivity through ActivityNavigator with a plain intent that carries
                // no extras.
                val intent = Intent(activity, MyHouseActivity::class.java)
                ActivityNavigator.launchIntent(activity, intent)
            }
        }
    }

    fun routeTo(activity: Activity, uri: Uri) {
        val scheme = uri.scheme
        val action = uri.authority
        val params: ArrayMap<String, String> = parseParams(uri)
        // A null authority, or one with no registered handler, leaves handler null, so nothing
        // happens.
        val handler: SchemeHandler? = actionMap[action]
        handler?.handle(activity, params)
    }

    fun getSchemeBean(str: String): SchemeBean? {
        if (StringUtils.isEmpty(str)) {
            return null
        }
        val uri = Uri.parse(str)
        val items = parseParams(uri)

        val name = items["name"]
        if (StringUtils.isEmpty(name)) {
            return null
        }

        when (name) {
            "inviteToChatRoom"// 教室邀请
            ->

                return if (!items.containsKey("chatRoomId")) {
                    // Without chatRoomId the invite becomes a study room, and roomId is null if
                    // the link has no roomId.
                    val bean = SchemeBean.ofSchemaBean("study_room_page")
                    bean.roomId = items["roomId"]

                    bean
                } else {
                    // The mere presence of the chatRoomId key, even with an empty value, selects
                    // chat_room_page.
                    val bean = SchemeBean.ofSchemaBean("chat_room_page")
                    bean.roomId = items["roomId"]
                    bean.chatRoomId = items["chatRoomId"]
                    bean
                }

            "inviteCode"// 填写邀请码
            ->

                return if (!items.containsKey("code")) {
                    // A missing code yields null, so the clipboard flow returns false.
                    null
                } else {
                    val bean = SchemeBean.ofSchemaBean("fill_in_invite_code_page")
                    bean.code = items["code"]
                    bean
                }

            "friends"// 通过UID加为好友
            ->

                return if (!items.containsKey("friendUid")) {
                    null
                } else {
                    val bean = SchemeBean.ofSchemaBean("friends_with_uid_page")
                    bean.friendUid = items["friendUid"]
                    bean
                }
            else -> return null
        }

    }

    private fun parseParams(uri: Uri): ArrayMap<String, String> {
        val params: ArrayMap<String, String> = ArrayMap()
        for (name in uri.queryParameterNames) {
            // For a repeated name such as ?a=1&a=2, getQueryParameter returns the first value, so
            // "a" maps to "1"; an opaque URI such as "a:b" makes queryParameterNames throw
            // UnsupportedOperationException.
            params[name] = uri.getQueryParameter(name)
        }
        return params
    }

    companion object {
        /**
         * Created once when the companion is initialised; inst, getInstance and instance all
         * return this same object.
         */
        private var schemeManager = SchemeComponent()

        fun inst(): SchemeComponent {
            return schemeManager
        }

        fun getInstance(): SchemeComponent = inst()

        /**
         * The JvmName gives Java the getter name instanceValue, which keeps it from clashing with
         * the getInstance() function above.
         */
        val instance: SchemeComponent @JvmName("instanceValue") get() = inst()
    }
}
