/*
 * Builds a chat room share panel that inflates its own layout, wires click handlers for five share
 * targets and a dismiss area, and shows or hides its root view. The public constructor stores the
 * room type, room info and live-type supplier before inflating and binding, so every handler reads
 * those fields when clicked. Platform taps go through sharePlatform, which picks a link and texts
 * by roomType and logs an analytics event. It then either opens a QQ mini program share (QQ
 * channel with roomType 1) or passes the share to the shared share manager.
 */
package com.telvifen.features.chatroom.panel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.telvifen.BuildConfig
import com.telvifen.R
import com.telvifen.features.chatroom.ChatRoomHomeActivity
import com.telvifen.features.chatroom.invite.InviteActivity
import com.telvifen.features.chatroom.nav.ChatMusicParser
import com.telvifen.hulua.Live2dTextureView
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.util.AppConstants
import com.message.presentation.util.BitmapUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.dialog.LoadingDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

class ShareFunsPanel : RelativeLayout {
    val TAG = "ShareFunsPanel"
    /**
     * Supplies the live type for the captured share image; it is invoked only in
     * shareQQMinProgram, and only when the context is ChatRoomHomeActivity.
     */
    var getLiveType: (() -> Int)? = null
    var chatRoomInfo: LChatRoomInfo? = null

    /**
     * This is the only public entry point. Fields are assigned first so that handlers and the QQ
     * path see them, and initView must precede bindAction because findViewById finds nothing
     * before inflation.
     */
    constructor(context: Context, roomType: Int, chatRoomInfo: LChatRoomInfo, getLiveType: () -> Int) : this(context, null) {
        this.roomType = roomType
        this.getLiveType = getLiveType
        this.chatRoomInfo = chatRoomInfo
        initView()
        onCreate()
        bindAction()
    }

    private constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    private constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * A value of 2 selects the myRoomUrl link and the first title and content variants; any other
     * value selects the invite link. The public constructor overwrites this default.
     */
    var roomType = 2

    /**
     * chanelIndex is 1-based: it logs AppConstants.shareChannels[chanelIndex - 1] and is appended
     * after origin=. For example, the moment button passes 2, logs shareChannels[1] and shares a
     * link ending in origin=2 followed by a newline.
     */
    private fun sharePlatform(chanelIndex: Int, channel: String) {

        // Null room info fields are rendered as the text null, since Kotlin string templates print
        // null that way.
        val shareUrl = if (roomType == 2) {
            "${AppConstants.myRoomUrl}?roomId=${chatRoomInfo?.roomId}&chatRoomId=${chatRoomInfo?.chatRoomId}&origin="
        } else {
            "${AppConstants.inviteChatRoomUrl}&roomId=${chatRoomInfo?.roomId}&chatRoomId=${chatRoomInfo?.chatRoomId}&roomType=${chatRoomInfo?.liveType}&hostUid=${chatRoomInfo?.host?.uid}&origin="
        }
        ApiManager.UserSession.getAnalytics().logCoreTrackEvent(
            "shareRoom", "room_id", chatRoomInfo?.roomId, "platform", AppConstants.shareChannels[chanelIndex  - 1]
        )
        val shareTitle = if (roomType == 2) {
            "来加入我的自习室连麦学习吧!"
        } else {
            "我在临时聊天室\"${chatRoomInfo?.title}\"，一起聊会儿天吧！"
        }
        val shareContent = if (roomType == 2) {
            "自习室房主：${chatRoomInfo?.host?.userName}"
        } else {
            "聊天室房主：${chatRoomInfo?.host?.userName}"
        }
        // On this path the link goes out without the channel index appended, unlike the share
        // manager path.
        if ("qq" == channel && roomType == 1) {
            shareQQMinProgram(shareUrl)
        } else {
            // The context is cast to Activity, so the panel must be created with an Activity
            // context or this cast throws ClassCastException.
            ApiManager.UserSession.getShareManager().shareToPlatform(
                context as Activity,
                shareTitle,
                shareContent,
                "$shareUrl${chanelIndex}\n",
                channel,
                chatRoomInfo?.host?.portrait
            )
        }
    }

