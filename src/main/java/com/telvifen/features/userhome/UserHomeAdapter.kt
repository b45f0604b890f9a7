/*
 * Builds the rows of a user's home page list, choosing them by whether `uid` is the signed-in user
 * and whether that user has honors. `setItems` rebuilds `items`. `getItemViewType` reports each
 * item's `type`, `onCreateViewHolder` turns that type into an inner holder class, and
 * `onBindViewHolder` dispatches by holder class. The inner holders read the adapter's
 * `zoneResult`, `followStateOverride`, `reviewId` and testing flags directly. On the owner's own
 * page, a click on the test button followed by `onRestart` can replace the empty row with honor
 * rows without a full rebuild.
 */
package com.telvifen.features.userhome

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.features.cordova.XNormalWebActivity
import com.telvifen.features.message.ChatActivity
import com.telvifen.model.apimodels.FollowsApiStore
import com.telvifen.model.apimodels.HomeStore
import com.telvifen.views.EmptyLoadingView
import com.message.presentation.components.ApiManager
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.model.response.Honor
import com.message.presentation.model.response.LZoneResult
import com.message.presentation.util.AppConstants
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.toast.ToastUtils

/**
 * `uid` is the profile being shown. It is compared with the session user id to pick the own-page
 * or other-user layout.
 */
