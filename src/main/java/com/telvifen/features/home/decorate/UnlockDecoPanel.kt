/*
 * Shows a bottom panel that unlocks a decoration item, either by watching a reward video or by
 * spending the coin balance. The public constructor inflates the layout and wires the click
 * listeners. show() stores goodsId and the success callback, slides the root up, and then fills
 * text and buttons from HomeManager's goods bean. It also loads the coin balance to decide whether
 * the buy button counts as affordable. Clicks report back through actionCallBack codes, and hide()
 * slides the root down before calling its listener.
 */
package com.telvifen.features.home.decorate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.telvifen.R
import com.telvifen.ad.RewardVideoAdController
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.init.InitSettingActivity
import com.telvifen.model.apimodels.GoodsStore
import com.message.presentation.components.ApiManager
import com.message.presentation.util.CommonUtils
import com.message.presentation.util.Constants
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.dialog.ConfirmDialog
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.panel_unlock_deco.view.*

class UnlockDecoPanel private constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int
) : RelativeLayout(context, attributeSet, defStyleAttr) {

    // Stays empty until show() sets it; the ad path refuses an empty id with a toast.
    var goodsId = ""
    // The panel never hides itself on these codes, so the caller decides what each code does.
    var actionCallBack: (type: Int) -> Unit = {}
    var buySuccCallBack: () -> Unit = {}

    // Created lazily in show(), only for a logged-in user and a goods bean with enableAdUnlock ==
    // 1; while null, the ?. calls in the ad click do nothing.
    var adVideoUnLock: RewardVideoAdController? = null

    fun isShowing(): Boolean {
        // During hide() this still returns true, because the root is set to GONE only after the
        // slide-down ends.
        return unlock_deco_root_view.visibility == View.VISIBLE
    }

    private constructor(
        context: Context,
        attributeSet: AttributeSet?
    ) : this(context, attributeSet, -1)

    // initView() must run before bindAction(), because the synthetic view references resolve
    // against the inflated layout.
    constructor(
        context: Context,
        actionCallBack: (type: Int) -> Unit = {}
    ) : this(context, null) {
        this.actionCallBack = actionCallBack
        initView()
        onCreate()
        bindAction()
    }

    private fun bindAction() {
        // The mask and the close button both report cancel.
        mack.setOnClickListener { view ->
            CommonUtils.clickAnim(view, 300)
            actionCallBack.invoke(TYPE_CANCEL)
        }

        close.setOnClickListener { view ->
            CommonUtils.clickAnim(view, 300)
            actionCallBack.invoke(TYPE_CANCEL)
        }

        lock_ad.setOnClickListener { view ->
            CommonUtils.clickAnim(view, 300)
            // Guests get no toast or other feedback here.
            if (ApiManager.getUser().isGuest) {
                // 游客的话这里不做什么
                return@setOnClickListener
            }

            // 用户态才有的逻辑
            if (CommonUtils.isEmpty(goodsId)) {
                ToastUtils.makeToast("请检查网络后，重新再试～")
                return@setOnClickListener
            }

            ApiManager.getTracker().report("clickad", "itemId", goodsId)
            adVideoUnLock?.init()
            // On success, buySuccCallBack fires before TYPE_BUY_SUCC is reported; on failure, only
            // a toast appears.
            adVideoUnLock?.doAction(goodsId) {
                if (it) {
                    ApiManager.getTracker().report("finishad", "itemId", goodsId)
                    ToastUtils.makeToast("解锁装扮成功").show()
                    buySuccCallBack.invoke()
                    actionCallBack.invoke(TYPE_BUY_SUCC)
                } else {
                    ToastUtils.makeToast("解锁装扮失败").show()
                }
            }
        }

        btn_cancel.setOnClickListener { view ->
            CommonUtils.clickAnim(view, 300)
            // isSelected is set by the coin check in show(), so here it means the balance covers
            // the price.
            if (btn_cancel.isSelected) { // 够钱
                GoodsStore.create().buyGoodsByYuanqi(goodsId) {
                    if (!it) {
                        ToastUtils.makeToast("解锁失败").show()
                    } else {
                        ApiManager.getTracker().report("buyitem", "itemId", goodsId)
                        val goodsBean = HomeManager.getInstance().getGoodsBean(goodsId)
                        // Deducts the bean's yuanqi price from the local wallet, for example 500 −
                        // 120 = 380; a missing bean deducts 0.
                        ApiManager.getWallet().setCoins(ApiManager.getWallet().getCoins() - (goodsBean?.yuanqi ?: 0))
                        buySuccCallBack.invoke()
                        this@UnlockDecoPanel.actionCallBack.invoke(UnlockDecoPanel.TYPE_BUY_SUCC)
                    }
                }
            } else { // 钱不够
                // Only the second button's action reports TYPE_GO_CHARGE; the first lambda does
                // nothing.
                DialogUtil.show(ConfirmDialog(context, "你的元气币不足", "", "取消", "去充值", {

                }, {
                    actionCallBack.invoke(UnlockDecoPanel.TYPE_GO_CHARGE)
                }))
            }
        }
    }

    // The host forwards back presses here, and they are treated like cancel.
    fun onBackPress() {
        actionCallBack.invoke(TYPE_CANCEL)
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.panel_unlock_deco, this)
    }

    // goodsId and the callback are overwritten even when the panel is already visible; that case
    // then returns before refreshing the layout or the coins.
    fun show(goodsId: String, buySuccBack: () -> Unit) {
        this.goodsId = goodsId
        this.buySuccCallBack = buySuccBack

        if (unlock_deco_root_view.isVisible) return

        unlock_deco_root_view.visibility = View.VISIBLE
        unlock_deco_root_view.alpha = 1f

        // Waits until the root is laid out, so the slide-up animation has real sizes.
        unlock_deco_root_view.doOnPreDraw {
            val goodsBean = HomeManager.getInstance().getGoodsBean(goodsId)
            ViewAnimator.slideUp(unlock_deco_root_view, object : ViewAnimator.AnimListener {
                // After the slide, the container height and the mask's bottom margin are both set
                // to HEIGHT in dp, so the two match.
                override fun animEnd() {
                    (rl_container.layoutParams as RelativeLayout.LayoutParams).height =
                        DensityUtils.dp2px(UnlockDecoPanel.HEIGHT)
                    (mack.layoutParams as RelativeLayout.LayoutParams).bottomMargin =
                        DensityUtils.dp2px(UnlockDecoPanel.HEIGHT)

                    lock_deco_des.text = goodsBean?.desc ?: ""
                    // The price and buy buttons appear only when logged in and not hosted by
                    // InitSettingActivity; otherwise the buttons are hidden and the description is
                    // replaced.
                    if (ApiManager.isLoggedIn() && context !is InitSettingActivity) {
                        title.visibility = View.VISIBLE
                        my_dress_gold.visibility = View.VISIBLE
                        tv1.visibility = View.VISIBLE
                        lock_deco_coins.text = "${goodsBean?.yuanqi ?: 0}兑换"

                        // Items flagged as online-activity-only hide the buttons and show the
                        // cover instead.
                        if (goodsBean?.isOnlyOnlineAct() == true) { // 线上活动装扮，不支持直接购买
                            ll_btns.visibility = View.GONE
                            cover.visibility = View.VISIBLE
                        } else {
                            cover.visibility = View.GONE
                            ll_btns.visibility = View.VISIBLE
                        }

                    } else { // 未有角色
                        ll_btns.visibility = View.GONE
                        my_dress_gold.visibility = View.GONE
                        tv1.visibility = View.GONE
                        title.visibility = View.GONE
                        lock_deco_des.text = "更多高级装扮，请创建完角色后体验"
                    }
                }
            })

            // This block ignores the InitSettingActivity check, and lock_ad keeps its previous
            // visibility when the user is logged out.
            if (ApiManager.isLoggedIn()) {
                if (goodsBean != null && goodsBean.enableAdUnlock == 1) {
                    lock_ad.visibility = View.VISIBLE
                    if (adVideoUnLock == null) {
                        adVideoUnLock = RewardVideoAdController(
                            context,
                            Constants.AD_SDK_CODEID
                        )
                    }
                } else {
                    lock_ad.visibility = View.GONE
                }

                // 请求金币
                GoodsStore.create().loadVirtualCoin {
                    val coins = it
                    my_dress_gold.text = "$coins"
                    // 金币不够
                    if (coins < (goodsBean?.yuanqi ?: 0)) {
                        btn_cancel.background = context.resources.getDrawable(R.drawable.bg_dialog_disable)
                        btn_cancel.isSelected = false
                    } else {
                        btn_cancel.background = context.resources.getDrawable(R.drawable.bg_dialog_confirm)
                        btn_cancel.isSelected = true
                    }
                }
            }
        }
    }

    fun hide(listener: () -> Unit = {}) {

        // Returns early when the root is already gone, and then the listener is not invoked.
        if (unlock_deco_root_view.isGone) return

        ViewAnimator.slideDown(unlock_deco_root_view, object : ViewAnimator.AnimListener {
            override fun animEnd() {
                unlock_deco_root_view.visibility = View.GONE
                listener.invoke()
            }
        })
    }

    // The lifecycle hooks onResume, onPause, onDestroy and onCreate have empty bodies.
    fun onResume() {

    }

    fun onPause() {

    }

    fun onDestroy() {

    }

    fun onCreate() {

    }

    companion object {
        /**
         * These are distinct codes passed to actionCallBack.
         */
        const val TYPE_CANCEL = 0x1001
        const val TYPE_BUY_SUCC = 0x1002
        const val TYPE_GO_CHARGE = 0x1003

        /**
         * Panel height in dp, chosen by tablet check; it is read each time the slide-up ends.
         */
        var HEIGHT = if (DensityUtils.isTablet()) 290f else 257f
    }
}
