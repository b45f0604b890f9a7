/*
 * Runs the screen for creating a chat room: a title field capped at 20 characters, a horizontal
 * list of backgrounds, optional tags, and two pairs of option labels for room size and visibility.
 * startInit sets the views up in initView, attaches listeners in bindAction, then fetches themes
 * and tags in loadData. loadData runs again when the chat room manager reports status 0 or 1, or
 * when a tapped background lacks an up or down URL. Pressing start turns the two chosen option
 * indexes into the private flag and live type and saves the title for reuse. It opens the room and
 * finishes this activity only when the reply carries both room ids.
 */
package com.telvifen.features.chatroom.create

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Pair
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.telvifen.R
import com.telvifen.features.chatroom.dialog.ChatRoomSettingDesDialog
import com.telvifen.features.chatroom.nav.ChatRoomNav
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.LLinearLayoutManager
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.LTextView
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils

class CreateChatRoomActivity : BaseActivity() {
    /**
     * Kept so the description icon can tell that a dialog is already showing and skip opening a
     * second one.
     */
    var chatDesDialog: ChatRoomSettingDesDialog? = null
    /**
     * isPrivate and liveType are recomputed from the two indexes in onStartChatRoom just before
     * use, so these initial values and the ones set in initView never reach the request.
     */
    var isPrivate = false
    var liveType = 1
    /**
     * Index of the tapped visibility label in permissionView: 0 keeps the room public, and any
     * other value makes it private.
     */
    var permissinIndex = 0
    /**
     * Index of the tapped size label in personView: 0 maps to liveType 2 (logged as "single") and
     * 1 maps to liveType 3 (logged as "six").
     */
    var persionIndex = 0
    private var bgSettingAdapter: ChatSettingBgAdapter? = null
    private val chatRoomApiStore = ChatRoomApiStore.create()
    private var chatRoomTagsAdapter: ChatRoomTagsAdapter? = null
    /**
     * Lazy, so the lookups run only after the layout is set. The list order defines the index each
     * click handler stores.
     */
    val personView: List<LTextView> by lazy {
        listOf<LTextView>(
            findViewById(R.id.person_one),
            findViewById(R.id.person_six)
        )
    }
    val permissionView: List<LTextView> by lazy {
        listOf<LTextView>(
            findViewById(R.id.permission_public),
            findViewById(R.id.permission_private)
        )
    }

    /**
     * Stored in a field so the same lambda instance added in bindAction is the one removed in
     * onDestroy.
     */
    private var networkObserver: (Pair<Int, Int>) -> Unit = {
        if (it.first == 1 || it.first == 0) {
            loadData()
        }
    }

    override fun getLayoutId() = R.layout.activity_create_chat_room

    override fun startInit() {
        // Shows the keyboard on entry, which pairs with the focus request on the title field in
        // initView.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        StatusBarUtils.setTransparentStatusBar(this)
        setTvStatusBarHeight(findViewById(R.id.tv_status_bar))
        initView()
        bindAction()
        loadData()
    }

