/*
 * Shows a three-column grid of gold recharge packages with the user's coin balance, and pays for a
 * tapped package through WeChat Pay. A tap stores the chosen package and its index, then
 * createOrder checks it and posts an order through GoodsStore; a returned order is kept in
 * orderBean and toPay sends it to WeChat as a PayReq. The payment result comes back through
 * onNewIntent. A success code opens SyncRechargeDialog with the order's trade number, and codes -1
 * and -2 open a failure RechargeResultDialog whose action re-runs createOrder. The balance label
 * follows virtualCoinSubject from bindAction until onDestroy unsubscribes.
 */
package com.telvifen.features.gold

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltelor.live2d.wxapi.WXPayEntryActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.features.chatroom.dialog.RechargeResultDialog
import com.telvifen.features.chatroom.dialog.SyncRechargeDialog
import com.telvifen.features.share.ShareForNewSuitAlbumActivity
import com.telvifen.model.apimodels.GoodsStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.XTitleBar
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.Buy
import com.message.presentation.model.response.LOrderBody
import com.message.presentation.model.response.LRechargeBean
import com.message.presentation.model.response.LRechargeOrder
import com.message.presentation.util.DeviceUtils
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class GoldRechargeActivity : BaseActivity() {

    /**
     * Built on first use by showLoadingView and reused afterwards; the loadData and createOrder
     * callbacks dismiss it.
     */
    var loadDialog: LoadingDialog? = null
    var selectRecharegeBean: LRechargeBean? = null
    /**
     * Set only after a successful createOrder; toPay reads its payment fields and onNewIntent
     * reads its tradeNo.
     */
    var orderBean: LRechargeOrder? = null
    var goodsApi: GoodsStore = GoodsStore.create()
    /**
     * Zero-based, but statistics events report it plus one, so tapping the third tile logs "3".
     */
    var currIndex = 0
    /**
     * Kept in a field so the same lambda instance is passed to observe and later to unObserve.
     */
    val goldObserver: (Int) -> Unit = { gold ->
        findViewById<TextView>(R.id.tv_my_gold).text = gold.toString()
    }


    companion object {
        fun start(context: Context) = go(context)

        fun go(context: Context) {
            ActivityNavigator.launch(context, GoldRechargeActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_gold_recharge
    }

    override fun startInit() {
        StatusBarUtils.setTranslucent(this)
        setTvStatusBarHeight(findViewById<TextView>(R.id.tv_status_bar))

        //页面进入
        ApiManager.statistics().onEvent("enterFund")

        val adapter = ObservableAdapter(
            GoldRechargeDelegate(this,goodsApi.goldRechargeList){ index, goods ->
                selectRecharegeBean = goods
                currIndex = index
                //点击充值
                ApiManager.statistics().onEvent("clickFund", "index", (index + 1).toString())
                createOrder()
            },this
        )

        findViewById<RecyclerView>(R.id.recycle_view).layoutManager =
            GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter


        // Shows the cached account balance until loadData refreshes it through the observer.
        findViewById<TextView>(R.id.tv_my_gold).text = ApiManager.account().coinCount().toString()


        loadData()

        bindAction()

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Falls back to 100 when the extra is absent and is null when the intent is null; neither
        // is 0, -1 or -2, so those cases log fundFail and open no dialog.
        val errCode = intent?.getIntExtra(WXPayEntryActivity.RESP_CODE, 100)
        Log.d(TAG, "onNewIntent, errCode = $errCode")

        val result = when (errCode) {
            0 -> "fundSuccess"
            else -> "fundFail"
        }
        ApiManager.statistics().onEvent(result, "index", (currIndex + 1).toString())
        when {
            // Success shows nothing if no order with a trade number was stored.
            errCode == 0 -> orderBean?.tradeNo?.let {
                showSyncRechargeDialog(it)
            }
            errCode == -1 || errCode == -2 -> showRecharegeResultDialog(false)
        }

    }

    fun showSyncRechargeDialog(tradeNum: String) {
        // Reloads balance and list only on success, but always shows the result dialog with the
        // credited amount.
        val dialog = SyncRechargeDialog(this, tradeNum) { isSucc, yycredit ->
            if (isSucc) {
                loadData()
            }
            showRecharegeResultDialog(isSucc, yycredit)
        }
        dialog.show()
    }

    fun showRecharegeResultDialog(isSucc: Boolean, goldNum: Int = 0) {
        val dialog = RechargeResultDialog(this, isSucc, goldNum) {
            // On failure the dialog's action retries with the same selected package.
            if (!isSucc) createOrder()
        }

        dialog.show()
    }

    fun showLoadingView() {
        if (loadDialog == null)
            loadDialog = LoadingDialog(this, getString(R.string.load_content))
        loadDialog?.show()
    }

    fun toPay() {
        val msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        try {
            val req = PayReq()
            with(req) {
                appId = orderBean?.appid
                partnerId = orderBean?.partnerid
                prepayId = orderBean?.prepayid
                nonceStr = orderBean?.noncestr
                timeStamp = orderBean?.timestamp
                packageValue = orderBean?.`package`
                sign = orderBean?.sign

                extData = "app data"
            }


            // A false return from sendReq means the request was not handed to WeChat, so the user
            // gets a failure toast here; thrown errors show their message instead.
            if (!msgApi.sendReq(req))
                ToastUtils.makeText("支付失败").show()

        } catch (e: Throwable) {
            ToastUtils.makeText(e.message).show()
        }
    }

    private fun loadData() {
        showLoadingView()
        // Its result arrives through virtualCoinSubject, so only the recharge-list callback below
        // dismisses the loading dialog.
        goodsApi.loadVirtualCoin()
        goodsApi.loadRechargeList { isSucc, _ ->
            loadDialog?.dismiss()
            if (!isSucc) {
                ToastUtils.makeText(getString(R.string.load_fail)).show()
            }
        }

    }

    private fun createOrder() {
        val goods = selectRecharegeBean
        // Stops before any network call when nothing is selected or the package has no code.
        if (goods == null || goods.code == null) {
            ToastUtils.makeText("数据异常，支付失败～").show()
            return
        }

        if (!ApiManager.network().isConnected()) {
            ToastUtils.makeText("请检查网络后，重新再试～").show()
            return
        }

        val code = selectRecharegeBean!!.code!!
        val price = selectRecharegeBean!!.originalPrice

        showLoadingView()

        val arr = ArrayList<Buy>()
        // The order holds one Buy built from the selected package's code and originalPrice.
        arr.add(Buy(1, code, price))

        // The device's local IP address is sent with the order.
        val orderBody = LOrderBody(arr, DeviceUtils.getLocalIpAddress(this), 1, "元气充值")

        goodsApi.createOrder(orderBody) { isSucc, order ->

            loadDialog?.dismiss()
            if (!isSucc) {
                ToastUtils.makeText("充值失败，请稍后重试..").show()
                return@createOrder
            }

            // A successful call with a null order dismisses the dialog and does nothing more.
            order?.let {
                orderBean = it
                toPay()
            }
        }
    }

    private fun bindAction() {
        findViewById<SimpleDraweeView>(R.id.share).setOnClickListener { v ->
            StringUtils.preventDoubleClick(v, 300)
            ShareForNewSuitAlbumActivity.start(this, "fund")
        }

        findViewById<XTitleBar>(R.id.title_bar).setRightViewClickListener(object : XTitleBar.OnRightClickListener {
            override fun onClick() {
                ActivityNavigator.launch(this@GoldRechargeActivity,RechargeHistoryActivity::class.java)
            }
        })

        // Every later coin value pushed by the store rewrites the balance label.
        goodsApi.virtualCoinSubject.observe(goldObserver)
    }

    override fun onDestroy() {
        // Unsubscribes before the activity is torn down so the observer does not touch views of a
        // destroyed activity.
        goodsApi.virtualCoinSubject.unObserve(goldObserver)
        super.onDestroy()
    }
}