class UserHomeAdapter constructor(var mContext: Context, var uid : String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only when `setItems` builds the own page with no honors, and never cleared here. It is
     * one of the two gates in `onRestart`.
     */
    private var isMineNeedTesting : Boolean = false
    /**
     * Set by the test button click and cleared in `onRestart` before the reload, so a second
     * restart without another click does nothing.
     */
    private var isClickTesting : Boolean = false
    /**
     * Payload strings matched in the three-argument `onBindViewHolder`. `scrollBottom` passes the
     * literal "onScrollBottom", which equals `TYPE_SCROLL_BOTTOM`.
     */
    companion object{
        const val TYPE_ONPAUSE = "onPause"
        const val TYPE_ONRESUME = "onResume"
        const val TYPE_ONDESTROY = "onDestroy"
        const val TYPE_SCROLL_BOTTOM = "onScrollBottom"
    }

    private var reviewId : String? = null
    private var zoneResult : LZoneResult? = null
    /**
     * When not null, this wins over `zoneResult.user.isFollow` in `bindFollowState`, so a rebind
     * after a follow toggle keeps the toggled look. `setUserResInfo` clears it.
     */
    private var followStateOverride : Int? = null

    /**
     * Runs only when the list holds exactly two rows, which is the own-page empty layout [4097,
     * 4100]. The other-user layouts and the own page with honors have three rows and are skipped.
     * Trace: [4097, 4100] becomes [4097] after the removal, then [4097, 4101] and finally [4097,
     * 4101, 4102].
     */
    private fun completeTesting(honorList : MutableList<Honor>){
        if (items.size != 2){
            return
        }
        items.removeAt(1)

        // Each list change is notified right after it is made, so RecyclerView's positions match
        // `items` at every step.
        notifyItemRemoved(1)
        items.add(BaseUserHomeItem(5,uid,4101,honorList))
        notifyItemInserted(1)
        items.add(BaseUserHomeItem(7,uid,4102))
        notifyItemInserted(2)
    }

    /**
     * Goes on only if the own page started without honors and the test button was clicked since
     * the last check.
     */
    fun onRestart(){
        if (!isMineNeedTesting){
            return
        }

        if (!isClickTesting){
            return
        }

        isClickTesting = false

        // Loads honors for the session user. A null or empty result leaves the empty testing row
        // in place, and the flag is already cleared, so retrying needs another click.
        HomeStore.create().loadUserHonorList(ApiManager.UserSession.userId()) {
            if (StringUtils.isEmpty(it?.list)){
                return@loadUserHonorList
            }
            completeTesting(it!!.list!!)
        }
    }

    private var followsApiStore : FollowsApiStore = FollowsApiStore.create()

    private val items : MutableList<BaseUserHomeItem> = mutableListOf()

    /**
     * The third argument of `BaseUserHomeItem` is the view type. Other user: [4097, 4098] then
     * 4099, or 4101 followed by 4102. Own page: 4097 then 4100, or 4101 followed by 4102.
     */
    fun setItems(honorList : List<Honor>?,reviewId :String?){
        this.reviewId = reviewId


        // The list is cleared and refilled, then one `notifyDataSetChanged` covers the whole
        // change.
        items.clear()
        if (uid != ApiManager.UserSession.userId()){
            // `zoneResult` is read at this moment, so `setUserResInfo` must run before `setItems`
            // for the header item to carry it. The own-page header at 95 gets no `zoneResult`.
            items.add(BaseUserHomeItem(0,uid, 4097,null,zoneResult))
            items.add(BaseUserHomeItem(1,uid, 4098))
            if (StringUtils.isEmpty(honorList)){
                items.add(BaseUserHomeItem(2,uid,4099))
            }else{
                items.add(BaseUserHomeItem(3,uid,4101,honorList))
                items.add(BaseUserHomeItem(6,uid,4102))
            }
        }else{
            items.add(BaseUserHomeItem(0,uid, 4097))
            if (StringUtils.isEmpty(honorList)){
                // This flag allows `onRestart` to later swap the 4100 row for honor rows.
                isMineNeedTesting = true
                items.add(BaseUserHomeItem(4,uid, 4100))
            }else{
                items.add(BaseUserHomeItem(5,uid, 4101,honorList))
                items.add(BaseUserHomeItem(7,uid, 4102))

            }
        }
        notifyDataSetChanged()
    }

    /**
     * Nothing is notified here, so the new data shows on the next bind. Clearing the override lets
     * the fresh follow state from the result take effect.
     */
    fun setUserResInfo(resultContent : LZoneResult){
        zoneResult = resultContent
        followStateOverride = null
    }

    /**
     * Forwards the event only when the last row is the 4102 section. The payload makes that holder
     * call `scrollBottom()` instead of rebinding. An empty list returns early.
     */
    fun scrollBottom(){
        if (StringUtils.isEmpty(items)){
            return
        }
        if (items.last().type == 4102){
            this.notifyItemChanged(items.size - 1,"onScrollBottom")
        }
    }

    /**
     * Every type that `setItems` can add needs a branch here, because an unknown type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 4097){
            return UserHomeHeaderVH(mContext,parent)
        }else if (viewType == 4098){
            return UserOtherSocialBtnsVH(parent)
        }else if (viewType == 4100){
            return MineAttentTestingVH(parent)
        }else if (viewType == 4099){
            return OtherEmptyNoTesting(parent)
        }else if (viewType == 4101){
            return HonorVH(parent,reviewId)
        }else if (viewType == 4102){
            return UserHomeMomentSectionVH(mContext,parent)
        }else{
            throw IllegalStateException("unknow type viewType = $viewType")
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items.get(position).type
    }

    /**
     * Full bind: each holder class gets its item, position and itself.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserHomeHeaderVH){
            holder.bind(items.get(position),position,holder)
        }else if (holder is UserOtherSocialBtnsVH){
            holder.bind(items.get(position),position,holder)
        }else if (holder is MineAttentTestingVH){
            holder.bind(items.get(position),position,holder)
        }else if (holder is OtherEmptyNoTesting){
            holder.bind(items.get(position),position,holder)
        }else if (holder is HonorVH){
            holder.bind(items.get(position),position,holder)
        }else if (holder is UserHomeMomentSectionVH){
            holder.bind(items.get(position),position,holder)
        }
    }


    /**
     * String payloads carry lifecycle or scroll events; any other payload rebinds the item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is checked. For the header, pause and destroy payloads leave the
        // view as it is, and an empty or unmatched payload rebinds it.
        if (holder is UserHomeHeaderVH){
            if (!StringUtils.isEmpty(payloads) && payloads.get(0) is String && payloads.get(0) == TYPE_ONPAUSE){
                //主页暂停
            }else if (!StringUtils.isEmpty(payloads) && payloads.get(0) is String && payloads.get(0) == TYPE_ONRESUME){
                holder.onResume()
            }else if (!StringUtils.isEmpty(payloads) && payloads.get(0) is String && payloads.get(0) == TYPE_ONDESTROY){
                //主页 销毁状态
            }else{
                holder.bind(items.get(position),position,holder)
            }

        }else if (holder is UserHomeMomentSectionVH){
            if (!StringUtils.isEmpty(payloads) && payloads.get(0) is String && payloads.get(0) == TYPE_SCROLL_BOTTOM){
                holder.scrollBottom()
            }else{
                holder.bind(items.get(position),position,holder)
            }
        }else{
            // Other holder types ignore payloads; the base implementation falls through to the
            // two-argument full bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    inner class MineAttentTestingVH(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mine_attend_testing,parent,false)){
        fun bind(baseUserHomeItem: BaseUserHomeItem,position : Int,holder: MineAttentTestingVH){
            val relativeLayout = itemView.findViewById<RelativeLayout>(R.id.testing_root_view)
            // The height is the screen height minus 334 dp. For example, on a 2000 px screen where
            // `dip2px(334F)` gives 1002 px, the row is 998 px tall.
            relativeLayout.layoutParams.height = DensityUtils.getScreenHeight() - DensityUtils.dip2px(334F)
            itemView.findViewById<LBoldTextView>(R.id.start_testing).setOnClickListener (object : View.OnClickListener{
                override fun onClick(v: View) {
                    StringUtils.throttleClick(v,300)

                    // Set before the web page opens, so `onRestart` knows to reload honors when
                    // the user comes back.
                    isClickTesting = true
                    ApiManager.UserSession.checkLogin()
                    ApiManager.UserSession.analytics().trackEvent("startExam",
                        "from", "personal")
                    XNormalWebActivity.start(itemView.context,AppConstants.questionsUrl,"")
                }
            })
        }

    }

    inner class OtherEmptyNoTesting(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_other_empty_no_testing,parent,false)){
        fun bind(baseUserHomeItem: BaseUserHomeItem,position: Int,holder: OtherEmptyNoTesting){
            val stub = itemView.findViewById<RelativeLayout>(R.id.other_empty_no_testing_root_view)
            // Same sizing as the own-page testing row, but 382 dp is subtracted.
            stub.layoutParams.height = DensityUtils.getScreenHeight() - DensityUtils.dip2px(382F)

            itemView.findViewById<EmptyLoadingView>(R.id.empty_view).setEmptyTextAndDrawable("TA还没有通过考试",itemView.resources.getDrawable(R.drawable.ic_empty_greet))
            itemView.findViewById<EmptyLoadingView>(R.id.empty_view).setViewState(2)
        }
    }

    inner class UserOtherSocialBtnsVH(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_other_user_social_btns,parent,false)) {
        /**
         * With no `zoneResult` the follow button keeps its layout defaults. A value of 1 shows the
         * followed style, and any other value shows the follow style.
         */
        private fun bindFollowState(){
            if (zoneResult != null){
                if ((followStateOverride ?: zoneResult!!.user.isFollow) == 1){
                    itemView.findViewById<TextView>(R.id.tv_follow).text = "已关注"
                    itemView.findViewById<TextView>(R.id.tv_follow).setTextColor(itemView.resources.getColor(R.color.title_color))
                    itemView.findViewById<LinearLayout>(R.id.btn_follow).background = itemView.resources.getDrawable(R.drawable.bg_grey_10)
                    itemView.findViewById<ImageView>(R.id.iv_follow).setImageDrawable(itemView.resources.getDrawable(R.drawable.ic_followed))
                }else{
                    itemView.findViewById<TextView>(R.id.tv_follow).text = "加关注"
                    itemView.findViewById<TextView>(R.id.tv_follow).setTextColor(itemView.resources.getColor(R.color.white))
                    itemView.findViewById<LinearLayout>(R.id.btn_follow).background = itemView.resources.getDrawable(R.drawable.bg_btn_radius_10_blue)
                    itemView.findViewById<ImageView>(R.id.iv_follow).setImageDrawable(itemView.resources.getDrawable(R.drawable.ic_follow_white))
                }
            }

        }

        /**
         * Listeners are set again on every bind and replace the earlier ones on the same views.
         */
        private fun bindAction(){
            itemView.findViewById<LinearLayout>(R.id.btn_follow).setOnClickListener(object  : View.OnClickListener{
                override fun onClick(v: View) {
                    StringUtils.throttleClick(v,300)
                    // The displayed label decides the request: "加关注" means this
                    // click requests a follow. On callback the label is toggled from its text at
                    // that moment.
                    followsApiStore.requestFollowSide(uid,itemView.findViewById<TextView>(R.id.tv_follow).text == "加关注","homepage"){
                        // The label is read again when the request returns. The override is set to
                        // match, so later binds keep the new state.
                        if (itemView.findViewById<TextView>(R.id.tv_follow).text == "加关注"){
                            followStateOverride = 1
                            itemView.findViewById<TextView>(R.id.tv_follow).text = "已关注"
                            itemView.findViewById<TextView>(R.id.tv_follow).setTextColor(itemView.resources.getColor(R.color.title_color))
                            itemView.findViewById<LinearLayout>(R.id.btn_follow).background = itemView.resources.getDrawable(R.drawable.bg_grey_10)
                            itemView.findViewById<ImageView>(R.id.iv_follow).setImageDrawable(itemView.resources.getDrawable(R.drawable.ic_followed))
                        }else{
                            followStateOverride = 0
                            itemView.findViewById<TextView>(R.id.tv_follow).text = "加关注"
                            itemView.findViewById<TextView>(R.id.tv_follow).setTextColor(itemView.resources.getColor(R.color.white))
                            itemView.findViewById<LinearLayout>(R.id.btn_follow).background = itemView.resources.getDrawable(R.drawable.bg_btn_radius_10_blue)
                            itemView.findViewById<ImageView>(R.id.iv_follow).setImageDrawable(itemView.resources.getDrawable(R.drawable.ic_follow_white))
                        }
                    }
                }
            })

            // If privacy data has not arrived yet, chat opens anyway when `zoneResult` exists. If
            // it has arrived, `first` decides between opening chat and toasting `second`.
            itemView.findViewById<LinearLayout>(R.id.send_msg).setOnClickListener (object :View.OnClickListener{
                override fun onClick(v: View) {
                    StringUtils.throttleClick(v,300)
                    if (chatSettingPair == null){
                        if (zoneResult != null){
                            ChatActivity.gotoChatActivity(mContext, zoneResult!!.user)
                        }
                        return
                    }
                    if (chatSettingPair!!.first){
                        if (zoneResult != null){
                            ChatActivity.gotoChatActivity(mContext, zoneResult!!.user)
                        }
                    }else{
                        ToastUtils.makeText(chatSettingPair!!.second).show()
                    }
                }

            })
        }

        /**
         * Kept per holder instance: each new holder requests it once, and until the callback fires
         * it stays null.
         */
        private var chatSettingPair : Pair<Boolean,String>? = null
        private fun loadData(){
            if (chatSettingPair == null){
                ConfigStore.create().validTargetUidChatPrivacy(uid) { isFollowTarget, msg ->
                    chatSettingPair = Pair(isFollowTarget,msg)
                }
            }
        }
        /**
         * `loadData` is asynchronous, so the click handlers may run before `chatSettingPair` is
         * filled.
         */
        fun bind(baseUserHomeItem: BaseUserHomeItem,position: Int,holder: UserOtherSocialBtnsVH){
            loadData()
            bindFollowState()
            bindAction()
        }

    }

}
