/*
 * Shows an outfit-unlock screen whose 2-column grid lists decoration categories for a boy or girl
 * avatar, and sells the unlock through a WeChat payment. A tap on the unlock button runs
 * createOrder, which asks the server for an order and then passes it to toPay to send the pay
 * request. The payment result comes back in onNewIntent, which reports it to the server and shows
 * a result dialog. That dialog either starts a fresh order on failure or closes the screen on
 * success. The rechargeOrder field links these steps, so its tradeNo must come from the most
 * recent order.
 */
package com.telvifen.features.gold

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltelor.live2d.wxapi.WXPayEntryActivity
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.data.ObservableArrayList
import com.telvifen.features.chatroom.dialog.RechargeResultDialog
import com.telvifen.features.chatroom.dialog.SyncRechargeDialog
import com.telvifen.model.apimodels.GoodsStore
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.model.response.Buy
import com.message.presentation.model.response.LOrderBody
import com.message.presentation.model.response.LRechargeOrder
import com.message.presentation.model.response.LUnlockDrawBean
import com.message.presentation.util.ClickUtils
import com.message.presentation.util.DeviceUtils
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class UnlockDrawActivity : BaseActivity() {
    private var loadingDialog: LoadingDialog? = null
    private var rechargeOrder: LRechargeOrder? = null
    private var isBoy = false
    /**
     * Opens the sync dialog for a successful payment; whatever result that dialog reports is
     * passed on to the same result dialog used for failures.
     */
    fun showSyncRechargeDialog(tradeNum: String) {
        SyncRechargeDialog(this, tradeNum) { isSucc, _ ->
            showRechargeResultDialog(isSucc)
        }.show()
    }
    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra yields 100 and a null intent yields null; neither matches a branch
        // below, so such intents are ignored.
        val errCode = intent?.getIntExtra(WXPayEntryActivity.RESP_CODE,100)
        Log.d(TAG, "onNewIntent, errCode = $errCode")
        //支付成功
        if (errCode == 0) {
            val tradeNum = rechargeOrder?.tradeNo
            if (tradeNum != null) {
                showSyncRechargeDialog(tradeNum)
                goodsStore.notifyPayResultToServer(tradeNum, 0)
            }
            return
        }
        // -1 and -2 both count as failure: the server gets status 1 (success sends 0), and the
        // failure dialog appears even when no order is stored.
        if (errCode ==-1||errCode==-2) {
            val tradeNum = rechargeOrder?.tradeNo
            if (tradeNum != null) {
                goodsStore.notifyPayResultToServer(tradeNum, 1)
            }
            showRechargeResultDialog(false)
        }
    }

    private fun showRechargeResultDialog(success: Boolean) {
        // The result is broadcast on unLockAllDrawEvent before the dialog is shown, so listeners
        // hear about it whatever the user then does.
        ConfigStore.create().unLockAllDrawEvent.onNext(success)
        RechargeResultDialog(
            this, success,
            0, 1
        ) {
            if (!success) {
                //失败可以从新购买
                createOrder()
            } else finish()
        }.show()

    }
    /**
     * Each label is a category name and an item count; the counts here add up to the girl total of
     * 229 shown in initView.
     */
    private val girlDrawNameList = arrayListOf("服饰*21","发型*38","背景*24","项链*19","面具*10",
        "围巾*7","眼镜*9","配饰*101")
    /**
     * These counts add up to 171, the boy total in initView. The two name lists and the two image
     * lists must stay in the same category order.
     */
    private val boyDrawNameList = arrayListOf("服饰*19","发型*21","背景*24","项链*13","面具*8",
        "围巾*4","眼镜*8","配饰*74")
    private val girlDrawImgList = arrayListOf(R.drawable.ic_deco_girl_clothes,
        R.drawable.ic_deco_girl_hair,R.drawable.ic_deco_girl_bg,
        R.drawable.ic_deco_girl_necklack,R.drawable.ic_deco_girl_mask,
        R.drawable.ic_deco_girl_scarf,R.drawable.ic_deco_girl_glass,
        R.drawable.ic_deco_girl_ace)
    private val boyDrawImgList = arrayListOf(R.drawable.ic_deco_boy_clothes,
        R.drawable.ic_deco_boy_hair,R.drawable.ic_deco_boy_bg,
        R.drawable.ic_deco_boy_necklack,R.drawable.ic_deco_boy_mask,
        R.drawable.ic_deco_boy_scarf,R.drawable.ic_deco_boy_glass,
        R.drawable.ic_deco_boy_ace)


    fun initView() {
        // The totals are fixed text and must be edited by hand if the counts in the name lists
        // change.
        findViewById<TextView>(R.id.tv_total_count).text=if(isBoy)"共171件" else "共229件"

        if(isBoy){
            boyDrawImgList.forEachIndexed { index, i ->
                if(boyDrawNameList.size>index){
                    dataList.add(LUnlockDrawBean(i,boyDrawNameList[index]))
                }
            }
        }else{
            girlDrawImgList.forEachIndexed { index, i ->
                if(girlDrawNameList.size>index){
                    dataList.add(LUnlockDrawBean(i,girlDrawNameList[index]))
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycle_view).run {
            // Two columns, so the 8 category cards form 4 rows.
            layoutManager = GridLayoutManager(this@UnlockDrawActivity,2,RecyclerView.VERTICAL,false)
            adapter=ObservableAdapter(UnlockDrawDelegate(this@UnlockDrawActivity,dataList),this@UnlockDrawActivity)
        }
    }

    override fun startInit() {
        // Defaults to the girl lists when the launcher did not set IS_BOY.
        isBoy = intent.getBooleanExtra(IS_BOY,false)
        initView()
        bindAction()
    }

    private val goodsStore = GoodsStore.create()
    private val configStore=ConfigStore.create()
    /**
     * Property initializers run during construction, so this list exists before initView fills it.
     */
    val dataList = ObservableArrayList<LUnlockDrawBean>()
    private fun createOrder() {
        // A logged-out user or an empty unlockGoodsId stops here with the network toast, before
        // any loading view or request.
        if(!ApiManager.UserSession.getUser().isLoggedIn()||TextUtils.isEmpty(configStore.unlockGoodsId)){
            ToastUtils.makeToast("请检查网络后，重新再试～").show()
            return
        }
        val goodsId = configStore.unlockGoodsId ?:""
        // The price is fixed on the client at 600 for one unit.
        val price=600L
        showLoadingView()
        //购买件数
        val buyCount = 1
        //subject
        val subject = "解锁套装"
        val buyList = ArrayList<Buy>().apply {
            add(Buy(num=buyCount, cid = goodsId, price=price))
        }
        val ip = DeviceUtils.getLocalIpAddress(this)
        val orderBody = LOrderBody(buys=buyList,ip=ip,payType = 1, subject = subject)


        goodsStore.createOrder(orderBody) { isSucc, order ->
            //关闭等待框
            loadingDialog?.dismiss()
            if (isSucc) {
                // A success with a null order does nothing: no toast and no payment.
                order?.let {
                    rechargeOrder = order
                    //发起支付
                    toPay()
                }
            } else ToastUtils.makeToast("充值失败，请稍后重试..").show()
        }
    }

    private fun toPay() {
        val msgApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        try {
            val request = PayReq();
            //应用ID
            request.appId = rechargeOrder?.appid
            //商户号
            request.partnerId = rechargeOrder?.partnerid
            //预支付码
            request.prepayId = rechargeOrder?.prepayid
            //随机串，防重发
            request.nonceStr = rechargeOrder?.noncestr
            //时间戳，防重发
            request.timeStamp = rechargeOrder?.timestamp
            //商家根据财付通文档填写的数据和签名
            request.packageValue = rechargeOrder?.`package`
            //商家根据微信开放平台文档对数据做的签名

            request.sign = rechargeOrder?.sign
            // Holds the same value as EXT_UNLOCK_DRAW, so the two must stay in step.
            request.extData = "ext_unlock_draw"
            // A false return means the request was not sent, and only a toast reports that; no
            // result arrives in onNewIntent in this case.
            val isPaySupported: Boolean = msgApi.sendReq(request)
            if(!isPaySupported){
                ToastUtils.makeToast("支付失败").show()
            }
        } catch (e: Throwable) {
            ToastUtils.makeToast(e.message).show()
        }
    }

    private fun showLoadingView() {
        // Built once and reused, so repeated orders show the same dialog instance.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(
                this,
                getString(R.string.load_content)
            )
        }
        loadingDialog?.show()
    }
    private fun bindAction() {
        findViewById<LBoldTextView>(R.id.tv_unlock).setOnClickListener { view ->
            // guards against repeated clicks within 300 ms
            ClickUtils.setTriggerDelay(view, 300)
            // The event is recorded before createOrder runs its checks, so it is counted even when
            // the order stops early.
            ApiManager.UserSession.getEventTracker().onEvent("buyGroupon")
            createOrder()
        }
    }

    companion object {
        val launcher get() = this
        const val IS_BOY = "is_boy"
        const val EXT_UNLOCK_DRAW = "ext_unlock_draw"
        /**
         * Puts the IS_BOY flag that startInit reads to choose between the boy and girl lists.
         */
        fun go(context: Context, isBoy: Boolean) {
            val intent = Intent(context, UnlockDrawActivity::class.java)
            intent.putExtra(IS_BOY,isBoy)
            ActivityNavigator.launchIntent(context,intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_unlock_draw
}
