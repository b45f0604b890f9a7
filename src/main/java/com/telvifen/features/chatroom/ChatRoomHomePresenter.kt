/*
 * Handles the chat room screen's logic that is not about drawing views: the leave-room
 * confirmation, offering to import a music link from the clipboard, spinning the album art, and
 * keeping the audience and mic-application lists of ChatRoomApiStore in step with room events.
 * init requests the first audience page and registers two observers. The status observer adds,
 * removes or restyles list entries and can republish the seat-full flag. The seat-full observer
 * then greys out or re-enables invite controls on both lists. The companion functions need no
 * instance and report the leave decision through a callback, true to leave and false to stay.
 */
package com.telvifen.features.chatroom

import android.animation.ObjectAnimator
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import com.telvifen.R
import com.telvifen.arch.data.Resource
import com.telvifen.features.chatroom.bean.UserChatStatus
import com.telvifen.features.chatroom.dialog.ChatHostFollowDialog
import com.telvifen.features.chatroom.nav.ChatMusicParser
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.telvifen.model.apimodels.FollowsApiStore
import com.telvifen.views.login.ClipboardImportDialog
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.LAuidenBean
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.ConfirmDialog
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils

/**
 * context is used for the loading dialog and toasts. chatRoomInfo supplies isMineHost, liveType
 * and linkMic, and the status observer reads the current property each time an event arrives.
 */
class ChatRoomHomePresenter(var context: Context, var chatRoomInfo: LChatRoomInfo) {


    /**
     * Store instance used by the clipboard import and praiseMusic; its musicFolderList and
     * lastMusicClipBoard decide whether an import is offered.
     */
    private var chatRoomApiStore: ChatRoomApiStore = ChatRoomApiStore.create()

    /**
     * Swaps the room snapshot without touching registered observers; later status events build
     * entries and update linkMic follow flags from the new value.
     */
    fun updateChatRoomInfo(result: LChatRoomInfo) {
        chatRoomInfo = result
    }

    /**
     * Starts the audience request and subscribes to status events and to the seat-full flag.
     */
    fun init() {
        initAllAudiences(chatRoomInfo)
        initUserChatStatusSubject()
        initFullMicSeatSubject()
    }

    companion object {
        //退出直播间确认，有主播退出时，舰长和观众提示关注
        fun confirmExitRoom(context: Context, enterTime: Long, chatRoomInfo: LChatRoomInfo?, callback: (isExit: Boolean) -> Unit) {
            // Without room data there is nothing to prompt about, so the caller is told to leave
            // at once.
            if (chatRoomInfo == null) {
                callback.invoke(true)
                return
            }

            // The host always gets the dissolve warning. A viewer gets the follow prompt only
            // after more than 3*60*1000 = 180000 ms in the room, with isFollow 0 and a known host.
            // For example, a viewer who entered 200000 ms ago and does not follow the host is
            // prompted, while one who entered 100000 ms ago leaves directly.
            if (chatRoomInfo.isMineHost) {
                showHostExitDialog(context, callback)
            } else {
                if (System.currentTimeMillis() - enterTime > 3 * 60 * 1000 && chatRoomInfo.isFollow == 0 && chatRoomInfo.host != null) {
                    // host is checked for null on the line above, so the !! holds.
                    val hostBean = chatRoomInfo.host!!.toUserBean()
                    showFollowHostDialog(hostBean, callback)
                } else {
                    //非主播直接退出
                    callback.invoke(true)
                }
            }
        }


        //主播点击返回，弹窗提示退出后，房间将自动解散
        fun showHostExitDialog(context: Context, callback: (isExit: Boolean) -> Unit) {
            // With no activity on top there is nothing to attach a dialog to, so leaving is
            // treated as confirmed.
            if (ApiManager.activityMonitor().topActivity == null) {
                callback.invoke(true)
                return
            }
            // This shadows the context parameter: the dialog is built on the top activity, not on
            // the context passed in.
            val context: Context = ApiManager.activityMonitor().topActivity!!

            // The first action reports true (leave); the second reports false, so the caller keeps
            // the room open.
            ConfirmDialog(context, "你确定要退出直播间吗？", "退出后，房间将自动解散", "确定", "返回",
                    {
                        callback.invoke(true)
                    }, {
                callback.invoke(false)
            })
                    .let {
                        DialogUtil.showDialog(it)
                    }

        }

        //舰长或普通用户退出直播间，如果点超过3分钟未关注主播，则提示点关注
        fun showFollowHostDialog(hostBean: LUserBean, callback: (isExit: Boolean) -> Unit) {
            // Same fallback as the host dialog: no top activity means leave without prompting.
            if (ApiManager.activityMonitor().topActivity == null) {
                callback.invoke(true)
                return
            }

            val context: Context = ApiManager.activityMonitor().topActivity!!

            // Both buttons end in leaving. The second one also fires followHost and reports true
            // at once, without waiting for the follow result.
            ChatHostFollowDialog(context, hostBean, {
                //取消就退出，取消返回
                callback.invoke(true)
            }, {
                // A null uid is sent to the follow request as an empty string.
                followHost(hostBean.uid ?: "")
                //点关注则直接退出
                callback.invoke(true)
            })
                    .let {
                        DialogUtil.showDialog(it)
                    }
        }

        /**
         * Sends a follow request with source "live" and runs callBack before showing the success
         * or failure toast; the default callBack does nothing, so callers that do not pass one
         * only get the toast.
         */
        fun followHost(hostUid: String, callBack: (isSucc: Boolean) -> Unit = {}) {
            FollowsApiStore.create().requestFollowSide(hostUid, true, "live") {
                callBack.invoke(it)
                if (it) {
                    ToastUtils.makeToast("关注成功").show()
                } else {
                    ToastUtils.makeToast("关注失败").show()
                }
            }
        }

    }

