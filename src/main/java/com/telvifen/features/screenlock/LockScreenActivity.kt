/*
 * Shows a Live2d view on the lock screen: startInit hands the layout's texture view and an action
 * object to the shared Live2dViewManager. The manager calls back through that object, which
 * reports whether this activity is in front, relays engine loads from HomeManager, and keeps the
 * model id in this activity's field.
 */
package com.telvifen.features.screenlock

import android.app.Activity
import com.telvifen.R
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2dViewAction
import com.telvifen.features.home.manager.Live2dViewManager
import com.telvifen.model.response.LEngineResource
import com.message.presentation.components.ApiManager
import com.message.presentation.base.BaseActivity
import kotlinx.android.synthetic.main.activity_lockscreen.*

class LockScreenActivity : BaseActivity() {

    // -1 means no model is set, and setViewModelId skips text styling for it.
    private var live2dViewModelId: Int = -1

    var viewAction: Live2dViewAction = object : Live2dViewAction {
        override fun isTopActivity(): Boolean {
            // Returns true only when the top activity is a LockScreenActivity; with no top
            // activity it returns false.
            if (ApiManager.getActivityManager().getTopActivity() != null) {
                val topActivity = ApiManager.getActivityManager().getTopActivity()!!
                if (topActivity is LockScreenActivity) {
                    return true
                }
            }
            return false
        }

        // The engine loads asynchronously, so if another activity has moved to the front by then,
        // resultFun is never called.
        override fun loadEngine(resultFun: (LEngineResource, viewModeName: String) -> Unit) {
            HomeManager.instance.loadEngine(HomeManager.instance.getInstance()) { engine, config ->
                // Only deliver the result while the lock screen is still in front
                if (ApiManager.getActivityManager().getTopActivity() != null) {
                    val topActivity = ApiManager.getActivityManager().getTopActivity()!!
                    if (topActivity is LockScreenActivity) {
                        resultFun(engine, config)
                    }
                }
            }
        }

        override fun getViewModelId(): Int {
            return live2dViewModelId
        }

        override fun setViewModelId(modelId: Int) {
            live2dViewModelId = modelId
            if (modelId != -1) {
                HomeManager.instance.setShowTextStyle(modelId)
            }
        }

        override fun getActivity(): Activity? {
            // Qualified this gives the enclosing activity, not the anonymous action object.
            return this@LockScreenActivity
        }
    }

    override fun startInit() {
        val live2dViewManager = Live2dViewManager.getLive2dViewManager()
        live2dViewManager.setupView(texture, viewAction)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lockscreen
    }
}
