/*
 * Shows one honor's level progress and lets the user open a chat from it. go() puts an Honor and a
 * reviewId into the intent, and startInit reads them back under the same keys. If the honor is
 * missing, startInit leaves the screen; otherwise bindViews fills the labels and progress bar from
 * levelInfo, and bindAction wires the buttons. The apply button fetches a user by reviewId and,
 * when that user comes back non-null, logs an event and opens ChatActivity with it.
 */
package com.telvifen.features.userhome

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.message.ChatActivity
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.response.Honor
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils

/**
 * 荣誉详情页
 */
class HonorDetailActivity : BaseActivity() {
    /**
     * Both fields are filled once in startInit from the launching intent and only read afterwards.
     */
    private var honor: Honor? = null
    private var reviewId: String? = null

    companion object {
        /**
         * The extra keys "honor" and "reviewId" must stay identical to the ones read in startInit.
         */
        fun go(context: Context, honor: Honor, reviewId: String) {
            val intent = Intent(context, HonorDetailActivity::class.java)
            intent.putExtra("honor", honor)
            intent.putExtra("reviewId", reviewId)
            ActivityNavigator.launchNoAnim(context, intent)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_honor_detail
    }

    override fun startInit() {
        StatusBarUtils.setupStatusBar(this)

        honor = intent?.getParcelableExtra("honor")
        // A missing reviewId becomes an empty string, and that empty string is what the user
        // lookup sends.
        reviewId = intent?.getStringExtra("reviewId") ?: ""
        // Only honor is checked before the views are bound; a missing reviewId does not stop the
        // screen.
        if (honor == null) {
            ToastUtils.makeText("获取数据失败，请检查网络").show()
            finish()
            return
        }
        bindViews()
        bindAction()
    }

    private fun bindAction() {
        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            finish()
        }
        findViewById<LTextView>(R.id.apply_valid).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            // Each outcome of the request, success or error, dismisses this dialog before it shows
            // anything else.
            val dialog = LoadingDialog(this, "...")
            DialogUtil.showDialog(dialog)
            LCoroutine.from {
                ApiManager.apis().userApi()
                    .getUserById(
                        reviewId ?: ""

                    )
                    .await()

            }.succ { response ->
                DialogUtil.dismissDialog(dialog)
                val resultContent = response.resultContent

                // A successful call without a user gives the same failure toast as a request
                // error, so the user sees no difference.
                if (null == resultContent) {
                    ToastUtils.makeText("操作失败").show()
                    return@succ
                }
                ApiManager.tracker().onEvent("clickCertificate")
                ChatActivity.gotoChatActivity(this, resultContent)
            }.error { code, s ->
                DialogUtil.dismissDialog(dialog)
                ToastUtils.makeText("操作失败").show()
            }.execute()


        }

    }

    private fun bindViews() {
        FrescoImageBuilder
            .create()
            .setUri(honor?.levelInfo?.levelIcon)
            .setView(findViewById<SimpleDraweeView>(R.id.icon))
            .bind()

        findViewById<LTextView>(R.id.honor_name).text = honor?.name

        findViewById<LTextView>(R.id.honor_des).text = honor?.desc
        findViewById<LTextView>(R.id.honor_score).text = honor?.levelInfo?.exp.toString()
        findViewById<LTextView>(R.id.max_score).text = honor?.levelInfo?.maxExp.toString()
        // The right-hand label is the next level, capped at 3: level 0 gives LV1 with LV0 hidden,
        // level 2 gives LV3/LV2, and level 5 also gives LV3/LV2.
        val level = if ((honor?.levelInfo?.level ?: 0) + 1 > 3) {
            3
        } else {
            (honor?.levelInfo?.level ?: 0) + 1
        }
        findViewById<LTextView>(R.id.max_level).text = "LV" + level
        findViewById<LTextView>(R.id.min_level).text = "LV" + (level - 1)
        if (level - 1 == 0) {
            findViewById<LTextView>(R.id.min_level).visibility = View.GONE
        } else {
            findViewById<LTextView>(R.id.min_level).visibility = View.VISIBLE
        }

        findViewById<LTextView>(R.id.min_score).text = honor?.levelInfo?.minExp.toString()
        // The seek bar only displays progress and takes no input.
        findViewById<SeekBar>(R.id.seek_bar).isClickable = false
        findViewById<SeekBar>(R.id.seek_bar).isEnabled = false
        // Level 1 or higher hides the apply button. Level 0 shows it in the disabled colour, but
        // only its colour changes, so its click listener still runs.
        if ((honor?.levelInfo?.level ?: 0) >= 1) {
            findViewById<LTextView>(R.id.apply_valid).setSolidAndStrokeColor(
                Color.TRANSPARENT,
                Color.parseColor("#ffcccccc")
            )
            findViewById<LTextView>(R.id.apply_valid).setTextColor(Color.parseColor("#ffcccccc"))

            findViewById<LTextView>(R.id.apply_valid).visibility = View.GONE

        } else {
            findViewById<LTextView>(R.id.apply_valid).visibility = View.VISIBLE
            findViewById<LTextView>(R.id.apply_valid).setSolidAndStrokeColor(
                Color.TRANSPARENT,
                resources.getColor(R.color.color_disable)
            )
            findViewById<LTextView>(R.id.apply_valid).setTextColor(resources.getColor(R.color.color_disable))
        }

        val exp = honor!!.levelInfo!!.exp
        val min = honor!!.levelInfo!!.minExp
        val max = honor!!.levelInfo!!.maxExp

        // Progress is computed in float: with exp 150, min 100 and max 300, the ratio is 50/200 =
        // 0.25, and the next line sets the progress to 25.
        val ratio = (exp - min) * 1.0f / (max - min)

        findViewById<SeekBar>(R.id.seek_bar).progress = (ratio * 100).toInt()


    }
}