    fun initAllAudiences(chatRoomInfo: LChatRoomInfo) {
        // Requests page 1 of the ALL audience list, with a null roomId sent as an empty string;
        // nothing is returned here and no result is handled in this method.
        ChatRoomApiStore.create().getAudienceListByPage(chatRoomInfo.liveType, ChatRoomApiStore.ALL, chatRoomInfo.roomId
                ?: "", 1, chatRoomInfo.isMineHost)
    }

    fun checkClipBoardToImportMusicList(context: Context) {
        // The import is offered only when the first clip item has text and extractLink finds a
        // link. The link must also be absent from musicFolderList, and the whole clip text must
        // differ from the last text that was offered.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // itemCount ?: 0 covers an empty clipboard, so getItemAt(0)!! is reached only when there
        // is at least one item.
        if ((clipboard.primaryClip?.itemCount ?: 0) > 0 && clipboard.primaryClip?.getItemAt(0)!!.text != null) {
            val text = clipboard.primaryClip!!.getItemAt(0).text.toString()
            val musicUrl = ChatMusicParser.extractLink(text)
            if (!TextUtils.isEmpty(musicUrl) && chatRoomApiStore.musicFolderList.none { it.link == musicUrl }
                            && chatRoomApiStore.lastMusicClipBoard != text) {
                // The text is recorded before the dialog shows, so the same clipboard content
                // never prompts twice, even if the dialog is dismissed.
                chatRoomApiStore.lastMusicClipBoard = text

                DialogUtil.showDialog(ClipboardImportDialog(context, text, {
                    // musicUrl was checked non-empty above, so the !! holds inside the confirm
                    // action.
                    praiseMusic(musicUrl!!)
                }))
            }
        }
    }

    /**
     * Created on the first rotateMusic call and bound to that call's view; later calls with
     * another view still drive the first one.
     */
    var cdRotate: ObjectAnimator? = null

    private fun initCdRotate(view: View) {
        // One full turn from 0 to 360 degrees every 10*1000 = 10000 ms, with a linear interpolator
        // and infinite repeats, so the spin speed stays constant.
        cdRotate = ObjectAnimator.ofFloat(view, "rotation", 0F, 360F).apply {
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            duration = 10 * 1000
        }
    }


