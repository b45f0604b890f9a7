/*
 * Shows a chat room's audience as a paged RecyclerView list, backed by ChatRoomApiStore, whose
 * audienceList holds the rows and whose audienceSubject feeds both the empty/loading view and the
 * load-more footer. initParams must run first: it reads room id, live type, host flag and content
 * type from the arguments, then calls initView before setupListeners, because setupListeners uses
 * the adapter that initView creates. A row's action either sends a mic invitation or toggles
 * following, while tapping the row itself opens an info dialog. Paging rests on one counter that
 * holds the next page to fetch.
 */
package com.telvifen.features.chatroom.invite

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.loadmore.XLoadMoreDelegate
import com.telvifen.features.chat.EaseCommunityManager
import com.telvifen.features.chatroom.dialog.AudienceInfoDialog
import com.telvifen.general.BaseFragment
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.telvifen.model.apimodels.FollowsApiStore
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.EmptyLoadingView
import com.telvifen.views.LLinearLayoutManager
import com.telvifen.views.SpacingItemDecoration
import com.telvifen.views.recycleview.OnLoadMoreListener
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.LAuidenBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StringUtils

class AudienceListFragment : BaseFragment() {
    private var audienceAdapter: ObservableAdapter<LAuidenBean>? = null
    private val chatRoomApi: ChatRoomApiStore = ChatRoomApiStore.create()
    private var followsApi: FollowsApiStore = FollowsApiStore.create()
    private var audienceInfoDialog: AudienceInfoDialog? = null
    private var liveType = 0
    private var roomId: String = ""
    private var audiencePage = 1
    private var isMineHost = false

    private var contentType: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.audience_list
    }


    override fun initParams() {
        var args = arguments
        if (args != null) {
            liveType = args.getInt(LIVE_TYPE)
            // The !! makes a missing ROOM_ID throw whenever arguments are present; with no
            // arguments at all, roomId stays empty.
            roomId = args.getString(ROOM_ID)!!
            LogManager.debug("roomId", roomId)
            isMineHost = args.getBoolean(IS_MINEHOST)
            contentType = args.getInt(CONTENT_TYPE)
        }
        initView()
        setupListeners()
    }

    fun notifyData() {
        loadAudience(true)
    }

    fun initView() {
        // The item's isMineHost flag picks the action: a host sends a mic invitation unless the
        // user's type is already IN_AHCHOR, and anyone else sends a follow request whose result
        // FollowToggleCallback writes back into the same item.
        var delegate = AudienceDelegate(this.context!!, chatRoomApi.audienceList, { item: LAuidenBean, position: Int ->
            if (item.isMineHost) {
                if (item.type != ChatRoomApiStore.IN_AHCHOR) {
                    item.user?.uid?.let { EaseCommunityManager.getInstance().inviteMicroWithAnchor(it) };
                }
            } else {
                followsApi.requestFollowSide(item.user?.uid!!, item.isSelected, "live",FollowToggleCallback(item));
            }
        })
        audienceAdapter = ObservableAdapter<LAuidenBean>(delegate, this)
        centerView.findViewById<EmptyLoadingView>(R.id.audience_empty_loadview).setEmptyTextAndDrawable("暂时没有观众哦～", resources.getDrawable(R.drawable.ic_empty_audien));
        centerView.findViewById<EmptyLoadingView>(R.id.audience_empty_loadview).setDataSource(chatRoomApi.audienceSubject);
        // The first page is requested here, before the RecyclerView gets its layout manager,
        // decoration and adapter.
        loadAudience(true)

        centerView.findViewById<RecyclerView>(R.id.audience_recycle_view)?.layoutManager = LLinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        val space = DensityUtils.dpToPx(1f)
        var itemDecoration = SpacingItemDecoration(space, false, false);
        itemDecoration.setOrientation(1)
        centerView.findViewById<RecyclerView>(R.id.audience_recycle_view)?.addItemDecoration(itemDecoration)
        centerView.findViewById<RecyclerView>(R.id.audience_recycle_view)?.itemAnimator = RecyclerViewUtils.createItemAnimator()
        centerView.findViewById<RecyclerView>(R.id.audience_recycle_view)?.itemAnimator = RecyclerViewUtils.createItemAnimator()
        (centerView.findViewById<RecyclerView>(R.id.audience_recycle_view)?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        centerView.findViewById<RecyclerView>(R.id.audience_recycle_view)?.adapter = audienceAdapter

    }

    /**
     * 设置事件监听
     */
    private fun setupListeners() {
        audienceAdapter?.setOnItemClickListener(object : ObservableAdapter.OnItemClickListener() {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                super.onItemClick(view, holder, position)
                //防止暴击
                StringUtils.preventRepeatClick(view, 300);
                // The position is used directly as an index into audienceList, the same list the
                // delegate renders.
                val audienBean: LAuidenBean = chatRoomApi.audienceList[position];
                LogManager.info("Audience", audienBean.toString());
                launchAudienceInfoDialog(isMineHost, audienBean, position)
            }
        })
        // Adds a trailing load-more footer that asks for the next page through loadAudience(false)
        // and is given audienceSubject alongside the adapter.
        audienceAdapter!!.insertTrailing(0, XLoadMoreDelegate(centerView.findViewById<RecyclerView>(R.id.audience_recycle_view), OnLoadMoreListener { loadAudience(false) }, chatRoomApi.audienceSubject, this))
    }

    fun launchAudienceInfoDialog(isAnchor: Boolean, bean: LAuidenBean, pos: Int) {
        // Only one dialog at a time: a tap while the previous dialog is still showing is ignored.
        if (audienceInfoDialog != null && audienceInfoDialog!!.isShowing) return
        audienceInfoDialog = AudienceInfoDialog(this.context!!, isAnchor, bean, pos, roomId, 1)
        DialogUtil.showDialog(audienceInfoDialog)
    }

    /**
     * 请求观众列表
     */
    private fun loadAudience(isRefresh: Boolean) {
        // While the session blocks requests nothing is sent and audiencePage is left unchanged.
        if (ApiManager.UserSession.current().isRequestBlocked()) return
        // For example, a refresh requests page 1 and leaves audiencePage at 2, and the next
        // load-more requests page 2 and leaves it at 3.
        if (isRefresh) audiencePage = 1
        chatRoomApi.getAudienceListByPage(liveType, 0, roomId, audiencePage, isMineHost)
        audiencePage++
    }

    companion object {

        /**
         * Keys for the argument Bundle that initParams reads.
         */
        val CONTENT_TYPE = "contentType"

        val LIVE_TYPE = "liveType"

        val ROOM_ID = "roomId"

        val IS_MINEHOST = "isMineHost"

    }

    override fun onBackPressed(): Boolean {
        return true
    }
}
