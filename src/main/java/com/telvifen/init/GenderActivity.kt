/*
 * Lets the user pick one of two genders and passes the choice on to LoadResActivity. startInit
 * marks the user state as initializing and shows the back button only when LoginSettingActivity is
 * on the activity stack. It also wires the click handlers, reads an optional SchemeBean from the
 * launching intent and asks HomeManager to prepare. Tapping a role moves the check icon and
 * highlighted label to that option and records it in sex. Next launches LoadResActivity with the
 * choice under EX_GENDER, plus the bean if present.
 */
package com.telvifen.init

import android.content.Intent
import android.view.View
import com.telvifen.R
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.model.beans.SchemeBean
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.util.ClickUtils
import kotlinx.android.synthetic.main.activity_gender.*

class GenderActivity : BaseActivity() {

  // 1 = boy, 2 = girl
  private var sex = 1

  // Null when the launching intent carried no "ext_schema_bean"; otherwise forwarded unchanged to
  // LoadResActivity.
  var schemaBean: SchemeBean? = null

  companion object {

    /**
     * Extra key under which LoadResActivity reads the chosen gender.
     */
    const val EX_GENDER = "ex_gender"

  }

  override fun startInit() {
    ApiManager.userState().setInitializing(true)
    updateBackButton()
    bindAction()
    schemaBean = intent?.getParcelableExtra("ext_schema_bean")
    HomeManager.instance.prepare(this)
  }

  private fun updateBackButton() {
    // When LoginSettingActivity is not on the stack the button is hidden, leaving the system back
    // key as the only way out.
    if (ApiManager.activityStack().contains(LoginSettingActivity::class.java)) {
      back.visibility = View.VISIBLE
    } else {
      back.visibility = View.GONE
    }
  }

  private fun bindAction() {
    // Each role handler shows its own check icon, hides the other one and swaps the two label
    // colors, so exactly one option looks selected.
    iv_role_girl.setOnClickListener {
      ClickUtils.throttle(it, 300)
      ic_role_select_girl.visibility = View.VISIBLE
      tv_role_girl.setTextColor(resources.getColor(R.color.color_disable))
      ic_role_select_boy.visibility = View.GONE
      tv_role_boy.setTextColor(resources.getColor(R.color.des_color))
      sex = 2
    }

    iv_role_boy.setOnClickListener {
      ClickUtils.throttle(it, 300)
      ic_role_select_girl.visibility = View.GONE
      tv_role_girl.setTextColor(resources.getColor(R.color.des_color))
      ic_role_select_boy.visibility = View.VISIBLE
      tv_role_boy.setTextColor(resources.getColor(R.color.color_disable))
      sex = 1
    }

    // Sends whatever sex holds at the moment, which is 1 if no role was tapped.
    next_step.setOnClickListener {
      ClickUtils.throttle(it, 300)
      onClickGender(sex)
    }

    back.setOnClickListener {
      ClickUtils.throttle(it, 300)
      onBackPressed()
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_gender
  }

  override fun onBackPressed() {
    finish()
  }

  private fun onClickGender(gender: Int) {
    val intent = Intent(this, LoadResActivity::class.java)
    intent.putExtra(EX_GENDER, gender)
    // The extra is added only when a bean arrived.
    schemaBean?.apply {
      intent.putExtra("ext_schema_bean", schemaBean)
    }
    ActivityNavigator.launchNoAnim(this, intent)
  }

  override fun onDestroy() {
    super.onDestroy()
  }

}