    fun rotateMusic(view: View, isRotate: Boolean) {
        // Lazy creation keeps the animator at null until something asks to rotate; false cancels
        // it and leaves the view at its current angle.
        if (cdRotate == null) initCdRotate(view)
        if (isRotate) {
            cdRotate?.start()
        } else {
            cdRotate?.cancel()
        }
    }

    private fun praiseMusic(musicLink: String) {
        // Duplicates are checked again here because musicFolderList can change between the prompt
        // and the confirm tap.
        if (chatRoomApiStore.musicFolderList.any { it.link == musicLink }) {
            ToastUtils.makeToast("歌单已存在").show()
        } else {
            // The loading dialog stays up until getParseMusic calls back, then it is dismissed and
            // a success or failure string is toasted.
            val loadingDialog = LoadingDialog(context, "正在导入中...")
            DialogUtil.showDialog(loadingDialog)
            chatRoomApiStore.getParseMusic(musicLink) { succ ->
                DialogUtil.safeDismiss(loadingDialog)
                ToastUtils.makeToast(context.getString(if (succ) R.string.parse_music_succ else R.string.parse_music_fail)).show()
            }
        }

    }

    fun initFullMicSeatSubject() {
        // Obtains its own handle from ChatRoomApiStore.create() and observes the seat-full flag
        // that the status observer republishes.
        val chatRoomApiStore: ChatRoomApiStore = ChatRoomApiStore.create()
        chatRoomApiStore.fullMicSeatSubject.observe { isFull ->
            LogManager.debug("fullsun", "")
            if (isFull) {
                //如果麦位满，邀请都置为灰
                chatRoomApiStore.audienceList.filter { it.type != 3 }.forEach { audien ->
                    audien.interact = false
                    audien.selected = true
                    // Each changed object is written back into its slot; indexOf gives the first
                    // equal entry's position.
                    chatRoomApiStore.audienceList[chatRoomApiStore.audienceList.indexOf(audien)] = audien
                }
                // Application entries are all restyled, with no type filter.
                chatRoomApiStore.applyforAnchorlist.forEachIndexed { index, lAuidenBean ->
                    lAuidenBean.interact = false
                    lAuidenBean.selected = true
                    chatRoomApiStore.applyforAnchorlist[index] = lAuidenBean
                }

            } else {
                chatRoomApiStore.audienceList.filter { it.type != 3 }.forEach { audien ->
                    audien.interact = true
                    audien.selected = false
                    chatRoomApiStore.audienceList[chatRoomApiStore.audienceList.indexOf(audien)] = audien
                }
                chatRoomApiStore.applyforAnchorlist.forEachIndexed { index, lAuidenBean ->
                    lAuidenBean.interact = true
                    lAuidenBean.selected = false
                    LogManager.debug("fullsun", "full set")
                    chatRoomApiStore.applyforAnchorlist[index] = lAuidenBean
                }
            }
        }

    }

