/*
 * Shows one group chat's details and lets its owner edit them. The data comes from two places: the
 * app's server store, reached by numeric id or by chat group id, and the IM SDK's group manager.
 * startInit wires the text dialogs, then initData picks a load path and observeNotice fetches the
 * announcement. fillData and setMemberInfo render the server detail, and loadGroupInfoByIM
 * switches between the owner's editable view and the member view. Editor screens report back
 * through onActivityResult, which writes the change to the IM group and then the server. The
 * mutable fields groupId, chatGroupId, owner, currStreetDetail and autoSwitch carry state between
 * these async callbacks, and exitGroup lets onDestroy notify whoever launched the screen.
 */
package com.telvifen.features.street

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.apimodel.EaseMessageApiStore
import com.telvifen.R
import com.telvifen.features.chatroom.dialog.ConfirmDialog
import com.telvifen.features.reportchatside.ReportChatSideActivity
import com.telvifen.model.apimodels.GroupChatApiStore
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.components.UserSession
import com.message.presentation.components.LCoroutine
import com.message.presentation.base.BaseActivity
import com.message.presentation.permission.PermissionHelper
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.model.response.LGroupChatDetail
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.ActionSheetDialog
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_street_detail.*

class StreetDetailActivity  : BaseActivity(), View.OnClickListener {

    // Shared by the loaders and updateGroupInfo. Each one creates and shows it, then dismisses it
    // and sets it to null in its own callback.
    var loadingDialog : LoadingDialog? = null

    // Records a tracking event and fits the status bar. It then attaches tap handlers that show
    // the full title or description in a dialog, starts the async loads in initData, and attaches
    // the remaining listeners in initView.
    override fun startInit() {
        val tracker = UserSession.tracker()
        tracker.track("checkGroupDetail")

        setTvStatusBarHeight(findViewById(R.id.status_title_bar))
        StatusBarUtils.fitStatusBar(this)

        // The title and detail views are the ones filled in the member branch of
        // loadGroupInfoByIM. Both tv_view_desc and tv_group_detail show the description text.
        findViewById<TextView>(R.id.tv_group_title).setOnClickListener {
            StringUtils.clickDelay(it,300)
            ConfirmDialog(this,tv_group_title.text.toString(),"关闭"){}.show()
        }

        findViewById<TextView>(R.id.tv_view_desc).setOnClickListener {
            StringUtils.clickDelay(it,300)
            ConfirmDialog(this,tv_group_detail.text.toString(),"关闭"){}.show()
        }

        findViewById<TextView>(R.id.tv_group_detail).setOnClickListener {
            StringUtils.clickDelay(it,300)
            ConfirmDialog(this,tv_group_detail.text.toString(),"关闭"){}.show()
        }

        initData()

        initView()

    }

