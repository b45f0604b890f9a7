/*
 * Shows the detail screen for one city whose id comes in as an intent extra, loading its data
 * through GroupChatApiStore and handing it to ContinentDetailAdapter. startInit checks the id,
 * builds the adapter with callbacks for creating a group, entering an admin group and joining or
 * entering a normal group, then binds the title bar and runs the first load. The first load shows
 * a loading dialog and switches the empty view and title icons between failure and loaded styles.
 * onRestart reloads without a dialog through refreshView. cityDetailInfo holds the last successful
 * result and gates sharing, group creation and the scroll listener's icon choice.
 */
package com.telvifen.features.street.city

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.telvifen.R
import com.telvifen.features.home.CreateStreetGroupActivity
import com.telvifen.features.message.ChatActivity
import com.telvifen.features.street.EaseGroupChatManager
import com.telvifen.features.street.StreetInviteFriendsActivity
import com.telvifen.model.apimodels.GroupChatApiStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.EmptyLoadingView
import com.telvifen.views.LLinearLayoutManager
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.LCityDetailResult
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.disableClickTemporarily
import com.message.presentation.view.LTextView
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils

class ContinentDetailActivity : BaseActivity() {

    /**
     * Stays -1 as a marker for a missing id; startInit closes the screen when it sees it.
     */
    var cityId = -1

    private var cityDetailAdapter: ContinentDetailAdapter? = null
    /**
     * Used both for loading the city detail and for recording that the user entered a group.
     */
    private var groupChatStore = GroupChatApiStore.create()

