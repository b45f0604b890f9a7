/*
 * Cordova plugin that closes the current activity on the close action and reports success to the
 * page.
 */
package com.telvifen.features.cordova.plugin

import com.message.presentation.components.ApiManager
import org.apache.cordova.CallbackContext
import org.json.JSONArray

class ClosePagePlugin : AppMessage() {

  override fun execute(
      action: String,
      args: JSONArray,
      callbackContext: CallbackContext
  ): Boolean {
    when (action) {
      CLOSE_PAGE -> {
        val activity = ApiManager.getUserSession().activity
        if (activity != null) {
          activity.finish()
          // Passing zero for both animations turns off the exit transition. Success is still
          // reported when there is no activity.
          activity.overridePendingTransition(0, 0)
        }
        callbackContext.success()
        return true
      }
      else -> {
        throw IllegalStateException("unknow action, action = $action")
      }
    }
  }

  companion object {
    const val CLOSE_PAGE = "close"
  }
}
