/*
 * Full-screen preview of a user's Live2D avatar, started through go with a uid and, for other
 * users, a parcelled LUserResConfig. startInit picks one of two Live2dViewAction objects: for the
 * logged-in user the engine is requested from ResourceManager by its current key, and for anyone
 * else it is built from the passed config once DownResManager finishes its downloads. The action
 * and the texture view go to the shared Live2dViewManager, and the lifecycle methods resume, hide,
 * pause and release it. setSelectedIndex, called through the action, stores the index that
 * onResume uses to show the model again, and hides the loading overlay.
 */
package com.telvifen.features.userhome

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.telvifen.R
import com.telvifen.hulua.Live2dTextureView
import com.telvifen.model.response.LEngineResource
import com.telvifen.upload.ActivityNavigator
import com.telvifen.features.home.manager.DownResManager
import com.telvifen.features.home.manager.ResourceManager
import com.telvifen.features.home.manager.Live2dViewAction
import com.telvifen.features.home.manager.Live2dViewManager
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LUserResConfig
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils

class PreviewAvatarActivity : BaseActivity() {

    companion object {
        const val UID = "uid"
        const val RESOURCE = "resource"

        /**
         * config is optional, but without it any uid other than the current user's makes startInit
         * finish with a toast.
         */
        fun go(context: Context, uid: String, config: LUserResConfig? = null) {
            val intent = Intent(context, PreviewAvatarActivity::class.java)
            intent.putExtra(UID, uid)
            if (config != null)
                intent.putExtra(RESOURCE, config as Parcelable)
            ActivityNavigator.launchNoAnim(context, intent)
        }
    }


