/*
 * A RelativeLayout panel that shows a horizontal list of room members, lets the user select some,
 * and passes the selection to a callback when send is tapped. The public constructor inflates the
 * layout, then wires the RecyclerView, then attaches click listeners, in that order, because the
 * later steps use views that exist only after inflation. show makes the root visible and fades it
 * in on the next pre-draw, loading the adapter data when the fade ends. hide fades the root out
 * and sets it to GONE. The send button's alpha doubles as its enabled flag.
 */
package com.telvifen.features.chatroom.panel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.telvifen.R
import com.telvifen.features.chatroom.ChatPraiseUserAdapter
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.LLinearLayoutManager
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.ViewAnimator
import com.message.presentation.util.preventRepeatClick
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.panel_chat_praise.view.*

class ChatPraisePanel : RelativeLayout {
    var chatRoomInfo: LChatRoomInfo? = null

    // No-op until the public constructor replaces it; receives the adapter's selected uids and
    // selected items.
    var praiseClick: (List<String>, HashMap<String, LUserBean>) -> Unit = { _, _ -> }

    constructor(context: Context, chatRoomInfo: LChatRoomInfo, praiseClick: (List<String>, HashMap<String, LUserBean>) -> Unit) : this(context, null) {
        this.chatRoomInfo = chatRoomInfo
        this.praiseClick = praiseClick
        initView()
        onCreate()
        bindAction()
    }

    // The secondary constructors are private, so the three-argument public constructor is the only
    // way to create the panel, and it always runs the setup steps.
    private constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    private constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // The adapter reports a number; above zero makes send fully opaque (enabled), zero or below
    // dims it to 0.5.
    private val chatPraiseAdapter: ChatPraiseUserAdapter = ChatPraiseUserAdapter {
        send_praise.alpha = if (it > 0) 1.0f else 0.5f
    }

    // Stays true during a fade-out, because hide sets GONE only when the animation ends.
    fun isShowing() = praise_root_view.visibility == View.VISIBLE

    private fun bindAction() {
        mack.setOnClickListener {
            it.preventRepeatClick(300)
            hide()
        }

        send_praise.setOnClickListener {
            // Alpha is the enable check: at 0.5 a toast is shown and the callback is skipped.
            if (send_praise.alpha != 1.0f) {
                ToastUtils.makeText("请选择心动的人员").show()
                return@setOnClickListener
            }
            it.preventRepeatClick(300)
            praiseClick.invoke(chatPraiseAdapter.getSelectUids(), chatPraiseAdapter.getSelectItems())
        }
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.panel_chat_praise, this)
    }


    fun onCreate() {
        praise_user_bar.adapter = chatPraiseAdapter
        praise_user_bar.itemAnimator = RecyclerViewUtils.createItemAnimator()
        (praise_user_bar.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false // disables change animations
        praise_user_bar.layoutManager = LLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun show(userInfo: HashMap<String, Pair<Int, LUserBean>>) {
        //防止重复执行此方法
        if (praise_root_view.isVisible) {
            return
        }
        praise_root_view.visibility = View.VISIBLE
        praise_root_view.alpha = 1.0f
        val viewTreeObserver = praise_root_view.viewTreeObserver
        // The fade starts on the first pre-draw after the view becomes visible; the listener
        // removes itself, so it runs once, and returning true lets that frame draw.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                ViewAnimator.fadeIn(praise_root_view, object : ViewAnimator.AnimationEndListener {
                    override fun animEnd() {
                        // Data is set only after the fade finishes, so the list stays empty while
                        // the panel fades in; the host uid falls back to an empty string when the
                        // room or host is null.
                        chatPraiseAdapter.setData(userInfo,chatRoomInfo?.host?.uid?:"")
                        send_praise.alpha = 1.0f
                    }
                })
                // The captured observer can stop being alive, so removal then goes through the
                // view's current observer.
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnPreDrawListener(this)
                } else {
                    praise_root_view.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        })
    }

    fun hide(listener: () -> Unit = {}) {
        // If the panel is already hidden, the listener is not invoked.
        if (praise_root_view.isGone) {
            return
        }
        ViewAnimator.fadeOut(praise_root_view, object : ViewAnimator.AnimationEndListener {
            override fun animEnd() {
                // GONE is applied after the fade so the animation stays visible, and the caller's
                // listener runs only after that.
                praise_root_view.visibility = View.GONE
                listener()
            }
        })

    }

    // The lifecycle hooks are empty and do nothing when called.
    fun onResume(){

    }

    fun onPause() {

    }

    fun onDestroy(){

    }

    companion object

}
