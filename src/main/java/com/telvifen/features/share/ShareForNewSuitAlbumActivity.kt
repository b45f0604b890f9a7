/*
 * Shows the user's own invite code, lets them copy it or share it as a generated image, and can
 * prompt them to enter a received code. startInit reads the intent extras, wires the click
 * handlers, then fetches the code through loadData. The invite_code label is the only shared
 * state: it holds either the fetched code or the retry text "重新获取", and the retry, share and QR
 * handlers all read that label. The companion starters build the intent, and a non-empty
 * ext_invite_code extra opens the code-entry dialog prefilled on arrival.
 */
package com.telvifen.features.share

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.telvifen.R
import com.telvifen.features.home.decorate.album.DecoSuitAlbumLockingActivity
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.dialog.InputInviteCodeDialog
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.util.AppConstants
import com.message.presentation.util.BitmapUtils
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_share_for_new_suit_album.*

/**
 * 分享个人邀请码
 */
class ShareForNewSuitAlbumActivity : BaseActivity() {

    // Code passed in by the launcher to prefill the entry dialog, not the user's own code; it
    // stays empty when started through start().
    private var inviteCode: String = ""
    // Source tag that is only sent with the enterShareCode tracking event.
    private var from: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_share_for_new_suit_album
    }

    override fun startInit() {
        setTvStatusBarHeight(tv_status_bar)
        StatusBarUtils.setup(this)

        inviteCode = intent?.getStringExtra("ext_invite_code") ?: ""
        from = intent?.getStringExtra("ext_from") ?: ""
        initView()
        bindAction()
        loadData()
        ApiManager.UserSession.tracker().onEvent("enterShareCode", "from", from)
        // The prefilled entry dialog opens only when a code came in, so startWithCode can open
        // this screen straight into code entry; confirming the dialog moves on to
        // DecoSuitAlbumLockingActivity.
        if (StringUtils.isNotEmpty(inviteCode)) {
            DialogUtil.showDialog(InputInviteCodeDialog(this, inviteCode) {
                DecoSuitAlbumLockingActivity.start(this)
            })
        }
    }

    private fun bindAction() {
        invite_code.setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            // The retry text doubles as the failure marker, so a tap refetches only after loadData
            // has failed; a tap on a loaded code does nothing.
            if (invite_code.text == "重新获取") {
                loadData()
            }
        }

        copy_invite_code.setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            // The label text is copied, but the button is hidden whenever the label shows the
            // retry text.
            DensityUtils.copyToClipboard(invite_code.text.toString())
            ToastUtils.makeText("复制成功").show()
        }

        share_wechat.setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            onShareAction("wechat")
        }

        share_moment.setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            onShareAction("moment")
        }

        share_qq.setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            onShareAction("qq")
        }

        share_qq_zone.setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            onShareAction("qzone")
        }

        title_bar.setRightViewClickListener {
            // Opens the same entry dialog as startInit but empty, for entering a code by hand.
            DialogUtil.showDialog(InputInviteCodeDialog(this, "") {
                DecoSuitAlbumLockingActivity.start(this)
            })
        }
    }

    private fun onShareAction(platform: String) {
        // Sharing is blocked until a real code is loaded, so the image never carries the retry
        // text.
        if (invite_code.text == "重新获取") {
            ToastUtils.makeText("请先获取邀请码").show()
            return
        }
        ApiManager.UserSession.tracker().onEvent("shareCode", "channel", platform)
        // The first lambda inflates the share layout and the second fills it in; the offline
        // bitmap argument is not used here.
        ShareImageOutPresenter.instance().providerShareImageOutDirect(this, platform, null, {
            LayoutInflater.from(this).inflate(R.layout.view_share_my_invite_code, null)
        }, { view, offlineBitmap ->
            val qrCodeIv = view.findViewById<ImageView>(R.id.iv_share_qrcode)
            // The QR payload is the invite URL prefix, then the code, then the current uid, drawn
            // at 80dp square.
            qrCodeIv.setImageBitmap(BitmapUtils.createQrCode("${AppConstants.inviteCodeUrl}${invite_code.text}&uid=${ApiManager.UserSession.getUid()}",
                    DensityUtils.dp2px(80f), DensityUtils.dp2px(80f)))
            val inviteCodeTv = view.findViewById<LTextView>(R.id.invite_code)
            inviteCodeTv.text = invite_code.text
        })
    }

    private fun loadData() {
        ConfigStore.create().getMyInviteCode { code ->
            if (StringUtils.isEmpty(code)) {
                invite_code.text = "重新获取"
                copy_invite_code.visibility = View.GONE
                ToastUtils.makeText("获取个人邀请码失败").show()
                return@getMyInviteCode
            }
            invite_code.text = code
            copy_invite_code.visibility = View.VISIBLE
        }
    }

    private fun initView() {
    }

    companion object {
        /**
         * Alias that forwards to startWithCode, so it also does nothing for an empty code.
         */
        fun launch(context: Context, code: String, from: String = "") = startWithCode(context, code, from)

        fun start(context: Context, from: String = "") {
            val intent = Intent(context, ShareForNewSuitAlbumActivity::class.java)
            intent.putExtra("ext_from", from)
            ActivityNavigator.launchIntent(context, intent)
        }

        fun startWithCode(context: Context, code: String, from: String = "") {
            // Without a code the screen is not opened at all, rather than being opened without the
            // prefilled dialog.
            if (StringUtils.isEmpty(code)) return
            val intent = Intent(context, ShareForNewSuitAlbumActivity::class.java)
            intent.putExtra("ext_invite_code", code)
            intent.putExtra("ext_from", from)
            ActivityNavigator.launchIntent(context, intent)
        }
    }
}
