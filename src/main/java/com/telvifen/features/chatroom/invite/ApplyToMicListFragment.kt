/*
 * Shows a chat room's mic-apply requests from the shared list chatRoomApi.applyforAnchorlist, with
 * its empty state driven by chatRoomApi.applyAnchorSubject. initParams reads the fragment
 * arguments, requests one audience page, builds the list and then wires row clicks. The delegate's
 * callback approves a request through agreeMicroWithAnchor when the entry's isMineHost is set;
 * otherwise it changes the follow state and publishes the result on userChatStatusSubject. Tapping
 * a row opens at most one AudienceInfoDialog at a time. loadApplyAnchor requests pages by
 * applyCurrentPage, and notifyData resets that counter to 1.
 */
package com.telvifen.features.chatroom.invite

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.features.chat.EaseCommunityManager
import com.telvifen.features.chatroom.dialog.AudienceInfoDialog
import com.telvifen.features.chatroom.bean.UserChatStatus
import com.telvifen.general.BaseFragment
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.telvifen.model.apimodels.FollowsApiStore
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.LLinearLayoutManager
import com.telvifen.views.SpacingItemDecoration
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.LAuidenBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.anchor_list.view.*

class ApplyToMicListFragment : BaseFragment() {

    // Created in initView; bindAction reaches it through a safe call, so the listener is attached
    // only if initView has already run.
    private var anchorAdapter: ObservableAdapter<LAuidenBean>? = null

    private var liveType = 0
    private var isMineHost = false
    private var contentType = 0


    private var audienceInfoDialog: AudienceInfoDialog? = null

    private val chatRoomApi: ChatRoomApiStore = ChatRoomApiStore.create()
    private var followsApiStore : FollowsApiStore = FollowsApiStore.create()

    private var roomId: String? = ""

    // The next page to request. loadApplyAnchor sends this value and then increments it, so right
    // after a reset call it holds 2.
    private var applyCurrentPage: Int = 1

    // Keys that initParams reads from the arguments; callers must store values under these exact
    // strings.
    companion object{
        val CONTENT_TYPE: String = "contentType"
        val LIVE_TYPE: String = "liveType"
        val ROOM_ID: String = "roomId"
        val IS_MINEHOST: String = "isMineHost"
    }

    override fun initParams() {
        val bundle = arguments
        if (bundle != null) {
            // Missing keys give 0 or false. A missing room id leaves roomId null, which turns off
            // loading and the info dialog.
            liveType = bundle.getInt(LIVE_TYPE)
            roomId = bundle.getString(ROOM_ID)
            LogManager.debug("roomId", roomId)
            isMineHost = bundle.getBoolean(IS_MINEHOST)
            contentType = bundle.getInt(CONTENT_TYPE)
        }

        if (roomId != null) {
            // Requests page 1 with list type 3, unlike the type 2 that loadApplyAnchor sends.
            chatRoomApi.getAudienceListByPage(liveType, 3, roomId!!, 1, isMineHost)
        }

        // initView must come before bindAction, because bindAction needs the adapter that initView
        // creates.
        initView()
        bindAction()
    }

    fun notifyData(){
        loadApplyAnchor(true)
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.anchor_list
    }


