/*
 * Shows one image file, named by the intent extra, full screen, and offers a button for each of
 * four share targets. startInit reads the path first. If the path is empty, startInit toasts and
 * closes before any view is bound. Otherwise Fresco loads the file into the image view. Each share
 * button hands ShareImageOutPresenter its platform constant and a lambda that returns that image
 * view.
 */
package com.telvifen.features.share

import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.share.ShareParams
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.toast.ToastUtils

/**
 * Shows a photo taken of the avatar (the file in "ex_img_url") and shares it to WeChat, Moments,
 * QQ or Qzone.
 */
class ShareImgActivity : BaseActivity() {

    /**
     * Stays empty until startInit reads the extra; an empty path ends the activity at once.
     */
    private var path = ""

    override fun getLayoutId(): Int = R.layout.activity_share_img

    override fun startInit() {
        StatusBarUtils.setTransparent(this)
        setTvStatusBarHeight(findViewById<TextView>(R.id.tv_status_bar))
        path = intent?.getStringExtra(EX_IMG_URL) ?: ""
        if (StringUtils.isEmpty(path)) {
            ToastUtils.makeText("产生图片失败，请重新再试").show()
            finish()
            // finish() does not stop this method, so the return keeps the image load and the click
            // listeners from running on a closing screen.
            return
        }
        FrescoImageBuilder.create().setView(findViewById<SimpleDraweeView>(R.id.image)).setFileUri(path).bind()
        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            finish()
        }
        bindShare(R.id.share_wx, ShareParams.WECHAT)
        bindShare(R.id.share_pyq, ShareParams.MOMENT)
        bindShare(R.id.share_qq, ShareParams.QQ)
        bindShare(R.id.share_qq_zone, ShareParams.QZONE)
    }

    private fun bindShare(id: Int, platform: String) {
        findViewById<TextView>(id).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            // The view is passed as a lambda, so the presenter gets the image view only when it
            // calls it, after the click.
            ShareImageOutPresenter.getInstance().providerShareImageOutDirect(this, platform, null,
                { findViewById<SimpleDraweeView>(R.id.image) })
        }
    }

    companion object {
        const val EX_IMG_URL = "ex_img_url"
    }
}