    /**
     * Null until the first successful load; the share button and the create-group callback do
     * nothing while it is null.
     */
    private var cityDetailInfo: LCityDetailResult? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_city_detail
    }

    override fun startInit() {
        ApiManager.eventTracker.logEvent("enterCityDetail")

        StatusBarUtils.useWhiteStatusBarText(this)
        // A missing intent and a missing extra both give -1, so a caller that passes -1 as a real
        // id also ends up closing the screen.
        cityId = intent?.getIntExtra(EXT_CITY_ID, -1) ?: -1
        if (cityId == -1) {
            // 无效参数
            ToastUtils.makeText("获取城市信息失败", 2).show()
            finish()
            return
        }

        // The adapter is built before bindAction and loadData so that updateView finds it ready to
        // attach.
        cityDetailAdapter = ContinentDetailAdapter(
            context = this,
            createStreetCallBack = {
                if (cityDetailInfo != null) {
                    // The callback logs and reloads with a loading dialog whatever value of
                    // success it receives.
                    CreateStreetGroupActivity.start(
                        this,
                        cityDetailInfo!!.id,
                        object : CreateStreetGroupActivity.Callback {
                            override fun onResult(success: Boolean) {
                                ApiManager.eventTracker.logEvent("createGroup", "itemId", cityDetailInfo!!.id.toString())

                                loadData()
                            }
                        })
                }
            },

            enterAdminGroup = { groupDetail ->
                ChatActivity.gotoChatActivity(
                    this, LUserBean(groupDetail.chatGroupId.toString(), groupDetail.name, null, "", 0), true
                )
            },
            enterNormalGroup = { view, groupDetail ->
                if (groupDetail.isFull && !groupDetail.isMember) {
                    // A full group blocks only non-members; a member of a full group falls through
                    // to the next branch and enters the chat.
                    ToastUtils.makeText("本群成员已满").show()
                } else if (groupDetail.isMember) {
                    ChatActivity.gotoChatActivity(
                        this, LUserBean(groupDetail.chatGroupId.toString(), groupDetail.name, null, "", 0), true
                    )
                } else {
                    // Joins the chat group first; only when that succeeds does it record entry
                    // with the group's id (not chatGroupId), relabel the tapped view and open the
                    // chat flagged as just joined.
                    EaseGroupChatManager.getInstance().joinGroup(groupDetail.chatGroupId) { joined ->
                        if (joined) {
                            // The callback is empty, so the chat opens without waiting for this
                            // call's result.
                            groupChatStore.enterGroup(groupDetail.id) {}
                            view.text = "进入城市"

                            ChatActivity.gotoChatActivity(
                                this,
                                LUserBean(groupDetail.chatGroupId.toString(), groupDetail.name, null, "", 0),
                                isGroupChat = true,
                                isJustJoin = true
                            )
                        } else {
                            ToastUtils.makeText("入住失败，请稍后重试").show()
                        }
                    }
                }
            }
        )
        bindAction()
        loadData()
    }

    /**
     * Runs when the user comes back to this screen, for example from a chat, so member state and
     * labels are refreshed.
     */
    override fun onRestart() {
        super.onRestart()
        loadDataRestart()
    }

    private fun loadDataRestart() {
        // When offline it keeps whatever is already shown and only shows a toast.
        if (ApiManager.networkState.disconnect()) {
            ToastUtils.makeText("更新信息失败，请检查网络").show()
            return
        }

        // On failure it only shows a toast, leaving the empty view and icons as they are, unlike
        // loadData.
        groupChatStore.loadCityDetailInfo(cityId = cityId, callBack = { result ->
            if (result == null) {
                ToastUtils.makeText("更新信息失败，请检查网络").show()
            } else {
                refreshView(result)
            }
        })
    }

    private fun loadData() {
        // Each call makes a new dialog, and the callback dismisses it on both success and failure.
        val loadingDialog = LoadingDialog(this, "加载中...")
        DialogUtil.show(loadingDialog)
        groupChatStore.loadCityDetailInfo(cityId = cityId, callBack = { result ->
            DialogUtil.dismiss(loadingDialog)
            if (result == null) {
                // The error state appears only when nothing is listed yet; if an earlier load
                // filled the list, a failed reload leaves those items on screen.
                if (cityDetailAdapter?.itemCount == 0) {
                    // 无数据 或者 网络异常
                    StatusBarUtils.useDarkStatusBarText(this)
                    val emptyView = findViewById<EmptyLoadingView>(R.id.empty_view)
                    // State 2 is used for failure here and state 1 for success below.
                    emptyView.setViewState(2)

                    // Failure uses dark status bar text with the title-style icons, while the
                    // loaded state uses white text with the white icons.
                    findViewById<ImageView>(R.id.back).setImageResource(R.drawable.ic_title_back)
                    findViewById<ImageView>(R.id.share).setImageResource(R.drawable.ic_share_blue)
                }
            } else {
                StatusBarUtils.useWhiteStatusBarText(this)
                val emptyView = findViewById<EmptyLoadingView>(R.id.empty_view)
                emptyView.setViewState(1)

                findViewById<ImageView>(R.id.back).setImageResource(R.drawable.ic_back_white)
                findViewById<ImageView>(R.id.share).setImageResource(R.drawable.ic_share)

                updateView(result)
            }
        })
    }

    private fun bindAction() {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            // Blocks repeat taps for 300 ms so a double tap cannot fire twice.
            it.disableClickTemporarily(300)
            onBackPressed()
        }

        findViewById<ImageView>(R.id.share).setOnClickListener {
            it.disableClickTemporarily(300)
            // Null name or icon are sent as empty strings.
            val data = cityDetailInfo
            data?.let { detailData ->
                StreetInviteFriendsActivity.go(
                    this@ContinentDetailActivity,
                    detailData.name ?: "",
                    "",
                    detailData.id,
                    0,
                    detailData.icon ?: "",
                    0
                )
            }
        }

        findViewById<RecyclerView>(R.id.recycle_view).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Uses the total scroll offset rather than dy, so the result depends on position
                // and not on direction.
                val scrollDistance = recyclerView.computeVerticalScrollOffset()
                LogManager.info("kai_tips", "dy=$scrollDistance")
                // Past 84 dp the solid title bar shows with dark status bar text and dark icons.
                if (scrollDistance > DensityUtils.dpToPx(84.toFloat())) {
                    StatusBarUtils.useDarkStatusBarText(this@ContinentDetailActivity)

                    val titleTextView = findViewById<LTextView>(R.id.tv_title)
                    titleTextView.visibility = View.VISIBLE

                    val titleCover = findViewById<View>(R.id.title_cover)
                    titleCover.visibility = View.VISIBLE

                    findViewById<ImageView>(R.id.back).setImageResource(R.drawable.ic_title_back)
                    findViewById<ImageView>(R.id.share).setImageResource(R.drawable.ic_share_blue)
                } else {
                    StatusBarUtils.useWhiteStatusBarText(this@ContinentDetailActivity)

                    val titleTextView = findViewById<LTextView>(R.id.tv_title)
                    titleTextView.visibility = View.GONE

                    val titleCover = findViewById<View>(R.id.title_cover)
                    titleCover.visibility = View.GONE

                    // Above the threshold the icon set follows whether data has loaded, matching
                    // the styles loadData sets.
                    if (cityDetailInfo == null) {
                        findViewById<ImageView>(R.id.back).setImageResource(R.drawable.ic_title_back)
                        findViewById<ImageView>(R.id.share).setImageResource(R.drawable.ic_share_blue)
                    } else {
                        findViewById<ImageView>(R.id.back).setImageResource(R.drawable.ic_back_white)
                        findViewById<ImageView>(R.id.share).setImageResource(R.drawable.ic_share)
                    }
                }
            }
        })
    }

    var curVerticalScrollY = 0

    /**
     * Closes the screen directly without calling the superclass method.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Sets a new layout manager, the adapter and the animator on every successful loadData, not
     * only the first time.
     */
    private fun updateView(data: LCityDetailResult) {
        cityDetailInfo = data

        val titleTextView = findViewById<LTextView>(R.id.tv_title)
        titleTextView.text = data.name

        val recyclerView = findViewById<RecyclerView>(R.id.recycle_view)
        val layoutManager = LLinearLayoutManager(this, RecyclerView.VERTICAL, false)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = cityDetailAdapter

        val itemAnimator = RecyclerViewUtils.createItemAnimator()
        recyclerView.itemAnimator = itemAnimator
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        cityDetailAdapter?.updateItems(data)
    }

    /**
     * Used when the activity restarts. Once the list is attached it keeps the existing layout and
     * animator and only swaps the items.
     */
    private fun refreshView(data: LCityDetailResult) {
        // A null adapter means no load has succeeded yet, so the same loaded styling as loadData's
        // success path is applied before the full setup.
        if (findViewById<RecyclerView>(R.id.recycle_view).adapter == null) {
            StatusBarUtils.useWhiteStatusBarText(this)
            findViewById<EmptyLoadingView>(R.id.empty_view).setViewState(1)
            findViewById<ImageView>(R.id.back).setImageResource(R.drawable.ic_back_white)
            findViewById<ImageView>(R.id.share).setImageResource(R.drawable.ic_share)
            updateView(data)
            return
        }
        // Updated first so that share and create-group use the fresh data.
        cityDetailInfo = data
        cityDetailAdapter?.setItems(data)
    }

    companion object {
        const val EXT_CITY_ID = "city_id"

        /**
         * Same as go.
         */
        fun start(context: Context, id: Int) = go(context, id)

        fun go(context: Context, id: Int) {
            // When offline it returns without any message and the screen does not open.
            if (ApiManager.networkState.disconnect()) {
                return
            }

            val intent = Intent(context, ContinentDetailActivity::class.java)
            // Stored as an Int so that getIntExtra in startInit can read it.
            intent.putExtra(EXT_CITY_ID, id)
            ActivityNavigator.launchDefault(context, intent)
        }
    }
}