    private fun shareQQMinProgram(webUrl: String) {
        val loading = LoadingDialog(context, "正在打开,请稍后")
        loading.show()
        // The loading dialog is dismissed after 3000 ms even if no QQ callback fires; a callback
        // may dismiss it earlier.
        postDelayed({ loading.dismiss() }, 3000)
        val params = Bundle().apply {
            putString("title", "我在临时聊天室\"${chatRoomInfo?.title}\"，一起聊会儿天吧！")
            putString("summary", "聊天室房主：${chatRoomInfo?.host?.userName}")
            putString("targetUrl", webUrl)
            // When hosted in ChatRoomHomeActivity with a live-type supplier, the share uses a
            // local image captured from the room views; otherwise it falls back to the theme image
            // URL.
            if (context is ChatRoomHomeActivity && getLiveType != null) {
                putString("imageLocalUrl", ChatMusicParser.chatRoomCheck.captureShareImage((context as ChatRoomHomeActivity).findViewById<RelativeLayout>(R.id.rl_chat_room), (context as ChatRoomHomeActivity).findViewById<Live2dTextureView>(R.id.texture), getLiveType!!()))
            } else {
                putString("imageUrl", chatRoomInfo?.theme?.url)
            }
            putString("mini_program_appid", "YOUR_QQ_MINI_PROGRAM_APP_ID")
            putString("mini_program_path", "pages/liveRoom/index?roomId=${chatRoomInfo?.roomId}")
            // The mini program type string depends only on whether the build type is release.
            putString("mini_program_type", if ("release" == BuildConfig.BUILD_TYPE) "3" else "1")
            putInt("req_type", 7)
        }
        // A new Tencent instance is created for each share, bound to the application context.
        val mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.applicationContext)
        mTencent.shareToQQ(context as Activity, params, object : IUiListener {
            override fun onComplete(p0: Any?) {
                loading.dismiss()
            }
            override fun onError(p0: UiError?) {
                loading.dismiss()
            }
            override fun onCancel() {
                loading.dismiss()
            }
        })
    }

    /**
     * Sends a WeChat mini program card to a chat session. The card carries the room path, title,
     * host name and online count, with the launcher icon converted to JPEG bytes as its thumbnail.
     */
    private fun shareWxMinProgram(webpageUrl: String) {
        val wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        val launchMiniProgram = WXMiniProgramObject().apply {
            this.webpageUrl = webpageUrl
            miniprogramType = 2 //版本
            userName = "YOUR_WECHAT_MINI_PROGRAM_ID"
            path = "pages/liveRoom/index?roomId=${chatRoomInfo?.roomId}"
        }
        val message = WXMediaMessage(launchMiniProgram).apply {
            title = "我们正在元音的\"${chatRoomInfo?.title}\"房间里连麦，快来加入吧"
            description = "房主@${chatRoomInfo?.host?.userName} 当前${chatRoomInfo?.personNum}人在线"
            thumbData = BitmapUtils.drawableToJpegBytes(ContextCompat.getDrawable(context, R.drawable.ic_launcher))
        }
        val request = SendMessageToWX.Req().apply {
            transaction = buildTransaction("miniProgram")
            this.message = message
            scene = SendMessageToWX.Req.WXSceneSession
        }
        wxApi.sendReq(request)
    }

    private fun buildTransaction(type: String?): String {
        // Returns the type followed by the current millisecond timestamp, or only the timestamp
        // when type is null.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Must run after initView, since every lookup targets views inflated from panel_chat_share.
     */
    private fun bindAction() {
        // Tapping the mask hides the panel with the default no-op listener.
        findViewById<View>(R.id.mack).setOnClickListener { v: View ->
            StringUtils.animateClick(v, 300)
            hide()
        }

        // The friends option logs its own analytics event and opens InviteActivity with the room
        // info and room type as extras, bypassing sharePlatform.
        findViewById<LinearLayout>(R.id.share_friends).setOnClickListener { v: View ->
            StringUtils.animateClick(v, 300)
            ApiManager.UserSession.getAnalytics().logCoreTrackEvent(
                "shareRoom", "room_id", chatRoomInfo?.roomId, "channel", "yuanyin"
            )
            ActivityNavigator.launchIntent(context, Intent(context, InviteActivity::class.java).apply {
                putExtra("roomInfo", chatRoomInfo)
                putExtra("roomType", roomType)
            })
        }

        // Each platform button passes its 1-based index and channel key: wechat 1, moment 2, qq 3,
        // qzone 4.
        findViewById<LinearLayout>(R.id.share_moment).setOnClickListener { v: View ->
            StringUtils.animateClick(v, 300)
            sharePlatform(2, "moment")
        }
        findViewById<LinearLayout>(R.id.share_qq).setOnClickListener { v: View ->
            StringUtils.animateClick(v, 300)
            sharePlatform(3, "qq")
        }
        findViewById<LinearLayout>(R.id.share_qq_zone).setOnClickListener { v: View ->
            StringUtils.animateClick(v, 300)
            sharePlatform(4, "qzone")
        }
        findViewById<LinearLayout>(R.id.share_wechat).setOnClickListener { v: View ->
            StringUtils.animateClick(v, 300)
            sharePlatform(1, "wechat")
        }

    }

    /**
     * These lifecycle hooks do nothing, although the constructor still calls onCreate.
     */
    fun onCreate() = Unit
    fun onDestroy() = Unit
    fun onResume() = Unit
    fun onPause() = Unit
    fun initView() {
        // Inflates with this view as the attached parent, so the layout's views become children of
        // the panel.
        LayoutInflater.from(context).inflate(R.layout.panel_chat_share, this)
    }

    fun show() {
        val favoriteView = findViewById<RelativeLayout>(R.id.share_root_view)
        // Returns early when the root is already visible, so repeated show calls do nothing.
        if (favoriteView.visibility == VISIBLE) {
            return
        }
        favoriteView.visibility = View.VISIBLE
        favoriteView.alpha = 1f
        // 获得View树观察者
        val vto = favoriteView.viewTreeObserver
        // The listener removes itself on the first pre-draw pass and returns true so the frame
        // proceeds. When the captured observer is no longer alive it uses the view's current
        // observer instead, because removing a listener from a dead observer throws.
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (vto.isAlive) {
                    vto.removeOnPreDrawListener(this)
                } else {
                    favoriteView.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        })
    }

    fun isShowing(): Boolean {
        val favoriteView = findViewById<RelativeLayout>(R.id.share_root_view)
        // Only VISIBLE counts as showing; INVISIBLE and GONE both return false.
        return favoriteView.visibility == VISIBLE
    }

    fun hide(listener: () -> Unit = {}) {
        val favoriteView = findViewById<RelativeLayout>(R.id.share_root_view)
        // Only GONE counts as hidden here, so an INVISIBLE root still runs the out animation.
        if (favoriteView.visibility == GONE) {
            return
        }
        // GONE is set and the caller's listener runs only when the animation ends, so isShowing
        // keeps returning true until then.
        ViewAnimator.animateOut(findViewById<RelativeLayout>(R.id.share_root_view), object : ViewAnimator.AnimationEndListener {
            override fun animEnd() {
                favoriteView.visibility = GONE
                listener()
            }
        })
    }

    companion object {
        const val TYPE_ONLY_SELF_HOST = 0x1001
        const val TYPE_ONLY_SELF_AUDIENCE =0x1002
    }
}
