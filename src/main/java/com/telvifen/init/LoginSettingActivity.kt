/*
 * Drives the sign-in screen: it animates the login buttons into view, opens the login dialog, the
 * new-role flow or the agreement pages, and handles the double back press to exit. A login
 * observer registered in bindAction and removed in onDestroy receives the login result and routes
 * to resource loading or gender selection. Any scheme bean from the launching or a newer intent is
 * kept in schemaBean and passed on to whichever screen comes next.
 */
package com.telvifen.init

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.telvifen.R
import com.telvifen.features.cordova.XNormalWebActivity
import com.telvifen.general.App
import com.telvifen.model.beans.SchemeBean
import com.telvifen.upload.launch
import com.telvifen.views.login.LoginDialog
import com.message.presentation.components.ApiManager
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils

class LoginSettingActivity : BaseActivity() {
    /**
     * Time of the back press that last showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private var exitTime = 0L
    /**
     * Set from the "ext_schema_bean" extra in startInit and onNewIntent, and forwarded under the
     * same key.
     */
    var schemaBean: SchemeBean? = null

    // After a successful login, continue to resource loading if the account is ready, else to gender selection
    private val loginObserver: (Boolean) -> Unit = {
        if (it) {
            // The device is registered only when the observer reports success; a false result does
            // nothing.
            ConfigStore.create().registerDevice()

            if (ApiManager.accountManager().hasRole()) {
                goToLoadingRes()
            } else {
                gotoGender()
            }

        }
    }

    private fun bindObserve() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_login_setting
    }

    private fun gotoGender() {
        // Navigation happens only while this activity is the current one, so a login result
        // arriving while another screen is on top does not start a new screen.
        val ac = ApiManager.activityManager().currentActivity() ?: return
        if (ac !is LoginSettingActivity) return
        val it = Intent(this, GenderActivity::class.java)
        if (schemaBean != null) {
            it.putExtra("ext_schema_bean", schemaBean)
        }

        this.launch(it)

    }

    private fun goToLoadingRes() {
        val ac = ApiManager.activityManager().currentActivity() ?: return
        if (ac !is LoginSettingActivity) return
        val it = Intent(this, LoadResActivity::class.java)
        if (schemaBean != null) {
            it.putExtra("ext_schema_bean", schemaBean)
        }
        // The resource screen also gets the account's gender under "ex_gender", which the gender
        // screen path does not send.
        it.putExtra("ex_gender", ApiManager.gender())
        this.launch(it)

    }

    override fun startInit() {
        StatusBarUtils.setup(this)
        intent?.let {
            this.schemaBean = it.getParcelableExtra("ext_schema_bean")

        }
        // The image view must exist in the layout, because findViewById here is not null-checked.
        DensityUtils.setCornerRadius(findViewById<ImageView>(R.id.img), 24f)
        bindAction()
        // bindAction runs first, so the login observer and click handlers are in place before the
        // buttons become visible.
        doAnim()
    }


    private fun doAnim() {
        val view: View = findViewById<LinearLayout>(R.id.login_btns)
        val viewTreeObserver = view.viewTreeObserver
        // Reveal the login buttons with a slide-in once they are about to be drawn, then stop listening
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{

            override fun onPreDraw(): Boolean {
                findViewById<LinearLayout>(R.id.login_btns)?.also {
                    it.visibility = View.VISIBLE
                }

                // Slides the buttons from 150 dp below their place to their place over 500 ms.
                ViewAnimator.translateY(
                    findViewById<LinearLayout>(R.id.login_btns),
                    DensityUtils.dp2px(150f),
                    0f,
                    500L, null
                )
                // The captured observer can go stale, and removing a listener from a dead observer
                // throws, so the view's current observer is used instead; returning true lets this
                // frame draw.
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnPreDrawListener(this)
                } else {
                    view.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true

            }

        })

    }

    private fun bindAction() {

        // This registration is paired with the removal in onDestroy, so a finished activity is not
        // called back.
        ApiManager.loginManager().addLoginObserver(loginObserver)

        findViewById<LBoldTextView>(R.id.create_new_role).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Each click handler calls preventDoubleClick with 300 ms before acting.
                StringUtils.preventDoubleClick(v, 300)

                // Creating a new role skips login and goes straight to gender selection, subject
                // to the same current-activity check.
                gotoGender()

                ApiManager.eventTracker().track("clickNewModel")
            }
        })

        findViewById<LBoldTextView>(R.id.login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ApiManager.eventTracker().track("clickLogin", "from", "init")
                StringUtils.preventDoubleClick(v, 300)

                // The dialog does not navigate from here; a successful login comes back through
                // loginObserver.
                val loginDialog = LoginDialog (this@LoginSettingActivity)
                DialogUtil.show(loginDialog)
            }
        })
        findViewById<LTextView>(R.id.user_agreement).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                StringUtils.preventDoubleClick(v, 300)
                XNormalWebActivity.start(
                    this@LoginSettingActivity,
                    "https://www.company.example/userAgreement_yuanyin.html",
                    "元音用户协议"
                )
            }
        })

        findViewById<LTextView>(R.id.privacy_agreement).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                StringUtils.preventDoubleClick(v, 300)
                XNormalWebActivity.start(
                    this@LoginSettingActivity,
                    "https://www.company.example/PrivacyPolicy_yuanyin.html",
                    "元音隐私政策"
                )

            }

        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Updating the stored intent means later reads of intent see the newest one; schemaBean
        // becomes null if the new intent has no bean.
        setIntent(intent)
        schemaBean = intent?.getParcelableExtra("ext_schema_bean")
    }

    // A second back press within two seconds exits the app
    override fun onBackPressed() {
        // Example: exitTime 0, press at 10,000 ms gives 10,000 > 2,000, so the toast shows and
        // exitTime becomes 10,000; a press at 11,500 ms gives 1,500, so the app exits.
        if (System.currentTimeMillis() - exitTime > 2 * 1000) {
            ToastUtils.makeText("再按一次退出程序", Toast.LENGTH_LONG).show()
            exitTime = System.currentTimeMillis()
        } else {
            // Finishes this activity and the ones below it in the task with the same affinity,
            // then calls App.exitApp.
            androidx.core.app.ActivityCompat.finishAffinity(this)
            App.exitApp()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        ApiManager.loginManager().removeLoginObserver(loginObserver)
    }
}
