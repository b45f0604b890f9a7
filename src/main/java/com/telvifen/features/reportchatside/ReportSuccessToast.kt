/*
 * Runnable that shows a fixed toast message, posted after certain reports.
 */
package com.telvifen.features.reportchatside

import com.message.presentation.view.toast.ToastUtils

internal object ReportSuccessToast : Runnable {
  override fun run() = ToastUtils.makeText("举报成功").show()
}