    private var viewAction: Live2dViewAction? = null
    /**
     * A value of -1 means no model has been selected yet, so onResume skips showModel until the
     * action stores a real index.
     */
    private var selectedIndex = -1
    override fun startInit() {
        StatusBarUtils.setTransparent(window)
        val uid = intent?.getStringExtra(UID) ?: ""
        // A missing uid extra becomes an empty string, and the page closes with a failure toast.
        if (StringUtils.isEmpty(uid)) {
            ToastUtils.makeToast("初始化失败，请检查网络状况").show()
            finish()
            return
        }
        if (uid == ApiManager.getUid()) {

            viewAction = object : Live2dViewAction {
                override fun isCurrentPage(): Boolean {
                    return ApiManager.getUserSession().topActivity != null
                            && ApiManager.getUserSession().topActivity is PreviewAvatarActivity
                }

                override fun loadEngine(resultFun: (engine: LEngineResource, data: String) -> Unit) {
                    var key = ResourceManager.getInstance().currentKey
                    // The engine arrives asynchronously, so the result is passed on only if the
                    // top activity is still a PreviewAvatarActivity; a callback that comes after
                    // the user has left is dropped.
                    ResourceManager.getInstance().requestEngine(key) { engine: LEngineResource, config: String ->
                        // 此处由于为异步载入engine故此处需要判断当前页面是否存在
                        if (ApiManager.getUserSession().topActivity != null) {
                            val activity = ApiManager.getUserSession().topActivity!!
                            if (activity is PreviewAvatarActivity)
                                resultFun(engine, config)
                        }
                    }
                }

                override fun getActivity(): Activity? {
                    return this@PreviewAvatarActivity
                }

                override fun getSelectedIndex(): Int {
                    return selectedIndex
                }

                override fun setSelectedIndex(index: Int) {
                    selectedIndex = index
                    // An index of -1 is stored without telling ResourceManager; in either case the
                    // loading overlay is hidden 300 ms later.
                    if (index != -1)
                        ResourceManager.getInstance().selectIndex(index)
                    findViewById<RelativeLayout>(R.id.texture_loading).postDelayed({
                        findViewById<RelativeLayout>(R.id.texture_loading).visibility = View.GONE
                        findViewById<LottieAnimationView>(R.id.loading_anim).cancelAnimation()
                    }, 300)
                }
            }
        } else {
            val config = intent?.getParcelableExtra<LUserResConfig>(RESOURCE)
            if (config == null) {
                ToastUtils.makeToast("初始化失败，请检查网络状况").show()
                finish()
                return
            }

            viewAction = object : Live2dViewAction {
                override fun isCurrentPage(): Boolean {
                    return ApiManager.getUserSession().topActivity != null
                            && ApiManager.getUserSession().topActivity is PreviewAvatarActivity
                }

                override fun loadEngine(resultFun: (engine: LEngineResource, data: String) -> Unit) {
                    // If currentIndex falls outside suits (a null suits counts as size 0), no
                    // engine is built and resultFun never runs, so the overlay stays up. For
                    // example, currentIndex 2 with two suits returns here.
                    if (config.currentIndex >= (config.suits?.size ?: 0)) return
                    // The engine is built up front from the config, the current suit, the motions
                    // for avatarId (looked up with an empty string when avatarId is null) and the
                    // face components. resultFun receives it, with its config string, only after
                    // the download callback fires.
                    val engine = LEngineResource(config, config.suits?.get(config.currentIndex), ResourceManager.getInstance().getMotions(config.avatarId
                            ?: ""), config.faceComponents)
                    DownResManager.getInstance().initDownloadForShowLive2dView(config, ResourceManager.getInstance().getMotions(config.avatarId
                            ?: ""), config.suits?.get(config.currentIndex)?.collection, config.faceComponents, false) {
                        resultFun(engine, engine.toConfigString())
                    }
                }

                override fun getActivity(): Activity? {
                    return this@PreviewAvatarActivity
                }

                override fun getSelectedIndex(): Int {
                    return selectedIndex
                }

                override fun setSelectedIndex(index: Int) {
                    // Unlike the own-user branch, this branch does not pass the index to
                    // ResourceManager.
                    selectedIndex = index
                    findViewById<RelativeLayout>(R.id.texture_loading).postDelayed({
                        findViewById<RelativeLayout>(R.id.texture_loading).visibility = View.GONE
                        findViewById<LottieAnimationView>(R.id.loading_anim).cancelAnimation()
                    }, 300)
                }
            }
        }
        // viewAction is non-null here, because each branch above either assigns it or returns.
        Live2dViewManager.getInstance().setupView(findViewById<Live2dTextureView>(R.id.user_texture), viewAction!!, true)

        // The overlay is shown after setup and hidden later by setSelectedIndex.
        showLoading()

        bindZoomButton()

    }

    private fun bindZoomButton() {
        // The zoom button behaves like back, so it also releases the model and view before
        // finishing.
        findViewById<LTextView>(R.id.zoom_down).setOnClickListener { view: View ->
            StringUtils.animateClick(view, 300)
            onBackPressed()
        }
    }

    private fun showLoading() {
        findViewById<RelativeLayout>(R.id.texture_loading).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.loading_anim).playAnimation()
    }

    override fun onResume() {
        super.onResume()
        Live2dViewManager.getInstance().resumeView(findViewById<Live2dTextureView>(R.id.user_texture))
        if (selectedIndex != -1)
            Live2dViewManager.getInstance().showModel(selectedIndex, true)
    }

    override fun onPause() {
        super.onPause()
        if (viewAction != null)
            // The model is hidden through the action before the view is paused.
            Live2dViewManager.getInstance().hideModel(viewAction!!)
        Live2dViewManager.getInstance().pauseView()
    }

    override fun onBackPressed() {
        if (viewAction != null)
            // Back releases the model and the view, then finishes.
            Live2dViewManager.getInstance().releaseModel(viewAction!!)
        Live2dViewManager.getInstance().releaseView(findViewById<Live2dTextureView>(R.id.user_texture))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy repeats the same release calls, so cleanup also runs when the activity is
        // closed some other way than back.
        if (viewAction != null)
            Live2dViewManager.getInstance().releaseModel(viewAction!!)
        Live2dViewManager.getInstance().releaseView(findViewById<Live2dTextureView>(R.id.user_texture))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_preview_avatar
    }
}
