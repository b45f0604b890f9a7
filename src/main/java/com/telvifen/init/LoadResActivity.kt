/*
 * Shows a loading screen while HomeManager loads resources for the chosen gender, then routes
 * onward. startInit stores the gender, registers the loaded observer and starts the load. It then
 * shows a longer message on first launch and a shorter one afterwards. The observer acts only when
 * this screen is on top and HomeManager reports loaded. gotoInit then waits 200 ms, picks
 * MainActivity or InitSettingActivity, forwards any SchemeBean and finishes this screen. onDestroy
 * unregisters the observer.
 */
package com.telvifen.init

import android.content.Intent
import androidx.lifecycle.Observer
import com.telvifen.R
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.general.MainActivity
import com.telvifen.model.beans.SchemeBean
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.util.StatusBarUtils
import kotlinx.android.synthetic.main.activity_loading.*

class LoadResActivity : BaseActivity() {

  var schemaBean: SchemeBean? = null

  override fun getLayoutId() = R.layout.activity_loading

  // Only moves on while this screen is on top and the resources are loaded
  private val gotoInitObserve = Observer<Int> {
    // The emitted Int itself is ignored; only the top activity and HomeManager's loaded flag
    // decide.
    if (ApiManager.activityStack().topActivity() != null && ApiManager.activityStack().topActivity() is LoadResActivity) {
      if (HomeManager.instance.isLoaded()) {
        gotoInit()
      }
      return@Observer
    }
  }

  override fun startInit() {
    StatusBarUtils.setup(this)
    // Falls back to the app's default gender both when the intent is null and when the extra is
    // missing.
    val gender = intent?.getIntExtra(GenderActivity.EX_GENDER, ApiManager.appSettings().defaultGender()) ?: ApiManager.appSettings().defaultGender()
    ApiManager.userState().setGender(gender)
    bindObserve()
    HomeManager.instance.loadResources(this, gender)
    schemaBean = intent?.getParcelableExtra("ext_schema_bean")
    doAnim()

    if (ApiManager.appSettings().isFirstLaunch()) {
      // The flag is cleared right away, so the longer message appears on the first launch only.
      ApiManager.appSettings().setFirstLaunch(false)
      load_des.text = "首次使用加载资源较多，请耐心等待..."
    } else {
      load_des.text = "加载中，请稍后..."
    }

  }

  private fun gotoInit() {
    root_view.postDelayed({
      val cls =
              if (ApiManager.userState().isReselecting()) {
                ApiManager.activityStack().finish(GenderActivity::class.java)
                ApiManager.activityStack().finish(LoginSettingActivity::class.java)
                MainActivity::class.java
              } else {
                // For example, roleId -1 or a pending init leads to InitSettingActivity.
                if (ApiManager.roleId() != -1 && !ApiManager.userState().isInitPending()) MainActivity::class.java else InitSettingActivity::class.java
              }
      val intent = Intent(this, cls)
      schemaBean?.apply {
        intent.putExtra("ext_schema_bean", schemaBean)
      }
      ActivityNavigator.launchIntentAndFinish(this, intent)
    }, 200)

  }

  private fun doAnim() {
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    // Only the bean is re-read here; the gender and the started load keep the values from
    // startInit.
    this.intent = intent
    schemaBean = intent?.getParcelableExtra("ext_schema_bean")
  }

  override fun onDestroy() {
    super.onDestroy()
    // Unregistered so later loaded signals do not reach a destroyed activity.
    HomeManager.instance.removeLoadedObserver(gotoInitObserve)
  }

  private fun bindObserve() {
    HomeManager.instance.observeLoaded(this, gotoInitObserve)
  }

}
