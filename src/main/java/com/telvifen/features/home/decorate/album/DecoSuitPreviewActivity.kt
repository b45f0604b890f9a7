/*
 * Shows a preview of one decoration suit: a Live2D model that wears the suit, with a five-column
 * grid of its components whose locked items open an unlock panel. startInit reads the good id and
 * name from the intent, builds the views, wires the buttons and then loads the suit. When the suit
 * arrives, the grid slides in and a Live2dViewAction is created and handed to Live2DViewManager,
 * which later calls back into it. That callback reports the model id, and the lifecycle methods
 * use it to show, hide and release the model.
 */
package com.telvifen.features.home.decorate.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.mivino.hulua.Hulua
import com.telvifen.R
import com.telvifen.features.gold.GoldRechargeActivity
import com.telvifen.features.home.helper.Live2dLayoutHelper
import com.telvifen.features.home.decorate.UnlockDecoPanel
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2DViewManager
import com.telvifen.features.home.manager.Live2dViewAction
import com.telvifen.features.share.ShareForNewSuitAlbumActivity
import com.telvifen.model.apimodels.GoodsStore
import com.telvifen.model.response.LEngineResource
import com.telvifen.upload.ActivityNavigator
import com.telvifen.upload.RecyclerViewUtils
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LDecoSuitBean
import com.message.presentation.model.response.Suit
import com.message.presentation.model.response.UserComponent
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.toast.ToastUtils

class DecoSuitPreviewActivity : BaseActivity() {