    companion object {

        const val EXT_GROUP_ID = "groupId"
        const val EXT_CHAT_GROUP_ID = "chatGroupId"
        /**
         * The request codes 4097, 4098 and 4099 let onActivityResult tell which editor screen
         * returned.
         */
        const val MODIFY_TITLE_CODE = 4096 + 1
        const val MODIFY_INTRO_CODE = 4096 + 2
        const val MODIFY_COVER_CODE = 4096 + 3

        @Deprecated("街区详情页只能通过chatGroupId的方式进入")
        fun goByGroupId(context: Context,groupId: Int){
            val intent = Intent(context,StreetDetailActivity::class.java)
            intent.putExtra(EXT_GROUP_ID,groupId)
            ActivityNavigator.launchIntent(context,intent)
        }

        /**
         * Wraps the callback in a Messenger whose handler runs on the main looper. onDestroy sends
         * arg1 = 1 only after a successful leave, which becomes onResult(true). If the user does
         * not leave, no message is sent and the callback is never invoked.
         */
        fun goByChatGroupId(context: Context,chatGroupId: String,callBack: PermissionHelper.PermissionCallback){
            val intent = Intent(context,StreetDetailActivity::class.java)
            val messenger =  Messenger(object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    callBack.onResult(msg.arg1 == 1)
                }
            })
            intent.putExtra("messenger", messenger)
            intent.putExtra(EXT_CHAT_GROUP_ID,chatGroupId)
            ActivityNavigator.launchIntent(context,intent)
        }

        /**
         * Same as goByChatGroupId; it only forwards the arguments.
         */
        fun start(context: Context, chatGroupId: String, callBack: PermissionHelper.PermissionCallback) =
            goByChatGroupId(context, chatGroupId, callBack)

    }

    // groupId falls back to its current value, 0, when the extra is absent. An empty chatGroupId
    // means a numeric-id load, which later starts the IM load itself. Otherwise the server load
    // and the IM load start in parallel.
    private fun initData(){
        groupId = intent.getIntExtra(EXT_GROUP_ID,groupId)
        chatGroupId = intent.getStringExtra(EXT_CHAT_GROUP_ID) ?: ""
        if(TextUtils.isEmpty(chatGroupId)){
            loadGroupByGroupId()
        }else{
            loadGroupByChatGourpId()
            loadGroupInfoByIM(chatGroupId)
        }
        observeNotice()
    }

    // Decides the layout by comparing the IM group owner with the current user. The owner gets the
    // admin stub, filled with name, description and cover, and its three edit frames become
    // clickable. Everyone else gets the read-only user layout. Both branches read the cover from
    // the group's extension JSON.
    fun loadGroupInfoByIM(chatGroupId:String) {
        groupChatManager.loadGroupInfo(chatGroupId) { succ, data ->
            if (succ && data != null) {
                if (data.owner == UserSession.currentUserId()) {
                    findViewById<RelativeLayout>(R.id.rlt_content_user).visibility = View.GONE
                    // The stub is gone from the tree once inflated, so a reload finds no stub.
                    findViewById<ViewStub>(R.id.stub_content_admin)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_street_name).text = data.groupName
                    findViewById<TextView>(R.id.tv_street_desc).text = data.description
                    var avatar : String? =  parseGroupCover(data.extension)
                    if (avatar != null) {
                        FrescoImageBuilder.create()
                            .setUri(avatar)
                            .setView(findViewById<SimpleDraweeView>(R.id.sdv_street_cover))
                            .bind()
                    }
                    // These clicks go to onClick, which ignores them until currStreetDetail has
                    // loaded.
                    findViewById<FrameLayout>(R.id.flt_stree_cover).setOnClickListener(this)
                    findViewById<FrameLayout>(R.id.flt_street_name).setOnClickListener(this)
                    findViewById<FrameLayout>(R.id.flt_street_desc).setOnClickListener(this)
                } else {
                    findViewById<RelativeLayout>(R.id.rlt_content_user).visibility = View.VISIBLE
                    findViewById<ViewStub>(R.id.stub_content_admin).visibility = View.GONE
                    var avatar : String? = parseGroupCover(data.extension)
                    if (avatar != null) {
                        FrescoImageBuilder.create()
                            .setUri(avatar)
                            .setView(sdv_cover)
                            .bind()
                    }
                    tv_group_title.text = data.groupName
                    tv_group_detail.text = data.description
                }
            }
        }
    }

    // The last cover found by parseGroupCover, which onClick hands to the cover editor. It stays
    // "" until a cover is found and is not cleared when a later extension lacks the key.
    var groupCover:String = ""

    // Parses the extension JSON into a HashMap and returns the groupCover entry as text, for
    // example {"groupCover":"a.jpg"} gives "a.jpg". If the JSON does not parse to a map or has no
    // such key, it returns null and groupCover keeps its previous value.
    private fun parseGroupCover(coverExJson: String) : String? {
        var result : String? = null
        val map  = GsonUtil.fromJson(coverExJson, HashMap::class.java)
        if (map != null) {
            if (map.containsKey("groupCover")) {
                groupCover = map["groupCover"].toString()
                result = groupCover
            }
        }
        return result
    }

    // Loads the server detail by numeric id. On success, fillData sets chatGroupId, and the IM
    // load then uses the chatGroupId from the detail. The loading dialog closes on both success
    // and failure.
    fun loadGroupByGroupId(){
        loadingDialog = LoadingDialog(this,getString(R.string.load_content))
        loadingDialog?.show()
        groupChatStore.loadGroupChatDetail(groupId){succ,data ->
            if(succ && data!=null){
                currStreetDetail = data
                fillData(currStreetDetail!!)
                currStreetDetail?.chatGroupId?.run {
                    loadGroupInfoByIM(this)
                }
            }else{
                ToastUtils.makeText(getString(R.string.load_fail)).show()
            }
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    // Does not call loadGroupInfoByIM, because initData already started that load alongside this
    // one.
    fun loadGroupByChatGourpId(){
        loadingDialog = LoadingDialog(this,getString(R.string.load_content))
        loadingDialog?.show()
        groupChatStore.loadGroupDetailByChatGroupId(chatGroupId){succ,data ->
            if(succ && data!=null){
                currStreetDetail = data
                fillData(currStreetDetail!!)
            }else{
                ToastUtils.makeText(getString(R.string.load_fail)).show()
            }
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    // Type 1 gets one title and a hidden right bar, so it has no more-options menu. It overwrites
    // chatGroupId, groupId and owner with the server's values, which later calls to restartUpdate,
    // onActivityResult and clickNoticeView rely on.
    private fun fillData(value: LGroupChatDetail){
        title_bar.setTitle(if(value.type == 1) "议政厅设置" else "城市设置")
        title_bar.setRightBarVisiable(value.type != 1)
        chatGroupId = value.chatGroupId
        groupId = value.id
        owner = value.isOwner
        tv_view_member.text = "查看${value.population}名城市成员"
        setMemberInfo(value)
        // Asks for the group's mute state and tracks it on every load. autoSwitch is set just
        // before the switch is changed in code, so the listener in initView skips the request. The
        // flag is set only when the value really differs, so it stays paired with a change event.
        ConfigStore.create().isSetGroupUnNotify(chatGroupId){uNotify ->
            sct_top_message.visibility = View.VISIBLE
            if (uNotify) {
                UserSession.tracker().track("muteGroupOn")
            } else {
                UserSession.tracker().track("muteGroupOff")
            }
            if(sct_top_message.isChecked != uNotify){
                autoSwitch = true
                sct_top_message.isChecked = uNotify
            }
        }
    }

    // Returns when StringUtils.isEmpty reports no members. Otherwise it resets all five slots and
    // the add icons for slots 2 to 4. INVISIBLE keeps each slot's space in the row. It then shows
    // up to four avatars, taken from the front of the list.
    private fun setMemberInfo(value : LGroupChatDetail){
        if (StringUtils.isEmpty(value.member)) return
        findViewById<FrameLayout>(R.id.flt_member_1).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flt_member_2).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flt_member_3).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flt_member_4).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flt_member_5).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_add_member_2).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_add_member_3).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_add_member_4).visibility = View.GONE

        findViewById<FrameLayout>(R.id.flt_member_1).visibility = View.VISIBLE
        // Index 0 exists because of the empty check at the top.
        value.member!![0].portrait.let {
            FrescoImageBuilder.create()
                .setUri(it)
                .setView(sdv_member_1)
                .bind()
        }
        if ((value.member?.size ?: 0) > 1 ) {
            findViewById<FrameLayout>(R.id.flt_member_2).visibility = View.VISIBLE
            value.member!![1].portrait.let {
                FrescoImageBuilder.create()
                    .setUri(it)
                    .setView(sdv_member_2)
                    .bind()
            }
        }

        if ((value.member?.size ?: 0) > 2 ) {
            findViewById<FrameLayout>(R.id.flt_member_3).visibility = View.VISIBLE
            value.member!![2].portrait.let {
                FrescoImageBuilder.create()
                    .setUri(it)
                    .setView(sdv_member_3)
                    .bind()
            }
        }
        if ((value.member?.size ?: 0) > 3 ) {
            findViewById<FrameLayout>(R.id.flt_member_4).visibility = View.VISIBLE
            value.member!![3].portrait.let {
                FrescoImageBuilder.create()
                    .setUri(it)
                    .setView(sdv_member_4)
                    .bind()
            }
        }
        // For role 1 or 2 in a type 2 group, an add button takes the first free slot. Examples: 1
        // member puts it in slot 2, 3 members put it in slot 4, and 4 or more members put it in
        // slot 5 instead of an avatar.
        if ((value.role == 1 || value.role == 2) && value.type == 2) {
            when(value.member?.size) {
                1 -> {
                    findViewById<FrameLayout>(R.id.flt_member_2).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_add_member_2).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_add_member_2).setOnClickListener(this)
                }
                2 -> {
                    findViewById<FrameLayout>(R.id.flt_member_3).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_add_member_3).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_add_member_3).setOnClickListener(this)
                }
                3 -> {
                    findViewById<FrameLayout>(R.id.flt_member_4).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_add_member_4).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_add_member_4).setOnClickListener(this)
                }
                else -> {
                    findViewById<FrameLayout>(R.id.flt_member_5).visibility = View.VISIBLE
                    // Slot 5 shows the add icon in place of the fifth avatar.
                    findViewById<SimpleDraweeView>(R.id.sdv_member_5).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_add_member_5).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_add_member_5).setOnClickListener(this)
                }
            }
        } else {
            // Other users see a fifth avatar only when there are more than four members. For
            // example, with 7 members slots 1 to 5 show members 1 to 5 and nothing indicates the
            // other two.
            if ((value.member?.size ?: 0) > 4 ) {
                findViewById<FrameLayout>(R.id.flt_member_5).visibility = View.VISIBLE
                findViewById<SimpleDraweeView>(R.id.sdv_member_5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_add_member_5).visibility = View.GONE
                value.member!![4].portrait.let {
                    FrescoImageBuilder.create()
                        .setUri(it)
                        .setView(sdv_member_5)
                        .bind()
                }
            }
        }
    }

    // Set to true right before the switch is changed in code. The checked-change listener reads it
    // and resets it.
    var autoSwitch = false
    var currStreetDetail : LGroupChatDetail? = null
    // Starts at 0 and is replaced by the server id in fillData, so restartUpdate works even when
    // the screen was opened by chatGroupId.
    var groupId = 0
    var chatGroupId = ""
    // Copied from the server's isOwner. It gates the title and intro edits and the empty-notice
    // editor.
    var owner = false
    // Set only after a successful leave. onDestroy reads it to decide whether to notify the
    // launcher.
    var exitGroup = false

    // Clicks on the notice and member views go to onClick. The switch sends 1 when checked and 0
    // when unchecked. On failure the listener shows a toast, sets autoSwitch, and toggles the
    // switch back after 100 ms, so the revert sends no second request.
    private fun initView(){
        flt_notice.setOnClickListener(this)
        tv_view_member.setOnClickListener(this)
        sct_top_message.setOnCheckedChangeListener { it, isCheck ->
            StringUtils.clickDelay(it,300)
            // 由代码改动开关状态时不再发起设置请求
            if(autoSwitch){
                autoSwitch = false
                return@setOnCheckedChangeListener
            }
            ConfigStore.create().setGroupUnNotify(groupId,chatGroupId,if(isCheck)1 else 0){
                if(!it){
                    ToastUtils.makeText("设置失败，请稍后重试").show()
                    autoSwitch = true
                    sct_top_message.postDelayed({
                        sct_top_message.toggle()
                    },100)
                }
            }
        }
        // Uses false when the detail has not loaded, which shows the member menu with both items.
        title_bar.setRightViewClickListener { moreOptionForGroup(currStreetDetail?.isOwner ?: false) }
    }

    // EaseGroupChatManager singleton used for IM group info, the announcement, and name,
    // description and image changes.
    var groupChatManager : EaseGroupChatManager = EaseGroupChatManager.getInstance()

    val groupChatStore = GroupChatApiStore.create()

    // Owners get only the report item, so position 1 (leave) exists only for non-owners. Position
    // 0 opens the report screen with chatGroupId and 2.
    private fun moreOptionForGroup(isOwner: Boolean){
        val options = if (isOwner) arrayOf("举报城市") else arrayOf("举报城市", "退出城市")
        val actionSheetDialog = ActionSheetDialog(this@StreetDetailActivity, options, null)
        actionSheetDialog.setTitle("请选择")
        actionSheetDialog.setTextSize(14.5f).show()
        actionSheetDialog.setItemClickListener { _: AdapterView<*>, view: View, position: Int, _: Long ->
            when (position) {
                0 -> {
                    ReportChatSideActivity.go(this@StreetDetailActivity, chatGroupId, 2)
                }

                1 -> {
                    val message = "确定要退出城市吗?"
                    val dialog = com.message.presentation.view.dialog.ConfirmDialog(UserSession.activityMonitor().topActivity!!, message, "", "取消", "确定",
                            {},
                            {
                                // leaveGroup runs inside LCoroutine. On success, the code tracks
                                // the event, tells the server and ignores its result, then deletes
                                // the local conversation. After 800 ms it sets exitGroup before
                                // finish(), so onDestroy can report the leave.
                                LCoroutine.from {
                                    EMClient.getInstance().groupManager().leaveGroup(chatGroupId)
                                }.succ {
                                    UserSession.tracker().track("quitGroup")
                                    groupChatStore.levelGroup(groupId) { }
                                    ToastUtils.makeText("退出城市成功！").show()
                                    EaseMessageApiStore.create().getLevelConversation().deleteConversation(chatGroupId)
                                    view.postDelayed({
                                        exitGroup = true
                                        finish()
                                    },800)
                                }.error { code, message ->
                                    ToastUtils.makeText("退出城市失败,请稍后重试！").show()
                                }.execute()
                            }
                    )
                    DialogUtil.showDialog(dialog)
                }

            }

        }
    }

    // Sends name, intro and icon from currStreetDetail, with "" for nulls. The edited field must
    // therefore be written into currStreetDetail before this call, as onActivityResult does.
    private fun updateGroupInfo() {
        UserSession.tracker().trackWithArgs("changeGroupDetail")
        loadingDialog = LoadingDialog(this,"正在更新，请稍后..")
        loadingDialog?.show()
        groupChatStore.updateGroupInfo(groupId,currStreetDetail?.name?:"",currStreetDetail?.intro?:"",currStreetDetail?.icon?:""){
            loadingDialog?.dismiss()
            loadingDialog = null
            if(it){
                UserSession.tracker().track("changeAnnounce")

                ToastUtils.makeText("更新成功").show()
            } else {
                ToastUtils.makeText("更新失败，请稍后重试！").show()
            }
        }
    }

    // Ignores every click until currStreetDetail has loaded, then matches the view against the
    // looked-up views. A view that was never inflated cannot match. Because of that early return,
    // the !! uses in clickNoticeView hold.
    override fun onClick(v: View) {
        StringUtils.clickDelay(v,300)
        if(currStreetDetail==null) return
        when (v) {
            findViewById<FrameLayout>(R.id.flt_stree_cover) -> {
                // Passes the current groupCover so the editor opens on the existing image.
                StreetHeadEditActivity.go(this, groupCover, MODIFY_COVER_CODE)
            }
            findViewById<FrameLayout>(R.id.flt_street_name) -> {
                StreetModifyTitleActivity.go(this, findViewById<TextView>(R.id.tv_street_name).text.toString(), MODIFY_TITLE_CODE)
            }
            findViewById<FrameLayout>(R.id.flt_street_desc) -> {
                StreetModifyIntroActivity.go(this, findViewById<TextView>(R.id.tv_street_desc).text.toString(), MODIFY_INTRO_CODE)
            }
            // All four add icons open the same invite screen. Null city name and name become "",
            // and a null icon becomes "".
            findViewById<ImageView>(R.id.iv_add_member_2),
            findViewById<ImageView>(R.id.iv_add_member_3),
            findViewById<ImageView>(R.id.iv_add_member_4),
            findViewById<ImageView>(R.id.iv_add_member_5) -> {
                currStreetDetail?.let {
                    StreetInviteFriendsActivity.go(this, if (it.cityName == null) "" else it.cityName!!,
                            if (it.name == null) "" else it.name!!, it.cityId, it.id, it.icon ?: "", 1)
                }
            }
            findViewById<FrameLayout>(R.id.flt_notice) -> {
                clickNoticeView()
            }
            findViewById<TextView>(R.id.tv_view_member) -> {
                currStreetDetail?.let {
                    MemberListActivity.go(this, groupId, chatGroupId, it.type)
                }
            }
        }
    }

    // An empty notice opens the editor with empty text for the owner, and does nothing when the
    // server says the user is not the owner. Any other case opens the notice detail with the
    // owner's portrait, name and uid, using "" where any of these is null.
    private fun clickNoticeView() {
        if(TextUtils.isEmpty(tv_notice.text.toString()) && owner){
            UpdateStreetNoticeActivity.go(this, chatGroupId, "")
        }else{
            if(TextUtils.isEmpty(tv_notice.text.toString()) && currStreetDetail?.isOwner == false){
                return
            }
            StreetNoticeDetailActivity.go(this, chatGroupId,
                tv_notice.text.toString(),
                currStreetDetail!!.owner?.portrait?:"",
                currStreetDetail!!.owner?.userName?:"",
                currStreetDetail!!.owner?.uid?:""
            )
        }
    }

    // Reads chatGroupId at call time. A non-empty announcement becomes the text. On failure or an
    // empty result, only the hint is set and any earlier text stays.
    fun observeNotice() {
        groupChatManager.fetchGroupAnnouncement(chatGroupId) { succ, data ->
            if (succ && !TextUtils.isEmpty(data)) {
                tv_notice.text = data
            } else {
                tv_notice.hint = "暂无公告～"
            }
        }
    }

    // Same reload as loadGroupByGroupId but without a loading dialog, and it uses the groupId that
    // fillData stored.
    private fun restartUpdate(){
        groupChatStore.loadGroupChatDetail(groupId){succ,data ->
            if(succ && data!=null){
                currStreetDetail = data
                fillData(currStreetDetail!!)
                currStreetDetail?.chatGroupId?.run {
                    loadGroupInfoByIM(this)
                }
            }else{
                ToastUtils.makeText(getString(R.string.load_fail)).show()
            }
        }
    }

    // Refreshes the notice and the detail each time the screen comes back to the foreground, for
    // example after an editor or the member list closes.
    override fun onRestart() {
        observeNotice()
        restartUpdate()
        super.onRestart()
    }

    // Each editor returns its text under "result_param". Title and intro changes apply only for
    // the owner, while the cover change has no owner check. Empty results change nothing. For
    // example, a returned title "X" updates the label, currStreetDetail.name and the IM group
    // name, then calls updateGroupInfo with "X" plus the current intro and icon.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var content : String? = null
        if(requestCode == MODIFY_INTRO_CODE){
            if(data!=null) content  = data.getStringExtra("result_param")
            if(owner && !TextUtils.isEmpty(content)){
                currStreetDetail?.intro = content
                findViewById<TextView>(R.id.tv_street_desc).text = content
                groupChatManager.changeGroupDesc(chatGroupId, content?:"")
                updateGroupInfo()
            }
        }else if(requestCode == MODIFY_TITLE_CODE){
            if(data!=null) content  = data.getStringExtra("result_param")
            if(owner && !TextUtils.isEmpty(content)){
                findViewById<TextView>(R.id.tv_street_name).text = content
                currStreetDetail?.name = content
                groupChatManager.changeGroupName(chatGroupId, content?:"")
                updateGroupInfo()
            }
        } else if (requestCode == MODIFY_COVER_CODE) {
            if(data!=null) content  = data.getStringExtra("result_param")
            if(!TextUtils.isEmpty(content)) {
                FrescoImageBuilder.create()
                    .setUri(content)
                    .setView(findViewById<SimpleDraweeView>(R.id.sdv_street_cover))
                    .bind()
                currStreetDetail?.icon = content
                groupChatManager.changeGroupImage(chatGroupId, content?:"") {
                }
                updateGroupInfo()
            }
        }

    }

    // Sends arg1 = 1 to the Messenger attached by goByChatGroupId only when exitGroup was set. Its
    // main-looper handler turns that into onResult(true). A RemoteException from send is only
    // printed.
    override fun onDestroy() {
        super.onDestroy()
        val messenger = intent.getParcelableExtra<Messenger>("messenger")
        if(messenger != null && exitGroup){
            val msg = Message.obtain()
            msg.arg1 = 1
            try {
                messenger.send(msg)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_street_detail

}