    fun initUserChatStatusSubject() {

        // Dispatches on the event's status code, matching entries by uid unless noted otherwise.
        val chatRoomApiStore: ChatRoomApiStore = ChatRoomApiStore.create()
        chatRoomApiStore.userChatStatusSubject?.observe { userChatStatus: UserChatStatus ->
            LogManager.debug("initUserChatStatusSubject", "" + userChatStatus.status)
            // Holds the found position for the 4098 and 4101 branches; -1 means no match.
            var index = -1
            val lUserBean = userChatStatus.user
            when (userChatStatus.status) {
                4097 -> { //用户申请互动
                    // Duplicate guard: a user already in the application list is not added again.
                    var ifAdd = true
                    for (chatUser in chatRoomApiStore.applyforAnchorlist) {
                        if (chatUser.user?.uid == lUserBean.uid) {
                            ifAdd = false
                        }
                    }
                    if (ifAdd) {
                        // idle(1) is emitted only when the list already had entries, so the very
                        // first application emits nothing here.
                        if (!StringUtils.isEmpty(chatRoomApiStore.applyforAnchorlist)) {
                            chatRoomApiStore.applyAnchorSubject.onNext(Resource.idle(1))
                        }
                        LogManager.debug("fullsun", "add")
                        // The new type 2 entry is built with the current isAnchorFull. The flag is
                        // then republished so that the seat-full observer restyles every
                        // application entry, the new one included.
                        chatRoomApiStore.applyforAnchorlist.add(LAuidenBean.create(2, chatRoomApiStore.isAnchorFull, chatRoomInfo.isMineHost, lUserBean))
                        chatRoomApiStore.fullMicSeatSubject.onNext(chatRoomApiStore.isAnchorFull)
                    }
                }
                4098 -> { //主播同意互动
                    index = -1
                    // The last matching index wins, and removal waits until after the loop so the
                    // list is not changed mid-iteration. success(1) is emitted on each pass while
                    // the list is non-empty.
                    for ((index1, chatUser) in chatRoomApiStore.applyforAnchorlist.withIndex()) {
                        if (chatUser.user?.uid == lUserBean.uid) {
                            index = index1
                        }
                        if (!StringUtils.isEmpty(chatRoomApiStore.applyforAnchorlist)) {
                            chatRoomApiStore.applyAnchorSubject.onNext(Resource.success(1))
                        }
                    }
                    LogManager.debug("BK", "" + index)
                    //匹配成功
                    if (index >= 0) {
                        chatRoomApiStore.applyforAnchorlist.removeAt(index) //从申请排麦的去掉
                    }
                }
                4099 -> { //主播拒绝
                    run {
                        // An explicit iterator allows removal during traversal. Every matching
                        // entry is removed, with success(1) emitted after each removal that leaves
                        // the list non-empty.
                        val applyforIterator = chatRoomApiStore.applyforAnchorlist.iterator()
                        while (applyforIterator.hasNext()) {
                            val chatUser = applyforIterator.next()
                            if (chatUser.user?.uid == lUserBean.uid) { //从申请排麦的去掉
                                applyforIterator.remove()
                                if (!StringUtils.isEmpty(chatRoomApiStore.applyforAnchorlist)) {
                                    chatRoomApiStore.applyAnchorSubject.onNext(Resource.success(1))
                                }
                            }
                        }
                    }
                    // The rejected user's audience entry becomes type 3 with interact false, which
                    // also excludes it from the seat-full observer's restyling.
                    chatRoomApiStore.audienceList.forEachIndexed { index, lAuidenBean ->
                        if (lAuidenBean.user?.uid == lUserBean?.uid) {
                            lAuidenBean.selected = true
                            lAuidenBean.type = 3 //上麦按钮置灰
                            lAuidenBean.interact = false
                            chatRoomApiStore.audienceList[index] = lAuidenBean
                            LogManager.debug("shangmai", "" + index + " " + lAuidenBean.type)

                        }
                    }
                }
                4100 -> { //主播自己下麦
                    // The matching audience entry is made interactive and unselected again; its
                    // type ends as 1, because the later assignment replaces ONLY_AUDIEN.
                    for ((index1, item) in chatRoomApiStore.audienceList.withIndex()) {
                        if (item.user?.uid == lUserBean?.uid) {
                            item.type = ChatRoomApiStore.ONLY_AUDIEN
                            item.interact = true
                            item.selected = false
                            item.type = 1
                            chatRoomApiStore.audienceList[index1] = item
                            LogManager.debug("sunstatus", "interact" + item.interact)
                        }
                    }
                }
                4101 -> {
                    // Removes the last uid match from the audience list, then every match from the
                    // application list. audienceSubject gets success(1) only if the audience list
                    // still has entries.
                    if (!StringUtils.isEmpty(chatRoomApiStore.audienceList)) {
                        for ((index1, item) in chatRoomApiStore.audienceList.withIndex()) {
                            if (item.user?.uid == lUserBean?.uid) {
                                index = index1
                            }
                        }
                        if (index >= 0) {
                            chatRoomApiStore.audienceList.removeAt(index)
                        }
                        if (!StringUtils.isEmpty(chatRoomApiStore.audienceList)) {
                            chatRoomApiStore.audienceSubject.onNext(Resource.success(1))
                        }
                    }
                    if (!StringUtils.isEmpty(chatRoomApiStore.applyforAnchorlist)) { //从排麦列表里面找
                        val applyforIterator = chatRoomApiStore.applyforAnchorlist.iterator()
                        while (applyforIterator.hasNext()) {
                            val chatUser = applyforIterator.next()
                            if (chatUser.user?.uid == lUserBean?.uid) { //从申请排麦的去掉
                                applyforIterator.remove()
                                if (!StringUtils.isEmpty(chatRoomApiStore.applyforAnchorlist)) {
                                    chatRoomApiStore.applyAnchorSubject.onNext(Resource.success(1))
                                }
                            }
                        }
                    }
                }
                4102 -> {
                    // idle(1) is sent before the add and only for a non-empty list. The new type 1
                    // entry uses this create overload, which takes liveType, and is passed the
                    // inverse of isAnchorFull.
                    if (!StringUtils.isEmpty(chatRoomApiStore.audienceList)) {
                        chatRoomApiStore.audienceSubject.onNext(Resource.idle(1))
                    }//给观众添加

                    run {
                        chatRoomApiStore.audienceList.add(LAuidenBean.create(1, !chatRoomApiStore.isAnchorFull, chatRoomInfo.liveType, chatRoomInfo.isMineHost, lUserBean))
                    }

                    LogManager.debug("ISUN", "" + chatRoomApiStore.isAnchorFull)
                }
                4103 -> {
                    //更新所有标记是否关注的集合（全部观众，主播RTC坑位，申请上麦的）
                    chatRoomInfo.linkMic?.forEach {
                        it.user?.apply {
                            if (this == lUserBean) {
                                this.follow = 1
                            }
                        }
                    }
                    //关注
                    chatRoomApiStore.audienceList.forEachIndexed { index, lAuidenBean ->
                        if (lAuidenBean.user?.uid == lUserBean?.uid) {
                            lAuidenBean.user?.follow = 1
                            chatRoomApiStore.audienceList[index] = lAuidenBean
                        }
                    }
                    chatRoomApiStore.applyforAnchorlist.forEachIndexed { index, lAuidenBean ->
                        if (lAuidenBean.user?.uid == lUserBean?.uid) {
                            lAuidenBean.user?.follow = 1
                            chatRoomApiStore.applyforAnchorlist[index] = lAuidenBean
                        }
                    }
                    chatRoomApiStore.inAnchorList.forEachIndexed { index, lAuidenBean ->
                        if (lAuidenBean.user?.uid == lUserBean?.uid) {
                            lAuidenBean.user?.follow = 1
                            chatRoomApiStore.inAnchorList[index] = lAuidenBean
                        }
                    }
                }
                4104 -> {
                    //取消关注
                    //更新所有标记是否关注的集合（全部观众，主播RTC坑位，申请上麦的）
                    chatRoomInfo.linkMic?.forEach {
                        it.user?.apply {
                            if (this == lUserBean) {
                                this.follow = 0
                            }
                        }
                    }

                    chatRoomApiStore.audienceList.forEachIndexed { index, lAuidenBean ->
                        if (lAuidenBean.user?.uid == lUserBean?.uid) {
                            lAuidenBean.user?.follow = 0
                            chatRoomApiStore.audienceList[index] = lAuidenBean
                        }
                    }
                    chatRoomApiStore.applyforAnchorlist.forEachIndexed { index, lAuidenBean ->
                        if (lAuidenBean.user?.uid == lUserBean?.uid) {
                            lAuidenBean.user?.follow = 0
                            chatRoomApiStore.applyforAnchorlist[index] = lAuidenBean
                        }
                    }
                    chatRoomApiStore.inAnchorList.forEachIndexed { index, lAuidenBean ->
                        if (lAuidenBean.user?.uid == lUserBean?.uid) {
                            lAuidenBean.user?.follow = 0
                            chatRoomApiStore.inAnchorList[index] = lAuidenBean
                        }
                    }
                }
            }
        }
    }
}
