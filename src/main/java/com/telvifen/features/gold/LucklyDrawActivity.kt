/*
 * Runs a wish-draw screen where the user spends a single or ten-draw card, or else virtual coins,
 * to draw items, then watches an animated reveal. Startup shows the coin and chip balances, loads
 * the card counts, and wires the buttons and the balance subscriptions. Each button press deducts
 * the cost locally before calling goodsStore.lucklyDrawList, and rollBackData undoes that
 * deduction if the call fails. A successful single draw shows an inflated overlay for the first
 * result, and a ten-draw shows a grid. Closing either overlay offers an exchange dialog for
 * results whose isNew is 0. The coin and chip subscriptions made in observer are removed in
 * onDestroy.
 */
package com.telvifen.features.gold

import android.content.Context
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.features.chatroom.dialog.ConfirmDialog
import com.telvifen.features.chatroom.dialog.DrawExchangeDialog
import com.telvifen.features.chatroom.dialog.LucklyDrawRuleDialog
import com.telvifen.model.apimodels.GoodsStore
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LLucklyDrawBean
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.util.ViewAnimator.AnimationEndListener
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils

class LucklyDrawActivity : BaseActivity() {
    /**
     * Created lazily on the first runLucklyDraw call and reused by every later draw, so only one
     * loading dialog instance exists for draws.
     */
    var loadDialog: LoadingDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_luckly_draw

    /**
     * Local mirrors of the card counts and balances. The click handlers read them to choose card
     * or coin payment and change them before the server answers.
     */
    var drawOnceCardNum: Int = 0
    var drawTenCardNum: Int = 0
    var virtualCoin: Int = 0
    var dressChip: Int = 0
    var list: MutableList<LLucklyDrawBean> = ArrayList()
    var goodsStore: GoodsStore = GoodsStore.create()

    /**
     * The balances are first read from the session account and later overwritten by the store
     * subscriptions set up in observer.
     */
    override fun startInit() {
        StatusBarUtils.setTransparent(this)
        ApiManager.UserSession.stat().onEvent("enterPrayer")
        this.setTvStatusBarHeight(findViewById(R.id.tv_status_bar))
        this.setCoinCount(com.message.presentation.components.ApiManager.UserSession.account().virtualCoin)
        this.setChipCount(ApiManager.UserSession.account().dressChip)
        this.loadData()
        this.observer()
    }

    /**
     * 设置一次抽卡次数
     */
    private fun setDrawOnceCard(num: Int) {
        // The label shows the card count while at least one card is held and falls back to the
        // plain draw label at zero.
        this.drawOnceCardNum = num
        val tvDrawOnce: TextView = findViewById(R.id.tv_draw_once)
        tvDrawOnce.setText(if (this.drawOnceCardNum > 0) "许愿卡*${this.drawOnceCardNum}" else "1次许愿")
    }

    /**
     * 设置十次抽卡次数
     */
    private fun setDrawTenCard(num: Int) {
        this.drawTenCardNum = num
        val tvDrawTen: TextView = findViewById(R.id.tv_draw_ten)
        tvDrawTen.setText(if (this.drawTenCardNum > 0) "十连许愿卡*${this.drawTenCardNum}" else "10连许愿")
    }

    private fun setCoinCount(coin: Int) {
        this.virtualCoin = coin
        val tvGoldCount: TextView = findViewById(R.id.tv_gold_num)
        tvGoldCount.setText(this.virtualCoin.toString())
    }

    private fun setChipCount(chip: Int) {
        this.dressChip = chip
        val tvChipNum: TextView = findViewById(R.id.tv_chip_num)
        tvChipNum.setText(this.dressChip.toString())
    }

    /**
     * Card counts come from the goods list: the first entry of type 1 sets the single-draw cards
     * and the first of type 2 sets the ten-draw cards. If the call fails or no such entry exists,
     * the count stays as it was, 0 at startup. Failure shows no message.
     */
    private fun loadData() {
        val dialog = LoadingDialog(this@LucklyDrawActivity, "获取物品信息中")
        DialogUtil.show(dialog)
        goodsStore.loadVirtualCoin()
        goodsStore.loadDressChip()
        goodsStore.loadMyGoods { succ, res ->
            DialogUtil.dismiss(dialog)
            if (succ) {
                res?.list
                    ?.filter { it.type == 1 }
                    ?.let {
                        if (it.isNotEmpty()) {
                            this.setDrawOnceCard(it[0].num)
                        }
                    }
                res?.list
                    ?.filter { it.type == 2 }
                    ?.let {
                        if (it.isNotEmpty()) {
                            this.setDrawTenCard(it[0].num)
                        }
                    }
            }
        }
    }

