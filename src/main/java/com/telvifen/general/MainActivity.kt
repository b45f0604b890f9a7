/*
 * Hosts the home screen: it adds a single HomeFragment, installs left and right swipe handlers
 * that open the world and message screens, and checks for updates silently. Once the Live2D engine
 * reports creation success, it handles the scheme carried by the launch intent. Later intents,
 * cropped-image results and back presses go through the same fragment and the same scheme
 * handling. decorateViewModel is set in startInit, before any swipe callback can read it.
 */
package com.telvifen.general

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import com.telvifen.R
import com.telvifen.features.home.HomeFragment
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2DViewManager
import com.telvifen.features.home.photohouse.ProfileHeadImgActivity
import com.telvifen.features.home.view.SlideLeftAndRightCallBackView
import com.telvifen.features.message.MessageActivity
import com.telvifen.features.scheme.SchemeComponent
import com.telvifen.features.setting.MyProfileSettingActivity
import com.telvifen.features.update.UpdateManager
import com.telvifen.features.world.WorldActivity
import com.telvifen.init.PostMainAction
import com.telvifen.model.beans.SchemeBean
import com.telvifen.model.viewmodel.DecorateViewModel
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.util.SlideUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.view.toast.ToastUtils
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    // One fragment instance serves the whole activity: swipes, restarts, new intents, scheme
    // handling and back presses all call into it.
    private val homeFragment = HomeFragment()
    private lateinit var decorateViewModel: DecorateViewModel

    companion object {
        const val EXT_FROM = "ext_from"
        const val FROM_INITSETTING = 0x1001
        const val FROM_USER_DIALOG = 0x1002
    }

    override fun startInit() {
        StatusBarUtils.setTransparent(this)
        ApiManager.tracker().track("enterLaunch", "launch_method", "enter_launch")

        decorateViewModel = ViewModelProviders.of(this).get(DecorateViewModel::class.java)
        PostMainAction.postInitMain().postDone()

        setupHomeLayout()
        UpdateManager.instance.checkUpdateSilent(this)

        registerEngineObserver()
    }

    fun setupHomeLayout() {
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, homeFragment)
            .commit()

        val homeSlide = SlideLeftAndRightCallBackView(this)
        // The first lambda opens WorldActivity and the second opens MessageActivity. Both do
        // nothing unless the user is logged in and the view model reports the main home. Both stop
        // watching the current texture view before leaving.
        homeSlide.setupSlideCallBack({
            if (!ApiManager.isLogin()) return@setupSlideCallBack
            if (!decorateViewModel.isMainHome()) return@setupSlideCallBack
            Live2DViewManager.getInstance().unObserveTextureReady(homeFragment.getCurrentTextureView())
            ApiManager.tracker().track("clickTab", "from", "2", "to", "3")
            ActivityNavigator.launchIntent(this, Intent(this, WorldActivity::class.java))
        }, {
            if (!ApiManager.isLogin()) return@setupSlideCallBack
            if (!decorateViewModel.isMainHome()) return@setupSlideCallBack
            Live2DViewManager.getInstance().unObserveTextureReady(homeFragment.getCurrentTextureView())
            ApiManager.tracker().track("clickTab", "from", "2", "to", "1")
            ActivityNavigator.launchWithAnim(
                this,
                Intent(this, MessageActivity::class.java),
                R.anim.push_left_in,
                R.anim.not_exit_push_left_out
            )
        })
        SlideUtil.installSlideView(view_root, homeSlide)
    }

    private var engineSuccObserver: ((Int) -> Unit)? = null
    // The observer removes itself after its first call, so one registration handles the launch
    // intent once; later intents arrive through onNewIntent.
    private fun registerEngineObserver() {
        // Handles the launch intent once the engine is ready, then unregisters itself
        engineSuccObserver = { typeFrom ->
            handleSchemeIntent()
            engineSuccObserver?.let { Live2DViewManager.getInstance().createSuccess.removeObserver(it) }
        }
        engineSuccObserver?.let { Live2DViewManager.getInstance().createSuccess.addObserver(it) }
    }

    override fun onRestart() {
        super.onRestart()
        if (ApiManager.isLogin()) {
            // The refresh waits 300 ms, and the null check skips it if view_root is gone by then.
            view_root?.postDelayed({
                if (view_root == null) return@postDelayed
                homeFragment.refresh()
            }, 300L)
        }
        // This runs on every restart, logged in or not.
        HomeManager.getInstance().handleResume(this)
    }

    // Branches are checked in order. If the user is logged in, the extra equals FROM_INITSETTING
    // and profileState() is 1, the profile setting screen opens first, and the scheme or clipboard
    // action runs only in its onComplete. Otherwise a scheme bean runs directly. Otherwise a
    // logged-in user gets the clipboard action, and the refresh is skipped when that action
    // returns true.
    private fun handleSchemeIntent() {
        val schemeBean = intent?.getParcelableExtra<SchemeBean>("ext_schema_bean")
        val from = intent?.getIntExtra(EXT_FROM, -1) ?: -1
        if (ApiManager.isLogin() && from == FROM_INITSETTING && ApiManager.account().profileState() == 1) {
            MyProfileSettingActivity.startWithCallback(this, object: MyProfileSettingActivity.Callback {
                override fun onComplete() {
                    if (schemeBean == null) {
                        SchemeComponent.getInstance().doSchemeActionFromClip(this@MainActivity)
                    } else {
                        SchemeComponent.getInstance().doSchemeAction(this@MainActivity, schemeBean)
                    }
                }
            })
        } else if (schemeBean != null) {
            SchemeComponent.getInstance().doSchemeAction(this, schemeBean)
        } else if (ApiManager.isLogin()) {
            if (SchemeComponent.getInstance().doSchemeActionFromClip(this)) return
            homeFragment.refresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only successful results that carry data are handled; a cancelled crop returns here.
        if (resultCode != RESULT_OK || data == null) return
        if (requestCode == UCrop.REQUEST_CROP) {
            val resultUri = UCrop.getOutput(data)
            val resultPath = resultUri?.path
            // isEmpty also catches a null path, for example when UCrop returns no output Uri.
            if (TextUtils.isEmpty(resultPath)) {
                ToastUtils.makeText("发生未知异常").show()
                return
            }
            val intent = Intent(this, ProfileHeadImgActivity::class.java)
            intent.putExtra("path", resultPath)
            ActivityNavigator.launchIntent(this, intent)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets handleSchemeIntent read the new extras instead of those
        // of the launch intent.
        setIntent(intent)
        homeFragment.handleNewIntent(intent)
        handleSchemeIntent()
    }

    private var exitTime = 0L
    // Back goes first to the fragment, then to the fragment back stack. Exiting takes two presses
    // within 2000 ms. exitTime starts at 0, so the first press always shows the toast and records
    // the time. A press at exitTime + 1500 ends the app, while one at exitTime + 2500 shows the
    // toast again.
    override fun onBackPressed() {
        if (homeFragment.handleBackPressed()) return
        if (supportFragmentManager.backStackEntryCount == 0) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.makeText("再按一次退出程序", 1).show()
                exitTime = System.currentTimeMillis()
            } else {
                // Finishing the whole task affinity closes every activity of the task before
                // App.exit runs.
                androidx.core.app.ActivityCompat.finishAffinity(this)
                App.exit()
            }
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_main
}