    fun initView() {
        // The delegate is given the same shared list that row clicks index into; its callback
        // receives the tapped bean and its position.
        val applyToMic = ApplyToMicDelegate(context!!, chatRoomApi.applyforAnchorlist) { bean: LAuidenBean, pos: Int ->
            if (bean.isMineHost) {//自己是主播，接口调用不同
                chatRoomApi.agreeMicroWithAnchor(bean.user?.uid!!) { isApply: Boolean ->
                    val itr = chatRoomApi.applyforAnchorlist.iterator()
                    while (itr.hasNext()) {
                        val item = itr.next()
                        if (item.user?.uid.equals(bean.user?.uid!!)) {
                            if (isApply) {
                                itr.remove()

                                ToastUtils.show("已通过上麦请求")

                                // 发送给观众，提示可以上麦
                                EaseCommunityManager.getInstance()
                                    .agreeMicroWithAnchor(bean.user!!)
                            } else {
                                // When the call reports false, the entry stays in the list, its
                                // button becomes clickable again and its selection is cleared;
                                // writing it back binds its row again.
                                item.interact = true
                                item.isSelected = false
                                chatRoomApi.applyforAnchorlist[chatRoomApi.applyforAnchorlist.indexOf(item)] = item
                            }
                        }
                    }
                }
            } else {//自己是观众，接口调用不同
                // bean.isSelected is passed as the wanted follow state. On success, follow becomes
                // 1 or 0 and the matching status is published.
                followsApiStore.requestFollowSide(
                    bean.user?.uid!!,
                    bean.isSelected,
                    "live"
                ) { isFollow: Boolean ->
                    if (isFollow) {
                        if (bean.isSelected) {
                            bean.user?.follow = 1

                            // 推送状态改变
                            chatRoomApi.userChatStatusSubject.onNext(
                                UserChatStatus(
                                    bean.user!!,
                                    4103
                                )
                            )
                        } else {
                            bean.user?.follow = 0
                            chatRoomApi.userChatStatusSubject.onNext(
                                UserChatStatus(
                                    bean.user!!,
                                    4104
                                )
                            )
                        }
                    } else {
                        // The request failed, so isSelected is inverted: true becomes false and
                        // false becomes true.
                        bean.isSelected = !bean.isSelected
                    }
                }
            }
        }

        anchorAdapter =
            ObservableAdapter<LAuidenBean>(
                applyToMic,
                this
            )


        rootView.anchor_empty_loadview.setEmptyTextAndDrawable(
            "暂时没有人申请上麦哦～",
            resources.getDrawable(R.drawable.ic_empty_audien)
        )
        // The empty view follows applyAnchorSubject to decide when to show the placeholder text.
        rootView.anchor_empty_loadview.setDataSource(chatRoomApi.applyAnchorSubject)

        loadApplyAnchor(true)

        rootView.anchor_recycle_view?.let {
            it.layoutManager =
                LLinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        }
        // Converts a 1 dp gap between rows into pixels.
        val spacing = DensityUtils.dp2px(1f)
        val spaceItemDecoration = SpacingItemDecoration(spacing, false, false)
        spaceItemDecoration.setOrientation(RecyclerView.VERTICAL)
        rootView.anchor_recycle_view?.addItemDecoration(spaceItemDecoration)
        // Change animations are turned off below, so a row that is bound again in place is not
        // animated. The cast throws if the created animator is not a SimpleItemAnimator.
        rootView.anchor_recycle_view?.itemAnimator = RecyclerViewUtils.createItemAnimator()
        rootView.anchor_recycle_view?.itemAnimator = RecyclerViewUtils.createItemAnimator()
        (rootView.anchor_recycle_view?.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(
            false
        )
        rootView.anchor_recycle_view?.adapter = anchorAdapter
    }

    private fun bindAction() {
        anchorAdapter?.setOnItemClickListener(object :
            ObservableAdapter.OnItemClickListener() {
            override fun onItemClick(v: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                super.onItemClick(v, holder, position)
                // Ignores a second tap on the same view within 300 ms.
                StringUtils.preventDoubleClick(v, 300)
                // The approve callback can remove entries from the shared list, so a stale
                // position is checked before indexing.
                if(position >= chatRoomApi.applyforAnchorlist.size || position < 0) return
                val bean = chatRoomApi.applyforAnchorlist.get(position)
                LogManager.info("Audience", bean.toString())

                // Rows always open the dialog with isAnchor set to false.
                launchAudienceInfoDialog(false, bean, position)
            }
        })
    }


    fun launchAudienceInfoDialog(isAnchor: Boolean, bean: LAuidenBean, pos: Int) {
        // Returns while a dialog is still showing, so repeated taps do not stack dialogs.
        if (audienceInfoDialog != null && audienceInfoDialog!!.isShowing) {
            return
        }
        if (context != null && roomId != null) {
            audienceInfoDialog =
                AudienceInfoDialog(context!!, isAnchor, bean, pos, roomId!!, 1)
            DialogUtil.show(audienceInfoDialog)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadApplyAnchor(isReset: Boolean){
        // Visitors and a null roomId return before the counter changes, so no page is used up.
        if (ApiManager.UserSession.current().isVisitor || roomId == null) return
        if (isReset) {
            applyCurrentPage = 1
        }
        chatRoomApi.getAudienceListByPage(
            liveType,
            2,
            roomId ?: "",
            applyCurrentPage,
            isMineHost
        )
        // The counter advances right after the request is sent, whatever its result. Calls with
        // isReset false then ask for pages 2, 3 and so on.
        applyCurrentPage++

    }

}
