/*
 * Shows a room member's profile card as a centered dialog and lets the viewer follow them, report
 * them or, as host, manage their mic seat. Construction picks one of two data paths: a ready
 * LAuidenBean, or room info plus a uid that initBase resolves from the room's audience list or
 * from a server lookup. Each path ends in initView, which fills the profile, and then
 * switchShowState, whose result decides whether follow and mic-button state and text are applied.
 * Clicks go through onClick, which flips the button's selection first, reverts it when a follow
 * request fails, and pushes UserChatStatus events to chatRoomApiStore's subject on success.
 */
package com.telvifen.features.chatroom.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.telvifen.R
import com.telvifen.features.chat.EaseCommunityManager
import com.telvifen.features.chatroom.bean.UserChatStatus
import com.telvifen.features.reportchatside.ReportChatSideActivity
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.telvifen.model.apimodels.FollowsApiStore
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.LAuidenBean
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.ThrottleHelper
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.dialog.BaseDialog
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.dialog_audience_info.*

class AudienceInfoDialog constructor(
    var mContext: Context,
    var isAnchor: Boolean,
    var audienceBean: LAuidenBean,
    var pos: Int,
    var roomId: String,
    var roomType: Int
) : BaseDialog(mContext), View.OnClickListener {
    // Stays null unless the secondary constructor sets it. initBase uses that to choose the lookup
    // path, and initView hides the praise row while it is null, so the primary constructor never
    // shows praise counts.
    private var roomInfo: LChatRoomInfo? = null
    // Uid that judgeFromOther resolves. It is set together with roomInfo, which is why the
    // targetUid!! on that path holds.
    private var targetUid: String? = null
    private var chatRoomApiStore: ChatRoomApiStore = ChatRoomApiStore.create()
    private var followsApiStore: FollowsApiStore = FollowsApiStore.create()


    // Return values of switchShowState, telling the caller which button state to apply next.
    companion object {
        val SHOW_SELF = 0
        val SHOW_FOLLOW = 1
        val SHOW_INTERACT = 2
    }

    // Starts from an empty LAuidenBean, pos 0 and an empty roomId when the room has none;
    // judgeFromOther replaces the bean later. The room's isMineHost becomes isAnchor, which the
    // report screen receives.
    constructor(
        mContext: Context,
        chatroomInfo: LChatRoomInfo,
        uid: String,
        roomType: Int
    ) : this(
        mContext,
        chatroomInfo.isMineHost, LAuidenBean(), 0, chatroomInfo.roomId ?: "", roomType
    ) {
        // Dialog.onCreate runs only once the dialog is created or shown, so initBase already sees
        // these values.
        roomInfo = chatroomInfo
        targetUid = uid
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_audience_info)
        // setBirthdayData looks up its text views through this, so it must be assigned before
        // initBase runs.
        contentView = window!!.decorView.findViewById(android.R.id.content)
        // Data and button state are set before bindAction attaches the click listeners.
        initBase()
        bindAction()

        //上报打开弹窗
        ApiManager.UserSession.getAnalytics().logEvent("checkProfile", "room_id", roomId)
    }

    private fun initView() {
        user_name.text = audienceBean.user?.userName
        // The user!! requires the bean to carry a user; isGirl drives the selected state of the
        // gender icon.
        iv_gender.isSelected = audienceBean.user!!.isGirl
        FrescoImageBuilder.create().setUri(audienceBean.user?.portrait)
            .setView(user_head_sdv)
            .bind()
        setBirthdayData()

        // Resets all three action buttons to visible, unselected and enabled. switchShowState then
        // hides the ones that don't apply, so it must run after this.
        listOf(anchor_follow, anchor_interact, audien_follow).forEach {
            it.visibility = View.VISIBLE
            it.isSelected = false
            it.isEnabled = true
        }

        //显示点赞数，只有roomType为1时才显示
        if (roomInfo == null || roomInfo!!.getPraiseCount(audienceBean.user?.uid ?: "") == -1) {
            user_info_praise.visibility = View.GONE
            return
        }

        when (roomType) {
            1 -> {
                user_info_praise.visibility = View.VISIBLE
                praise_count.text = roomInfo?.getPraiseCount(audienceBean.user?.uid ?: "").toString()
            }
            else -> user_info_praise.visibility = View.GONE
        }
    }

    /**
     *  先在房间观众列表中查找目标用户，找不到时再根据uid查接口
     */
    private fun judgeFromOther() {
        // The it.user!! throws if any listed audience entry has no user.
        chatRoomApiStore.audienceList.forEach {
            if (it.user!!.uid == targetUid) {
                // Uses the room's own bean for this member. The return ends both the loop and the
                // method, so the server lookup below runs only when no entry matches.
                audienceBean = it
                initView()
                //去判断是主播 还是自己
                when (switchShowState()) {
                    SHOW_SELF -> Unit
                    SHOW_FOLLOW -> setFollowTextAndStatus()
                    SHOW_INTERACT -> {
                        report_audience.isEnabled = false
                        report_audience.isEnabled = true
                        setFollowTextAndStatus()
                        setIntertext()
                        setInterStatus()
                    }
                }
                return
            }
        }

        //如果房间内没有找到该用户，就去根据uid查接口
        //还要判断目标是不是自己
        val isSelf = ApiManager.UserSession.currentUser?.uid == targetUid

        // The callback builds a bean from roomInfo's liveType and isMineHost, isSelf and the
        // loaded user it. It then runs the same view and state steps as the list path. roomInfo!!
        // holds because initBase calls this method only when roomInfo is set.
        chatRoomApiStore.loadDialogInfo(targetUid!!) {
            audienceBean = LAuidenBean(
                roomInfo!!.liveType, 0, 0, false, true, false,
                isSelf, roomInfo!!.isMineHost, 1, 1L, it
            )
            initView()
            //去判断是主播 还是自己
            when (switchShowState()) {
                SHOW_SELF -> Unit
                SHOW_FOLLOW -> setFollowTextAndStatus()
                SHOW_INTERACT -> {
                    report_audience.isEnabled = false
                    report_audience.isEnabled = true
                    setFollowTextAndStatus()
                    setIntertext()
                    setInterStatus()
                }
            }
        }

    }

    // A set roomInfo means the dialog came from the uid constructor and must first resolve its
    // bean. Otherwise the given bean is shown directly.
    private fun initBase() {
        if (roomInfo != null) {
            judgeFromOther()
        } else {
            initView()
            //去判断是主播 还是自己
            when (switchShowState()) {
                SHOW_SELF -> Unit
                SHOW_FOLLOW -> setFollowTextAndStatus()
                SHOW_INTERACT -> {
                    report_audience.isEnabled = false
                    report_audience.isEnabled = true
                    setFollowTextAndStatus()
                    setIntertext()
                    setInterStatus()
                }
            }
        }

    }

    /**
     * 连麦按钮的状态
     */
    private fun setInterStatus() {
        // There are three outcomes. A member of type IN_AHCHOR is enabled and selected; a member
        // with interact set is enabled and unselected; otherwise the button is disabled, though
        // setIntertext still sets its text.
        if (audienceBean.interact || audienceBean.type == ChatRoomApiStore.IN_AHCHOR) {
            if (audienceBean.type == ChatRoomApiStore.IN_AHCHOR) {
                anchor_interact.isEnabled = true
                anchor_interact.isSelected = true
            } else {
                anchor_interact.isSelected = false
                anchor_interact.isEnabled = true
            }
        } else {
            anchor_interact.isEnabled = false
        }
    }

    /**
     * 关注按钮的状态和文案
     */
    private fun setFollowTextAndStatus() {
        // An isFollow above 0 counts as followed. Both follow buttons get the same state even
        // though switchShowState leaves at most one visible. The !! requires the user and its
        // isFollow to be non-null.
        audien_follow.isSelected = audienceBean.user?.isFollow!! > 0
        anchor_follow.isSelected = audienceBean.user?.isFollow!! > 0
        if (anchor_follow.isSelected) {
            anchor_follow.text = "已关注"
        } else {
            anchor_follow.text = "加关注"
        }
        if (audien_follow.isSelected) {
            audien_follow.text = "已关注"
        } else {
            audien_follow.text = "加关注"
        }
    }

    /**
     * 连麦按钮的文案
     */
    private fun setIntertext() {
        // onClick compares against these exact strings to choose its action, so any text change
        // here must be matched there. Example: a member on mic gets the kick-out text in roomType
        // 2 and the off-mic text in any other roomType.
        if (audienceBean.type == ChatRoomApiStore.IN_AHCHOR) {
            if (roomType == 2) {
                anchor_interact.text = "踢出房间"
            } else {
                anchor_interact.text = "下麦"
            }
        } else {
            if (audienceBean.isinvited) {
                anchor_interact.text = "已邀请"
            } else {
                anchor_interact.text = "邀请上麦"
            }
        }
    }


    //根据身份切换按钮的显示，返回当前的显示状态
    private fun switchShowState(): Int {
        // Checked in order: a host viewing someone else, anyone viewing themself, then a non-host
        // viewing someone else.
        if (audienceBean.isMineHost && !audienceBean.isMine) {
            //主播看观众
            anchor_interact.visibility = View.VISIBLE
            anchor_follow.visibility = View.VISIBLE
            space.visibility = View.VISIBLE
            audien_follow.visibility = View.GONE
            report_audience.visibility = View.VISIBLE
            return SHOW_INTERACT
        } else if (audienceBean.isMine) {
            //自己看自己的信息
            anchor_interact.visibility = View.GONE
            anchor_follow.visibility = View.GONE
            space.visibility = View.GONE
            report_audience.visibility = View.GONE
            audien_follow.visibility = View.GONE
            return SHOW_SELF
        } else if (!audienceBean.isMineHost) {
            //非主播查看他人
            anchor_interact.visibility = View.GONE
            anchor_follow.visibility = View.GONE
            space.visibility = View.GONE
            audien_follow.visibility = View.VISIBLE
            report_audience.visibility = View.VISIBLE
            return SHOW_FOLLOW
        }
        return SHOW_SELF
    }

    // This dialog becomes the click listener for all five controls, so onClick dispatches on view
    // id.
    private fun bindAction() {
        val views =
            arrayOf(
                close,
                report_audience,
                audien_follow,
                anchor_follow,
                anchor_interact
            )
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        // Throttles repeated clicks on the view with a 300 ms window.
        ThrottleHelper.throttleClick(v, 300)
        // While the chat session reports muted, every click returns here, including close.
        if (ApiManager.UserSession.getChatSession().isMuted()) return
        LogManager.debug("dialog", "${v.isEnabled}")
        // The flip happens before dispatch. For the follow buttons the new state is the requested
        // follow state, and the failure branches flip it back.
        v.isSelected = !v.isSelected
        when (v.id) {
            R.id.close -> dismiss()
            R.id.anchor_follow -> {
                // On success, selected emits code 4103 and shows the followed text, while
                // unselected emits 4104. On failure the text and selection return to their prior
                // state.
                followsApiStore.requestFollowSide(
                    audienceBean.user?.uid!!,
                    v.isSelected, "live"
                ) {
                    if (v.isSelected) {
                        if (it) {
                            chatRoomApiStore.userChatStatusSubject.onNext(
                                UserChatStatus(
                                    audienceBean.user!!,
                                    4103
                                )
                            )
                            anchor_follow.text = "已关注"
                        } else {
                            anchor_follow.text = "加关注"
                            anchor_follow.isSelected = !anchor_follow.isSelected
                        }
                    } else {
                        if (it) {
                            chatRoomApiStore.userChatStatusSubject.onNext(
                                UserChatStatus(
                                    audienceBean.user!!,
                                    4104
                                )
                            )
                            anchor_follow.text = "加关注"
                        } else {
                            anchor_follow.text = "已关注"
                            anchor_follow.isSelected = !anchor_follow.isSelected
                        }
                    }
                }
            }
            R.id.anchor_interact -> {
                // 根据按钮文案判断是下麦、邀请上麦还是踢出房间
                if (anchor_interact.text == "下麦") {
                    // dismiss runs in the callback whether or not the request succeeds. On success
                    // the member is taken off the mic through the status subject, letUserOffMic
                    // and the praise subject. On failure a toast shows and the selection, cleared
                    // by the flip above, is restored.
                    chatRoomApiStore.kickSofaAnchor(audienceBean.user?.uid!!, roomId) {
                        if (it) {
                            //更新房间的状态
                            chatRoomApiStore.userChatStatusSubject.onNext(
                                UserChatStatus(
                                    audienceBean.user!!,
                                    4100
                                )
                            )
                            chatRoomApiStore.letUserOffMic.onNext(
                                audienceBean.user?.uid!!
                            )
                            EaseCommunityManager.getPraiseSubject()
                                .removeMicroWithAnchor(audienceBean.user?.uid!!)
                            anchor_interact.text = "邀请上麦"
                        } else {
                            ToastUtils.makeToast("下麦失败", 2).show()
                            anchor_interact.isSelected = true
                        }
                        dismiss()
                    }
                } else if (anchor_interact.text == "邀请上麦") {
                    // The invite updates the button, emits code 4105 and sends the invite at once
                    // without waiting for any reply, then closes.
                    anchor_interact.text = "已邀请"
                    anchor_interact.isSelected = false
                    LogManager.debug("dialog", "${anchor_interact.isEnabled}")
                    chatRoomApiStore.userChatStatusSubject.onNext(
                        UserChatStatus(
                            audienceBean.user!!,
                            4105
                        )
                    )
                    EaseCommunityManager.getPraiseSubject()
                        .inviteMicroWithAnchor(audienceBean.user?.uid!!)
                    dismiss()
                } else if (anchor_interact.text == "踢出房间") {
                    // Skipped when the member has no uid. Otherwise the dialog closes only inside
                    // the removeUserForStudy callback.
                    if (audienceBean.user?.uid != null) {
                        EaseCommunityManager.getPraiseSubject()
                            .removeUserWithAnchor(audienceBean.user?.uid!!)
                        chatRoomApiStore.removeUserForStudy(audienceBean.user!!.uid!!) {
                            dismiss()
                        }

                    }
                }
            }
            R.id.audien_follow -> {
                // Same flow as anchor_follow, but a missing uid is sent as an empty string instead
                // of throwing.
                followsApiStore.requestFollowSide(
                    audienceBean.user?.uid ?: "",
                    v.isSelected, "live"
                ) {
                    if (v.isSelected) {
                        if (it) {
                            audien_follow.text = "已关注"
                            chatRoomApiStore.userChatStatusSubject.onNext(
                                UserChatStatus(
                                    audienceBean.user!!,
                                    4103
                                )
                            )
                        } else {
                            audien_follow.text = "加关注"
                            audien_follow.isSelected = !audien_follow.isSelected
                        }
                    } else {
                        if (it) {
                            audien_follow.text = "加关注"
                            chatRoomApiStore.userChatStatusSubject.onNext(
                                UserChatStatus(
                                    audienceBean.user!!,
                                    4104
                                )
                            )
                        } else {
                            audien_follow.text = "已关注"
                            audien_follow.isSelected = !audien_follow.isSelected
                        }
                    }
                }

            }
            R.id.report_audience -> {
                // The report screen receives the member's uid and the isAnchor flag given at
                // construction.
                val intent = Intent(context, ReportChatSideActivity::class.java)
                intent.putExtra("report_uid", audienceBean.user?.uid)
                intent.putExtra("is_anchor", isAnchor)
                ActivityNavigator.launchIntent(context, intent)
            }
        }
    }

    /**
     * 设置个人信息中的年龄和星座
     */
    private fun setBirthdayData() {
        val tvConstellation = contentView.findViewById<TextView>(R.id.tv_constellation) // 星座
        val tvAge = contentView.findViewById<TextView>(R.id.tv_age) //年龄

        //重新初始化用户属性
        audienceBean.user?.refreshAgeAndConstellation()
        //如果生日存在，则设置星座和年龄
        if (audienceBean.user?.birthday == null || (audienceBean.user?.birthday ?: false) == false) {
            tvConstellation.visibility = View.GONE
            tvAge.visibility = View.GONE
        } else {
            tvConstellation.visibility = View.VISIBLE
            tvAge.visibility = View.VISIBLE
            tvConstellation.text = audienceBean.user?.constellation
            tvAge.text = "" + audienceBean.user?.age.toString() + "岁"
        }
    }

    override fun show() {
        super.show()
        // Window attributes are applied after super.show, then root_view animates in.
        setWindowAttributes()
        ViewAnimator.animateIn(root_view)
    }

    fun setWindowAttributes() {
        val window = window
        val decor = this.window!!.decorView
        // Clears the decor padding, then sets a fixed width of 335 dp converted to pixels and
        // centers the window.
        decor.setPadding(0, 0, 0, 0)
        val lp = window!!.attributes
        lp.width = DensityUtils.dpToPx(335f)
        lp.gravity = Gravity.CENTER
        this.window!!.attributes = lp
    }

}
