/*
 * Shows the host a centered popup with the chat room's announcement and lets them close it or open
 * an editor screen to change it. onCreate fills the view, chooses between the announcement text
 * and an empty placeholder, and binds the clicks plus an observer on the "key_announce_content"
 * subject, which is tied to mContext as a LifecycleOwner. The edit button hides the dialog content
 * and starts AnnounceEditorActivity. When the subject emits new text, it is saved through
 * requestUpdateChatRoomNotice; on success the view, the fill callback and the praise subject are
 * updated and the dialog closes. The owner must call onResume to show the content again and
 * onDestroy to drop the observer.
 */
package com.telvifen.features.chatroom.dialog

import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.telvifen.R
import com.telvifen.features.chat.EaseCommunityManager
import com.telvifen.features.chatroom.AnnounceEditorActivity
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LChatBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.LTextView
import com.message.presentation.view.dialog.BaseDialog
import com.message.presentation.view.toast.ToastUtils

class ChatHostAnnounceDialog(
    var mContext: Context,
    var roomId: String,
    var notice: String,
    var removeGlobalLayoutListener: () -> Unit,
    var fillMessageCallBack: (LChatBean) -> Unit = {}
) :
    BaseDialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 布局
        setContentView(R.layout.dialog_host_chat_announce)
        // mDialogView is taken from the window's content frame, so every later lookup searches the
        // inflated dialog layout.
        mDialogView = window!!.decorView.findViewById(android.R.id.content)
        val tvLoadUrl = mDialogView.findViewById<LTextView>(R.id.tv_announcement)
        // Scrolling movement lets a long announcement scroll inside the fixed text view.
        tvLoadUrl.movementMethod = ScrollingMovementMethod.getInstance()
        initView()
        // 绑定事件
        bindAction()
        ApiManager.getTracker()
            .track("clickAnnounce", "user_type", "host", "room_id", roomId)
    }

    override fun onBackPressed() {
        dismiss()
    }

    fun onDestroy() {
        // Undoes the registration in bindAction; mContext must be a LifecycleOwner here as well,
        // or the cast throws.
        ApiManager.getSubjectManager().getSubject("key_announce_content").removeObservers(mContext as LifecycleOwner)
    }

    // Converts the touch point to whole pixels and allows one window touch slop beyond each edge
    // of the decor view. With a slop of 16 and a width of 900, x = -10 counts as inside and x =
    // -20 counts as outside.
    fun isOutOfBounds(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val slop = ViewConfiguration.get(mContext).scaledWindowTouchSlop
        val decorView = window.decorView
        return x < -slop || y < -slop || x > decorView.width + slop || y > decorView.height + slop
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isOutOfBounds(event)) {
            dismiss()
        }
        return super.onTouchEvent(event)
    }


    // 初始化视图
    private fun initView() {
        // An empty notice hides the text view and shows the placeholder, so the user sees one of
        // the two and never both.
        if (StringUtils.isEmpty(notice)) {
            mDialogView.findViewById<LTextView>(R.id.tv_announcement).visibility = View.GONE
            mDialogView.findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
        } else {
            mDialogView.findViewById<LTextView>(R.id.tv_announcement).visibility = View.VISIBLE
            mDialogView.findViewById<TextView>(R.id.empty_view).visibility = View.GONE
        }
        mDialogView.findViewById<LTextView>(R.id.tv_announcement).text = notice
    }

    // 绑定事件
    private fun bindAction() {
        setOnCancelListener {
            dismiss()
        }
        // Each emission is handled while mContext's lifecycle is active; the value is read through
        // toString().
        ApiManager.getSubjectManager().getSubject("key_announce_content").observe(mContext as LifecycleOwner) { announceContent ->
            val tvAnnouncement = findViewById<LTextView>(R.id.tv_announcement)
            // If the text matches what is already shown, the dialog closes with no server request.
            if (tvAnnouncement.text.toString() == announceContent.toString()) {
                dismiss()
                return@observe
            }
            // The UI changes only when the callback reports success; on failure a toast appears
            // and the dialog stays open.
            ChatRoomApiStore.create()
                .requestUpdateChatRoomNotice(announceContent.toString()) { res ->
                    if (!res) {
                        // 保存失败
                        ToastUtils.show("更新失败")
                        return@requestUpdateChatRoomNotice
                    }
                    ApiManager.getTracker().track("saveAnnounce", "room_id", roomId)
                    // Only the trimmed text decides the placeholder state, so whitespace-only
                    // content counts as empty and does not reach fillMessageCallBack.
                    val trim = announceContent.toString().trim()
                    if (StringUtils.isEmpty(trim)) {
                        mDialogView.findViewById<LTextView>(R.id.tv_announcement).visibility =
                            View.GONE
                        mDialogView.findViewById<TextView>(R.id.empty_view).visibility =
                            View.VISIBLE
                    } else {
                        mDialogView.findViewById<LTextView>(R.id.tv_announcement).visibility =
                            View.VISIBLE
                        mDialogView.findViewById<TextView>(R.id.empty_view).visibility =
                            View.GONE
                        fillMessageCallBack(
                            LChatBean(
                                ApiManager.getUserSession().getUserId(),
                                5
                            )
                        )
                    }
                    // The trimmed text is displayed and passed to updateAnnounce, even when it is
                    // empty.
                    mDialogView.findViewById<LTextView>(R.id.tv_announcement).text =
                        announceContent.toString().trim()
                    EaseCommunityManager.getPraiseSubject()
                        .updateAnnounce(announceContent.toString().trim())
                    dismiss()
                }
        }

        mDialogView.findViewById<ImageView>(R.id.close).setOnClickListener {
            // Called with a 300 ms window before acting, to guard the close button against
            // repeated taps.
            StringUtils.preventRepeatClick(it, 300)
            dismiss()
        }

        mDialogView.findViewById<LBoldTextView>(R.id.edit_content)
            .setOnClickListener {
                StringUtils.preventRepeatClick(it, 300)
                var content = ""
                val tvAnnouncement = mDialogView.findViewById<LTextView>(R.id.tv_announcement)
                // Text is passed on only while the text view is visible; when the placeholder is
                // showing, the editor gets "" and is_empty is reported as "true".
                if (tvAnnouncement.visibility == View.VISIBLE) {
                    // 已有内容
                    content = tvAnnouncement.text.toString().trim()
                }
                // The caller's hook runs before the content is hidden and the editor starts.
                removeGlobalLayoutListener()
                // INVISIBLE hides the content but keeps the dialog alive and its layout space
                // reserved while the editor is in front; onResume restores it.
                mDialogView.findViewById<RelativeLayout>(R.id.host_announce_root_view).visibility =
                    View.INVISIBLE
                ApiManager.getTracker().track(
                    "editAnnounce",
                    "room_id",
                    roomId,
                    "is_empty",
                    StringUtils.isEmpty(content).toString()
                )
                AnnounceEditorActivity.start(mContext, content)
            }
    }


    override fun dismiss() {
        super.dismiss()
    }

    override fun show() {
        super.show()
        // The attributes are applied after super.show() so they take effect on each display,
        // before the show animation runs.
        setWindowAttributes()
        val rootBg = findViewById<RelativeLayout>(R.id.root_view)
        ViewAnimator.animateShow(rootBg)
    }

    fun setWindowAttributes() {
        val window = window!!
        // Clearing the decor padding lets the 335 dp width be the real content width.
        window.decorView.setPadding(0, 0, 0, 0)
        val attributes = window.attributes
        attributes.width = DensityUtils.dp2px(335f)
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
    }

    fun onResume() {
        mDialogView.findViewById<RelativeLayout>(R.id.host_announce_root_view).visibility =
            View.VISIBLE
    }
}
