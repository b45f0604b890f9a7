/*
 * Runs the first-time look setup for a new role: a Live2D view on texture, face and wear decorate
 * panels, and an unlock panel that opens when a locked item is picked. viewAction links the view
 * manager to HomeManager's current suit and records the created model id. Done saves and syncs the
 * result, marks setup complete and the user as no longer initializing, then opens MainActivity
 * tagged FROM_INITSETTING, carrying any scheme bean that was passed in. onDestroy releases the
 * model before the view.
 */
package com.telvifen.init

import android.app.Activity
import android.content.Intent
import com.telvifen.R
import com.telvifen.features.home.decorate.DecoratePanel
import com.telvifen.features.home.decorate.UnlockDecoPanel
import com.telvifen.features.home.helper.Live2dLayoutHelper
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2DViewManager
import com.telvifen.features.home.manager.Live2dHistoryManager
import com.telvifen.features.home.manager.Live2dViewAction
import com.telvifen.features.home.manager.SyncResManager
import com.telvifen.general.MainActivity
import com.telvifen.model.beans.SchemeBean
import com.telvifen.model.response.LEngineResource
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.util.ClickUtils
import kotlinx.android.synthetic.main.activity_init_setting.*

/**
 * The first set-up of a new role, after its resources are loaded: the avatar with the wardrobe's
 * face and wear panels. Done keeps what the avatar wears as the role's start, sends it to the
 * server, ends the initializing state and opens the home, which learns it comes from here.
 */
class InitSettingActivity : BaseActivity() {

    // This is -1 until onModelCreated runs, and getModelId hands it to the view manager.
    private var live2dViewModelId = -1
    private var facePanel: DecoratePanel? = null
    private var wearPanel: DecoratePanel? = null
    private var unlockPanel: UnlockDecoPanel? = null
    // The panel whose locked item opened the unlock panel.
    private var unlockCategory = ""

    private val viewAction = object : Live2dViewAction {
        // Engine resources are loaded for the suit id HomeManager holds as current.
        override fun loadEngineResource(resultFun: (LEngineResource, String) -> Unit) =
            HomeManager.instance.loadEngine(HomeManager.instance.getCurSuitId(), resultFun)

        override fun getModelId() = live2dViewModelId

        override fun onModelCreated(id: Int) {
            live2dViewModelId = id
            // The id is also stored as HomeManager's current model id.
            HomeManager.instance.setCurModelId(id)
        }

        override fun hostActivity(): Activity = this@InitSettingActivity
    }

    override fun getLayoutId() = R.layout.activity_init_setting

    override fun startInit() {
        Live2DViewManager.getInstance().setupView(texture, viewAction, true)
        // Each panel adds itself to root_view when it is built, and the face panel is shown first.
        facePanel = decoratePanel("face_type")
        wearPanel = decoratePanel("wear_type")
        // Here the panel offers no purchase (no role exists yet); leaving it takes the locked item off.
        unlockPanel = UnlockDecoPanel(this) { type ->
            unlockPanel?.hide()
            // Only a cancel reverts the locked item in the category that opened the panel; any
            // other result just hides it.
            if (type == UnlockDecoPanel.TYPE_CANCEL) Live2dHistoryManager.inst().undoForCancelUnlockDecor(unlockCategory)
        }
        // unlockPanel was assigned just above, so the non-null assertion holds here.
        Live2dLayoutHelper.addPanel(root_view, unlockPanel!!)
        facePanel?.show()
        // The other panel is shown from the hide callback of the current one, so switching never
        // shows both at once.
        tv_face.setOnClickListener { wearPanel?.hide { facePanel?.show() } }
        tv_wear.setOnClickListener { facePanel?.hide { wearPanel?.show() } }
        btn_done.setOnClickListener {
            // Taps on Done are throttled to one per 300 ms.
            ClickUtils.throttle(it, 300)
            // The save step runs before the remote sync and before the setup flags are changed.
            SyncResManager.inst().providerSaveInitSettingResult()
            SyncResManager.inst().syncLocalDataToRemoteWhenLoginSucc()
            ApiManager.appSettings().setCompleteInitSetting(1)
            ApiManager.userState().setInitializing(false)
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra(MainActivity.EXT_FROM, MainActivity.FROM_INITSETTING)
            // The scheme bean is forwarded under the same key it arrived with.
            this.intent?.getParcelableExtra<SchemeBean>("ext_schema_bean")?.let { intent.putExtra("ext_schema_bean", it) }
            ActivityNavigator.launchIntentAndFinish(this, intent)
        }
    }

    private fun decoratePanel(categoryType: String) = DecoratePanel(this, categoryType) { item, _ ->
        unlockCategory = categoryType
        unlockPanel?.show(item.goodsId ?: "") { HomeManager.instance.unlockGoods(item.goodsId) }
    }.also { Live2dLayoutHelper.addPanel(root_view, it) }

    override fun onBackPressed() {
        // Back closes the unlock flow first while that panel is showing.
        if (unlockPanel?.isShowing() == true) unlockPanel?.onBackPress() else super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Here super.onDestroy runs first, then the model is released, then the view.
        Live2DViewManager.getInstance().releaseModel(viewAction)
        Live2DViewManager.getInstance().releaseView(texture)
    }
}