    /**
     * Each draw button spends a card first and uses coins only when none is held. A single draw
     * costs 120 and a ten-draw 1200. For example, a balance of 150 with no cards becomes 30 before
     * the request, and a balance of 100 opens the recharge dialog instead.
     */
    fun observer() {

        val tvDrawOnce: TextView = findViewById(R.id.tv_draw_once)
        tvDrawOnce.setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            if (!(this.drawOnceCardNum > 0)) {
                if (!(this.virtualCoin >= 120)) {
                    this.showRechargeDialog()
                } else {
                    // The deduction happens before the request so the label updates at once.
                    // runLucklyDraw either replaces it with the reloaded balance or restores it
                    // through rollBackData.
                    this.setCoinCount(this.virtualCoin - 120)
                    this.runLucklyDraw(1, 1)
                }
            } else {
                this.setDrawOnceCard(this.drawOnceCardNum - 1)
                this.runLucklyDraw(1, 2)
            }
        }

        val tvDrawTen: TextView = findViewById(R.id.tv_draw_ten)
        tvDrawTen.setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            if (!(this.drawTenCardNum > 0)) {
                if (!(this.virtualCoin >= 1200)) {
                    this.showRechargeDialog()
                } else {
                    this.setCoinCount(this.virtualCoin - 1200)
                    this.runLucklyDraw(2, 1)
                }
            } else {
                this.setDrawTenCard(this.drawTenCardNum - 1)
                this.runLucklyDraw(2, 2)
            }
        }

        val icBack: ImageView = findViewById(R.id.ic_back)
        icBack.setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            finish()
        }

        // The coin subject feeds chipObserver, which calls setCoinCount, and the chip subject
        // feeds coinObserver, which calls setChipCount. onDestroy unsubscribes these same field
        // values.
        this.goodsStore.virtualCoinSubject.subscribe(this.chipObserver)
        this.goodsStore.dressChipSubject.subscribe(this.coinObserver)

        val tvDrawRule: TextView = findViewById(R.id.tv_draw_rule)
        tvDrawRule.setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            LucklyDrawRuleDialog(this@LucklyDrawActivity).show()
        }

        val rltGold: RelativeLayout = findViewById(R.id.rlt_gold)
        rltGold.setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            GoldRechargeActivity.go(this@LucklyDrawActivity)
        }
    }

    private fun showRechargeDialog() {
        // The confirm action opens GoldRechargeActivity; the count labels are not refreshed by
        // this dialog itself.
        val dialog = ConfirmDialog(this, "你的元气币不足", "去充值") { GoldRechargeActivity.go(this) }
        dialog.show()
    }

    /**
     * While the ViewStub is still in the hierarchy, making it visible inflates it and removes the
     * stub, so later calls find the stub id null and show rlt_once_draw instead. The reveal is
     * staged: the lav_once_frame animation ends and starts the rotating light, lav_frame plays
     * after 1200 ms, and lav_light, the cover, the name and the new badge appear after 2000 ms.
     */
    fun showOnceDrawView(lucklyDrawBean: LLucklyDrawBean) {
        if (this.findViewById<View?>(R.id.once_draw_stub) != null) {
            val onceDrawStub: ViewStub = findViewById(R.id.once_draw_stub)
            onceDrawStub.setVisibility(View.VISIBLE)
        } else {
            val rltOnceDraw: RelativeLayout = findViewById(R.id.rlt_once_draw)
            rltOnceDraw.setVisibility(View.VISIBLE)
        }

        val tvOnceBtnName: LBoldTextView = findViewById(R.id.tv_once_btn_name)
        // The listener is set again on every call, so it always holds the bean of the latest draw.
        // Only a result whose isNew is 0 opens the exchange dialog, wrapped in a one-item list.
        tvOnceBtnName.setOnClickListener {
            this.hidenDrawView(1)
            if (lucklyDrawBean.isNew == 0) {
                val arrayList: MutableList<LLucklyDrawBean> = ArrayList()
                arrayList.add(lucklyDrawBean)
                this.showChipDialog(arrayList)
            }
        }

        val viewPlaceHolder: View = findViewById(R.id.view_place_holder)
        viewPlaceHolder.setVisibility(View.GONE)

        val lavFrame: LottieAnimationView = findViewById(R.id.lav_frame)
        lavFrame.setVisibility(View.GONE)
        val lavFrame2: LottieAnimationView = findViewById(R.id.lav_frame)
        lavFrame2.postDelayed(Runnable {
            val assetsPath: String
            val fileName: String
            // Types 5, 6 and 7 each choose their own image folder and animation file; any other
            // type uses the pt_ pair. The folder is set before the animation so its images resolve
            // from that folder.
            when (lucklyDrawBean.type) {
                5 -> {
                    assetsPath = "dc_draw_item/"
                    fileName = "frame_dc_draw.json"
                }
                6 -> {
                    assetsPath = "xy_draw_item/"
                    fileName = "frame_xy_draw.json"
                }
                7 -> {
                    assetsPath = "zg_draw_item/"
                    fileName = "frame_zg_draw.json"
                }
                else -> {
                    assetsPath = "pt_draw_item/"
                    fileName = "frame_pt_draw.json"
                }
            }
            val lavFrame3: LottieAnimationView = findViewById(R.id.lav_frame)
            lavFrame3.setVisibility(View.VISIBLE)
            ViewAnimator.show(findViewById<LottieAnimationView>(R.id.lav_frame))
            val lavFrame4: LottieAnimationView = findViewById(R.id.lav_frame)
            lavFrame4.setImageAssetsFolder(assetsPath)
            val lavFrame5: LottieAnimationView = findViewById(R.id.lav_frame)
            lavFrame5.setAnimation(fileName)
            val lavFrame6: LottieAnimationView = findViewById(R.id.lav_frame)
            lavFrame6.playAnimation()
            val viewPlaceHolder2: View = findViewById(R.id.view_place_holder)
            viewPlaceHolder2.setVisibility(View.VISIBLE)
            ViewAnimator.show(findViewById<View>(R.id.view_place_holder))
        }, 1200L)
        val lavLight: LottieAnimationView = findViewById(R.id.lav_light)
        lavLight.setVisibility(View.GONE)
        val lavLight2: LottieAnimationView = findViewById(R.id.lav_light)
        lavLight2.postDelayed(Runnable {
            val lavLight3: LottieAnimationView = findViewById(R.id.lav_light)
            lavLight3.setVisibility(View.VISIBLE)
            val lavLight4: LottieAnimationView = findViewById(R.id.lav_light)
            lavLight4.playAnimation()
        }, 2000L)

        val tvOnceLight: ImageView = findViewById(R.id.tv_once_light)
        tvOnceLight.setVisibility(View.GONE)
        ViewAnimator.playLottie(findViewById<LottieAnimationView>(R.id.lav_once_frame), object : AnimationEndListener {
            override fun animEnd() {
                val tvOnceLight2: ImageView = findViewById(R.id.tv_once_light)
                tvOnceLight2.setVisibility(View.VISIBLE)

                ViewAnimator.show(findViewById<ImageView>(R.id.tv_once_light))
                val rotate: Animation =
                    AnimationUtils.loadAnimation(this@LucklyDrawActivity, R.anim.rotate_draw_light)
                rotate.setInterpolator(LinearInterpolator())
                val tvOnceLight3: ImageView = findViewById(R.id.tv_once_light)
                tvOnceLight3.setAnimation(rotate)
            }
        })
        val ivDrawNew: ImageView = findViewById(R.id.iv_draw_new)
        // INVISIBLE keeps the badge's space in the layout until the delayed step sets it VISIBLE
        // for isNew 1 or GONE otherwise.
        ivDrawNew.setVisibility(View.INVISIBLE)
        FrescoImageBuilder.create()
            .setView(findViewById<SimpleDraweeView?>(R.id.sdv_tv_decorate_cover))
            .setUri(lucklyDrawBean.thumbUrl)
            .bind()
        val sdvDecorateCover: SimpleDraweeView = findViewById(R.id.sdv_tv_decorate_cover)
        sdvDecorateCover.setVisibility(View.INVISIBLE)
        val sdvDecorateCover2: SimpleDraweeView = findViewById(R.id.sdv_tv_decorate_cover)
        sdvDecorateCover2.postDelayed(Runnable {
            val sdvDecorateCover3: SimpleDraweeView = findViewById(R.id.sdv_tv_decorate_cover)
            sdvDecorateCover3.setVisibility(View.VISIBLE)

            ViewAnimator.show(findViewById<SimpleDraweeView>(R.id.sdv_tv_decorate_cover))
            val tvDecorateName: TextView = findViewById(R.id.tv_decorate_name)
           tvDecorateName.setVisibility(View.VISIBLE)
            val ivDrawNew2: ImageView = findViewById(R.id.iv_draw_new)
            ivDrawNew2.setVisibility(if (lucklyDrawBean.isNew == 1) View.VISIBLE else View.GONE)
        }, 2000L)
        val tvDecorateName: TextView = findViewById(R.id.tv_decorate_name)
        tvDecorateName.setText(lucklyDrawBean.name)

        ViewAnimator.show(findViewById<RelativeLayout>(R.id.rlt_once_draw))
    }

    /**
     * The grid's layout manager, adapter and button listener are attached only on the call that
     * inflates the stub. Later calls just show rlt_ten_draw again and reuse them.
     * StaggeredGridLayoutManager(3, 1) gives three vertical columns.
     */
    fun showTenDrawView() {
        if (this.findViewById<View?>(R.id.ten_draw_stub) != null) {
            val tenDrawStub: ViewStub = findViewById(R.id.ten_draw_stub)
            tenDrawStub.setVisibility(View.VISIBLE)
            val recycleView: RecyclerView = findViewById(R.id.recycle_view)
            recycleView.setLayoutManager(StaggeredGridLayoutManager(3, 1))
            val recycleView2: RecyclerView = findViewById(R.id.recycle_view)
            recycleView2.setAdapter(ObservableAdapter(LucklyTenDrawDelegate(this, this.goodsStore.lucklyDrawList), this))
            val tvTenBtnName: LBoldTextView = findViewById(R.id.tv_ten_btn_name)
            tvTenBtnName.setOnClickListener {
                this.hidenDrawView(2)
                // The list is read at click time, so the dialog covers the current draw's results,
                // filtered to those whose isNew is 0. No dialog opens when every result has isNew
                // 1.
                val goldItemList = this.goodsStore.lucklyDrawList
                val noGetList: MutableList<LLucklyDrawBean> = ArrayList()
                for (luckeyDrawBean in goldItemList) {
                    if (luckeyDrawBean.isNew == 0) {
                        noGetList.add(luckeyDrawBean)
                    }
                }
                if (!StringUtils.isEmpty(noGetList)) {
                    this.showChipDialog(noGetList)
                }
            }
        } else {
            val rltTenDraw: RelativeLayout = findViewById(R.id.rlt_ten_draw)
            rltTenDraw.setVisibility(View.VISIBLE)
            ViewAnimator.show(findViewById<RelativeLayout>(R.id.rlt_ten_draw))
        }

        // The grid and button stay hidden while lav_ten_draw plays and are faded in from its end
        // callback, so the user cannot close the overlay mid-animation.
        val recycleView3: RecyclerView = findViewById(R.id.recycle_view)
        recycleView3.setVisibility(View.INVISIBLE)
        val tvTenBtnName3: LBoldTextView = findViewById(R.id.tv_ten_btn_name)
        tvTenBtnName3.setVisibility(View.INVISIBLE)
        ViewAnimator.playLottie(findViewById<LottieAnimationView>(R.id.lav_ten_draw), object : AnimationEndListener {
            override fun animEnd() {
               val recycleView4: RecyclerView = findViewById(R.id.recycle_view)
                recycleView4.setVisibility(View.VISIBLE)

                ViewAnimator.show(findViewById<RecyclerView>(R.id.recycle_view))
                val tvTenBtnName2: LBoldTextView = findViewById(R.id.tv_ten_btn_name)
                tvTenBtnName2.setVisibility(View.VISIBLE)
                ViewAnimator.show(findViewById<LBoldTextView>(R.id.tv_ten_btn_name))
            }
        })
    }

    private fun showChipDialog(lucklyDrawBeans: List<LLucklyDrawBean>) {
        // Passes goodsStore.chipNum with the beans.
        DrawExchangeDialog(this, lucklyDrawBeans, this.goodsStore.chipNum).show()
    }

    /**
     * drawType 1 is a single draw and 2 a ten-draw; payment 1 means coins and 2 means a card. The
     * stat event records the draw kind and whether a card was used.
     */
    private fun runLucklyDraw(drawType: Int, payment: Int) {
        val item = ApiManager.UserSession.stat()
        item.onEvent(if (drawType == 1) "tryPrayer" else "try10Prayer", "withCoupon", if (payment == 2) "true" else "false")
        if (this.loadDialog == null) {
            this.loadDialog = LoadingDialog(this, "数据加载中...")
        }
        this.loadDialog?.show()
        this.goodsStore.lucklyDrawList(drawType, payment) { succ: Boolean ->
            loadDialog?.dismiss()
            if (succ) {
                // Both balances are reloaded from the store after a successful draw, so the
                // subscriptions overwrite the local deduction with the stored values.
                this.goodsStore.loadVirtualCoin()
                this.goodsStore.loadDressChip()
                if (drawType == 2) {
                    this.showTenDrawView()
                } else if (!StringUtils.isEmpty(goodsStore.lucklyDrawList)) {
                    val lucklyDrawBeans = goodsStore.lucklyDrawList
                    showOnceDrawView(lucklyDrawBeans[0])
                }
            } else {
                // The rollback runs before the toast, so the labels are already restored when the
                // message appears.
                this.rollBackData(drawType, payment)
                ToastUtils.makeText("加载失败，请稍后重试～").show()
            }
        }
    }

    /**
     * Gives back the coins (payment 1) or the card (payment 2) spent on a failed draw.
     */
    private fun rollBackData(drawType: Int, payment: Int) {
        if (drawType == 1) {
            if (payment == 1) {
                // For example, a coin balance cut from 150 to 30 for a failed single draw goes
                // back to 150, and a failed ten-draw with a card raises that count by one.
                this.setCoinCount(this.virtualCoin + 120)
            } else {
                this.setDrawOnceCard(this.drawOnceCardNum + 1)
            }
        } else if (payment == 1) {
            this.setCoinCount(this.virtualCoin + 1200)
        } else {
            this.setDrawTenCard(this.drawTenCardNum + 1)
        }
    }

    /**
     * These lambdas are created once per activity instance, so the values passed to unsubscribe in
     * onDestroy are the ones subscribed in observer, unless the var is reassigned in between.
     */
    var chipObserver: (Int) -> Unit = { setCoinCount(it) }

    var coinObserver: (Int) -> Unit = { setChipCount(it) }

    override fun onDestroy() {
        super.onDestroy()
        goodsStore.virtualCoinSubject.unsubscribe(chipObserver)
        goodsStore.dressChipSubject.unsubscribe(coinObserver)
    }

    /**
     * The overlay becomes GONE only when the hide animation ends, so onBackPressed still sees it
     * as visible while it fades. Types other than 1 and 2 do nothing.
     */
    fun hidenDrawView(type: Int) {
        if (type == 1) {
            ViewAnimator.hide(findViewById<RelativeLayout>(R.id.rlt_once_draw), object : AnimationEndListener {
                override fun animEnd() {
                    val rltOnceDraw: RelativeLayout = findViewById(R.id.rlt_once_draw)
                    rltOnceDraw.setVisibility(View.GONE)
                }
            })
        } else if (type == 2) {
            ViewAnimator.hide(findViewById<RelativeLayout>(R.id.rlt_ten_draw), object : AnimationEndListener {
                override fun animEnd() {
                    val rltTenDraw: RelativeLayout = findViewById(R.id.rlt_ten_draw)
                    rltTenDraw.setVisibility(View.GONE)
                }
            })
        }
    }

    /**
     * A visibility of 0 is View.VISIBLE. Back closes the activity only when each overlay is either
     * not yet inflated, so findViewById returns null, or not visible. While an overlay shows, back
     * is ignored and does not hide the overlay either.
     */
    override fun onBackPressed() {
        val rltTenDraw: RelativeLayout? = this.findViewById<RelativeLayout?>(R.id.rlt_ten_draw)
        if (rltTenDraw == null || rltTenDraw.getVisibility() != 0) {
            val rltOnceDraw: RelativeLayout? = findViewById<RelativeLayout?>(R.id.rlt_once_draw)
            if (rltOnceDraw == null || rltOnceDraw.getVisibility() != 0) {
                super.onBackPressed()
            }
        }
    }

    companion object {
        /**
         * Both entry points launch the activity through ActivityNavigator; start only delegates to
         * go.
         */
        fun start(context: Context) = go(context)

        fun go(context: Context) {
            ActivityNavigator.launch(context, LucklyDrawActivity::class.java)
        }
    }
}