    fun initView() {
        liveType = 1
        isPrivate = false
        findViewById<EditText>(R.id.et_title).filters = arrayOf(InputFilter.LengthFilter(20))
        findViewById<EditText>(R.id.et_title).requestFocus()

        //默认使用上次输入的
        val title = ApiManager.UserSession.appSettings.chatHomeTitle
        // Offers the title saved by the last start press. The prompt format built here is parsed
        // back by the back_up_title click handler, so both must change together.
        if (!StringUtils.isEmpty(title)) {
            findViewById<LTextView>(R.id.back_up_title).visibility = View.VISIBLE
            findViewById<LTextView>(R.id.back_up_title).text = "点击继续使用\"${title}\""
        }

        //背景设置
        bgSettingAdapter = ChatSettingBgAdapter { index, item ->
            if (StringUtils.isEmpty(item.getUrlUp()) || StringUtils.isEmpty(item.getUrlDown())) {
                loadData()
            }
        }
        findViewById<RecyclerView>(R.id.rv_bg).adapter = bgSettingAdapter
        findViewById<RecyclerView>(R.id.rv_bg).itemAnimator =
            RecyclerViewUtils.createItemAnimator()
        (findViewById<RecyclerView>(R.id.rv_bg).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        findViewById<RecyclerView>(R.id.rv_bg).layoutManager =
            LLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Fills the list with the adapter's own initial data until loadData replaces it through
        // updateData.
        bgSettingAdapter?.setData()

        //聊天室类型
        chatRoomTagsAdapter = ChatRoomTagsAdapter()
        findViewById<RecyclerView>(R.id.rv_room_type_tips).adapter = chatRoomTagsAdapter
        findViewById<RecyclerView>(R.id.rv_room_type_tips).itemAnimator =
            RecyclerViewUtils.createItemAnimator()
        (findViewById<RecyclerView>(R.id.rv_room_type_tips).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        findViewById<RecyclerView>(R.id.rv_room_type_tips).layoutManager =
            LLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Opening sets VISIBLE before animating so there is something to animate. Closing sets GONE
     * only when the hide animation ends, so the panel stays drawn while it shrinks and the GONE
     * check above reflects the finished state.
     */
    private fun switchSetting() {
        if (findViewById<LinearLayout>(R.id.ll_setting_container).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.ll_setting_container).visibility = View.VISIBLE

            ViewAnimator.show(findViewById<LinearLayout>(R.id.ll_setting_container))
            ViewAnimator.rotate(findViewById<ImageView>(R.id.arrow_down), 0f, 180f, null)
            findViewById<LTextView>(R.id.show_setting).text = "收起"
        } else {
            ViewAnimator.hide(findViewById<LinearLayout>(R.id.ll_setting_container),
                object : ViewAnimator.AnimationEndListener {
                    override fun animEnd() {
                        findViewById<LinearLayout>(R.id.ll_setting_container).visibility =
                            View.GONE
                    }
                })
            ViewAnimator.rotate(findViewById<ImageView>(R.id.arrow_down), 180f, 0f, null)
            findViewById<LTextView>(R.id.show_setting).text = "展开"
        }
    }

    fun bindAction() {
        findViewById<LTextView>(R.id.back_up_title).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            findViewById<LTextView>(R.id.back_up_title).visibility = View.GONE
            // Drops the 6-character prompt plus the opening quote (7 characters) and the trailing
            // quote. For the title "abc" the text is 11 characters long, and substring(7, 10)
            // yields "abc".
            findViewById<EditText>(R.id.et_title).setText(
                findViewById<LTextView>(R.id.back_up_title).text.toString()
                    .substring(7, findViewById<LTextView>(R.id.back_up_title).text.toString().length - 1)
            )
        }
        findViewById<ImageView>(R.id.chat_home_des).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            // Avoids stacking a second description dialog while one is open.
            if (chatDesDialog != null && chatDesDialog!!.isShowing) {
                return@setOnClickListener
            }
            chatDesDialog = ChatRoomSettingDesDialog(this)
            DialogUtil.showDialog(chatDesDialog)
        }

        findViewById<ImageView>(R.id.et_title_delete).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            findViewById<ImageView>(R.id.et_title_delete).visibility = View.GONE
            findViewById<EditText>(R.id.et_title).setText("")
        }
        findViewById<LTextView>(R.id.show_setting).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            switchSetting()
        }
        findViewById<EditText>(R.id.et_title).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The start button and the delete icon follow the trimmed text, so a title of only
            // spaces leaves the button disabled and the icon hidden.
            override fun afterTextChanged(s: Editable?) {
                findViewById<LBoldTextView>(R.id.start_chat_room).isClickable =
                    s.toString().trim().isNotEmpty()
                findViewById<LBoldTextView>(R.id.start_chat_room).isEnabled =
                    s.toString().trim().isNotEmpty()
                if (findViewById<LBoldTextView>(R.id.start_chat_room).isClickable) {
                    findViewById<LBoldTextView>(R.id.start_chat_room).background =
                        resources.getDrawable(
                            R.drawable.bg_chat_room_create
                        )
                } else {
                    findViewById<LBoldTextView>(R.id.start_chat_room).background =
                        resources.getDrawable(
                            R.drawable.bg_chat_room_create_disable
                        )
                }

                findViewById<ImageView>(R.id.et_title_delete).visibility =
                    if (s.toString().trim().isNotEmpty()) View.VISIBLE else View.GONE
            }
        })

        // Paired with the removal in onDestroy so the manager does not keep calling back into a
        // destroyed activity.
        ApiManager.UserSession.chatRoomManager.observers.add(networkObserver)

        // Each tap resets every label in the group to des_color, then highlights the tapped one
        // and records its index; personView below follows the same pattern.
        permissionView.forEachIndexed { index, view ->
            permissionView[index].setOnClickListener {
                StringUtils.preventDoubleClick(it, 300)
                //设置之前的颜色
                for (tip in permissionView) {
                    tip.setTextColor(resources.getColor(R.color.des_color))
                }
                (it as LTextView).setTextColor(Color.parseColor("#4DCFE8"))
                permissinIndex = index
            }
        }

        personView.forEachIndexed { index, view ->
            personView[index].setOnClickListener {
                StringUtils.preventDoubleClick(it, 300)
                for (tip in personView) {
                    tip.setTextColor(resources.getColor(R.color.des_color))
                }
                (it as LTextView).setTextColor(Color.parseColor("#4DCFE8"))
                persionIndex = index
            }
        }

        findViewById<LBoldTextView>(R.id.start_chat_room).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            onStartChatRoom()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        ApiManager.UserSession.chatRoomManager.observers.remove(networkObserver)
    }

    /**
     * An empty title produces a toast. A busy manager returns silently, before the loading dialog
     * exists, so no dialog is left open.
     */
    private fun onStartChatRoom() {
        val title = findViewById<EditText>(R.id.et_title).text.toString()
        if (StringUtils.isEmpty(title.trim())) {
            ToastUtils.makeText("标题不能为空！").show()
            return
        }

        if (ApiManager.UserSession.chatRoomManager.isBusy) {
            return
        }
        isPrivate = permissinIndex != 0
        liveType = if (persionIndex == 0) 2 else 3

        // Saved before the request is sent, so even a failed creation offers this title the next
        // time the screen opens.
        ApiManager.UserSession.appSettings.chatHomeTitle =
            findViewById<EditText>(R.id.et_title).getText().toString().trim()
        val loadingView: LoadingDialog = LoadingDialog(this, "创建语音聊天室中...")
        DialogUtil.showDialog(loadingView)

        ApiManager.UserSession.analytics.logCoreTrackEvent(
            "newRoom",
            "host_usr_id",
            ApiManager.UserSession.uid,
            "room_type",
            if (liveType == 2) "single" else "six",
            "background_type",
            "${bgSettingAdapter?.selectIndex ?: 0}",
            "visible_type",
            if (isPrivate) "private" else "public"

        )
        // The callback dismisses the loading dialog in every outcome. Any failure or missing id
        // simply leaves the user on this screen with the form intact.
        chatRoomApiStore.requestCreateChatRoom(
            findViewById<EditText>(R.id.et_title).text.toString().trim(),
            isPrivate,
            liveType,
            bgSettingAdapter?.getSelectThumbUrl() ?: "",
            bgSettingAdapter?.getSelectThumbName() ?: "",
            chatRoomTagsAdapter?.selectedTags
        ) { isSucc, result ->
            DialogUtil.safeDismiss(loadingView)
            if (isSucc) {
                val roomId = result?.roomId ?: ""
                if (!StringUtils.isEmpty(roomId)) {
                    val chatRoomId = result?.chatRoomId ?: ""
                    if (!StringUtils.isEmpty(chatRoomId)) {
                        // Stores the selected tags joined by commas, or an empty string when none
                        // are selected. The stored value is then sent as tagId in the success
                        // event.
                        if (!StringUtils.isEmpty(chatRoomTagsAdapter?.selectedTags)) {
                            ApiManager.UserSession.appSettings.chatRoomTags =
                                StringUtil.join(chatRoomTagsAdapter?.selectedTags, ",")
                        } else {
                            ApiManager.UserSession.appSettings.chatRoomTags = ""
                        }

                        ApiManager.UserSession.analytics.logCoreTrackEvent(
                            "newRoomSuccess",
                            "host_usr_id",
                            ApiManager.UserSession.uid,
                            "room_type",
                            if (liveType == 2) "single" else "six",
                            "background_type",
                            "${(bgSettingAdapter?.selectIndex ?: 0) + 1}",
                            "visible_type",
                            if (isPrivate) "private" else "public",
                            "tagId",
                            ApiManager.UserSession.appSettings.chatRoomTags


                        )
                        // Receives the same trimmed title, background URL, flag and type that were
                        // sent in the create request, together with both ids from the reply.
                        ChatRoomNav.launcher.enterChatHomeAndFinish(
                            this,
                            findViewById<EditText>(R.id.et_title).text.toString().trim(),
                            bgSettingAdapter?.getSelectThumbUrl() ?: "",
                            isPrivate,
                            liveType,
                            roomId,
                            chatRoomId
                        )
                    }
                }
            }
        }
    }


    /**
     * Sends two independent requests whose callbacks may arrive in either order. The !! relies on
     * initView having created the adapter, which startInit ensures before the first call and
     * before the observer is registered. A null theme list becomes an empty list, and empty tags
     * hide the tag title and list.
     */
    fun loadData() {
        ConfigStore.create().getChatRoomTheme {
            bgSettingAdapter!!.updateData(it ?: arrayListOf())
        }
        ConfigStore.create().getChatRoomTag { tags ->
            if (StringUtils.isEmpty(tags)) {
                findViewById<LTextView>(R.id.tag_title).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_room_type_tips).visibility = View.GONE
            } else {
                findViewById<LTextView>(R.id.tag_title).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_room_type_tips).visibility = View.VISIBLE
                chatRoomTagsAdapter?.setData(tags!!)
            }

        }

    }


    companion object {
        fun start(context: Context) = startActivity(context)

        fun startActivity(context: Context) {
            // With no user, the safe call yields null, which is not 0, so the room screen still
            // launches. Only a count of exactly 0 shows the exam dialog, and nothing happens at
            // all if there is no current activity to host it.
            val user = ApiManager.UserSession.user
            if (user?.honorCount == 0) {
                val startActivity = ApiManager.UserSession.activityStack.currentActivity

                startActivity ?: return
                DialogUtil.showStartExamDialog(startActivity, "chatroom", "你尚未通过元音新人考试，还不能创建聊天室", {}, {})
            } else {
                ActivityNavigator.launchIntent(
                    context, Intent(context, CreateChatRoomActivity::class.java)
                )
            }
        }
    }
}