    private var suitBean: LDecoSuitBean? = null
    private var goodId = ""
    private var name = ""
    /**
     * Stays -1 until onModelCreated reports an id, so onPause, onResume and onDestroy skip
     * showModel while no model exists.
     */
    private var live2dViewModelId = -1
    private var adapter: DecoSuitComponentAdapter? = null
    private var unlockPanel: UnlockDecoPanel? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_deco_suit_album_preview
    }

    override fun startInit() {
        setTvStatusBarHeight(findViewById(R.id.tv_status_bar))
        StatusBarUtils.setTransparent(this)
        // These extra keys match the ones written by start in the companion object.
        goodId = intent?.getStringExtra("ext_good_id") ?: ""
        name = intent?.getStringExtra("ext_name") ?: ""
        // Both extras are required; if either is missing the activity shows a toast and finishes
        // before logging, building views or loading anything.
        if (StringUtils.isEmpty(goodId) || StringUtils.isEmpty(name)) {
            ToastUtils.makeText("获取数据失败").show()
            finish()
            return
        }
        ApiManager.userSession.statistics().logEvent("enterSuitDetail","suitId",goodId)
        initView()
        bindAction()
        loadData()
    }

    override fun onPause() {
        super.onPause()
        if(live2dViewModelId!=-1){
            Live2DViewManager.getLive2dViewManager().showModel(live2dViewModelId,false)
        }
    }

    override fun onResume() {
        super.onResume()
        // resumeView runs even before a model exists; only showModel waits for a real id.
        Live2DViewManager.getLive2dViewManager().resumeView(findViewById(R.id.texture))
        if(live2dViewModelId!=-1){
            Live2DViewManager.getLive2dViewManager().showModel(live2dViewModelId,true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // viewAction is only set after a successful load, so a screen closed before the suit
        // arrives has no model to release.
        if (viewAction != null) {
            Live2DViewManager.getLive2dViewManager().releaseModel(viewAction!!)
        }
        if(live2dViewModelId!=-1){
            Live2DViewManager.getLive2dViewManager().showModel(live2dViewModelId,false)
        }
        Live2DViewManager.getLive2dViewManager().releaseView(findViewById(R.id.texture))
    }

    private fun loadData() {
        // On a null result nothing happens, so the grid stays hidden and the loading overlay keeps
        // playing.
        GoodsStore.create().getLockingSuitAlbumBeanInfo(goodId) {
            if (it == null) {
                return@getLockingSuitAlbumBeanInfo
            }
            suitBean = it
            // adapter is not null here because startInit calls initView before loadData.
            adapter?.setSuitBean(suitBean!!)
            findViewById<RecyclerView>(R.id.recycle_view).visibility = View.VISIBLE
            ViewAnimator.slideIn(
                findViewById(R.id.recycle_view),
                DensityUtils.dp2px(280f),
                0f,
                true,
                300,
                object : ViewAnimator.AnimationEndListener {
                    override fun animEnd() {
                    }
                }
            )
            // This must run before setupView, which force-unwraps viewAction and would throw if it
            // were still null.
            initTexture()
            Live2DViewManager.getLive2dViewManager()
                .setupView(findViewById(R.id.texture), viewAction!!, true, true)
        }
    }

    private var viewAction: Live2dViewAction? = null

    private fun initTexture() {
        // Repeated load callbacks reuse the first action instead of creating a second one.
        if (this.viewAction != null) {
            return
        }
        this.viewAction = object : Live2dViewAction {
            override fun getLive2dViewModelId(): Int {
                return live2dViewModelId
            }

            // Builds the list to wear: first every suit child whose type passes isDecorateType.
            // Then each item of the current suit's collection is cloned and appended, unless
            // isContainComponent finds that wearComponents already has what getComponentByType
            // returns for that item's type. For example, if the preview has a hat and a coat and
            // the current suit has a hat, a coat and shoes, only the shoes can be added.
            override fun prepareUnlock(resultFun: (LEngineResource, String) -> Unit) {
                val wearComponents = mutableListOf<UserComponent>()
                suitBean?.let {
                    it.children?.forEach {
                        if (HomeManager.getInstance().isDecorateType(it.resource.type ?: "")) {
                            wearComponents.add(it.resource)
                        }
                    }
                }
                var suit =
                    HomeManager.getInstance().getSuitMap()[HomeManager.getInstance().getCurSuitId()] as Suit?


                var addSuit = mutableListOf<UserComponent>()
                suit?.collection?.forEach {
                    if (!HomeManager.getInstance().isContainComponent(
                            wearComponents,
                            HomeManager.getInstance().getComponentByType(it.type)
                        )
                    ) {
                        // Clones are appended, not the current suit's own objects.
                        addSuit.add(it.clone())
                    }
                }
                wearComponents.addAll(addSuit)
                // The engine result is passed on only if the current activity is a
                // DecoSuitPreviewActivity; otherwise it is dropped and resultFun is never called.
                HomeManager.getInstance()
                    .wearComponents(
                        HomeManager.getInstance().getCurrentModelId(),
                        wearComponents
                    ) { engine, config ->
                        if (ApiManager.userSession.current().currentActivity() == null || ApiManager.userSession.current()
                                .currentActivity() !is DecoSuitPreviewActivity
                        ) {
                        } else {
                            resultFun(engine, config)
                        }
                    }
            }

            // The id is stored at once so the lifecycle methods can act on it. The loading overlay
            // stays visible for 1000 ms more before it is hidden, its animation is stopped and the
            // model state is set to 1.
            override fun onModelCreated(id: Int) {
                live2dViewModelId = id
                findViewById<RelativeLayout>(R.id.root_view).postDelayed({
                    findViewById<RelativeLayout>(R.id.texture_loading)?.visibility =
                        View.GONE
                    findViewById<LottieAnimationView>(R.id.loading_anim)?.cancelAnimation()
                    Hulua.getInstance().player.setModelState(live2dViewModelId, 1)
                }, 1000)
            }

            override fun getActivity(): Activity? {
                return this@DecoSuitPreviewActivity
            }

            // This checks whether any current activity exists, not whether it is this one.
            override fun hasActivity(): Boolean {
                return ApiManager.userSession.current().currentActivity() != null
            }

        }
    }

    private fun bindAction() {
        // The unlock button opens the share screen with the "suit_detail" source tag; it does not
        // unlock anything itself.
        findViewById<LBoldTextView>(R.id.unlock).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
           ShareForNewSuitAlbumActivity.start(this@DecoSuitPreviewActivity,"suit_detail")
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            finish()
        }
    }

    private fun initView() {
        findViewById<LBoldTextView>(R.id.preview_title).text = name
        findViewById<RelativeLayout>(R.id.texture_loading).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.loading_anim).playAnimation()
        // Clicking a grid item hides the top bar and opens the unlock panel for that item's
        // goodsId. If the unlock goes through, the item is marked unlocked and its lock icon is
        // hidden. That lookup casts the clicked view to ViewGroup, so item views must be view
        // groups.
        adapter = DecoSuitComponentAdapter(this,{ item, view ->
            hideTopBar()
            unlockPanel?.show(item.goodsId ?: ""){
                HomeManager.getInstance().unlockGoods(item.goodsId)
                item.unlocked = true
                (view as ViewGroup).findViewById<ImageView>(R.id.suit_album_dress_lock).visibility = View.GONE
            }
        })

        // Five columns per row; the grid height is then set to UnlockDecoPanel.HEIGHT in dp, so
        // the grid and the panel take the same height.
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager =
            GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.recycle_view).itemAnimator =
            RecyclerViewUtils.createItemAnimator()
        findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycle_view).layoutParams.height =
            DensityUtils.dp2px(UnlockDecoPanel.HEIGHT)
        // The panel is built here, before any data loads, so it exists by the time a grid item can
        // be clicked.
        setupUnlockPanel()

    }

    private fun showTopBar(){
        // Returning early when the bar is already visible keeps the show animation from replaying.
        if(findViewById<RelativeLayout>(R.id.top_bar).visibility == View.VISIBLE){
            return
        }
        findViewById<RelativeLayout>(R.id.top_bar).visibility = View.VISIBLE
        ViewAnimator.show(findViewById(R.id.top_bar))

    }
    private fun hideTopBar(){
        if(findViewById<RelativeLayout>(R.id.top_bar).visibility == View.GONE){
            return
        }
        // Visibility becomes GONE only when the hide animation ends, so the bar stays in layout
        // while it animates out.
        ViewAnimator.hide(findViewById(R.id.top_bar),object : ViewAnimator.AnimationEndListener{
            override fun animEnd() {
               findViewById<RelativeLayout>(R.id.top_bar).visibility = View.GONE
            }
        })
    }
    private fun setupUnlockPanel() {
        // The panel reports a numeric type. 4097 hides the panel and restores the top bar. 4098
        // also shows a toast before doing the same. 4099 opens gold recharge only after the panel
        // finishes hiding.
        unlockPanel = UnlockDecoPanel(this) { type ->
            when (type) {
                4097 -> {
                    unlockPanel?.hide()
                    showTopBar()

                }

                4098 -> {
                    ToastUtils.makeText("解锁装扮成功").show()
                    showTopBar()
                    unlockPanel?.hide()

                }

                4099 -> {
                    unlockPanel?.hide {
                        GoldRechargeActivity.start(this)
                    }
                }
            }
        }
        // The panel is attached to the root layout here, so unlockPanel must be set before this
        // force-unwrap.
        Live2dLayoutHelper.addPanel(
            findViewById<RelativeLayout>(R.id.root_view),
            unlockPanel!!
        )

    }


    companion object {
        /**
         * Both arguments become the extras that startInit checks; an empty goodsId or name makes
         * the new screen close at once.
         */
        fun start(context: Context, goodsId: String, name: String) {
            val intent = Intent(context, DecoSuitPreviewActivity::class.java)
            intent.putExtra("ext_good_id", goodsId)
            intent.putExtra("ext_name", name)
            ActivityNavigator.launchIntent(context, intent)
        }
    }
}
