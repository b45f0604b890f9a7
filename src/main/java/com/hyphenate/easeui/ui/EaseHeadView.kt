package com.hyphenate.easeui.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.hyphenate.easeui.R
import com.message.presentation.model.routermodule.Router
import com.message.presentation.model.routermodule.proxy.EasyChatProxy
import com.message.presentation.util.StringUtils

/**
 * The head of the message centre: its entries open the system notices (rlt_sys_notify) and the
 * other notices (rlt_notify) through the app's router.
 */
class EaseHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.ease_head_view, this)
        findViewById<View>(R.id.rlt_sys_notify).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            Router.navigation<EasyChatProxy>(EasyChatProxy::class.java)?.gotoSysNotificationActivity(context)
        }
        findViewById<View>(R.id.rlt_notify).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            Router.navigation<EasyChatProxy>(EasyChatProxy::class.java)?.gotoNotificationActivity(context)
        }
    }

    companion object {
        /** The notice list types the backend keeps: system notices, and the user's other notices. */
        const val SYS_NOTIFY_TYPE = 1
        const val EMAIL_NOTIFY_TYPE = 2
    }
}
