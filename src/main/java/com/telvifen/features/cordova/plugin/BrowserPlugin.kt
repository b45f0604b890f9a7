/*
 * Cordova plugin that opens a URL sent from the web page through an Android VIEW intent.
 */
package com.telvifen.features.cordova.plugin

import android.content.Intent
import android.net.Uri
import com.message.presentation.components.ApiManager
import org.apache.cordova.CallbackContext
import org.json.JSONArray

class BrowserPlugin : AppMessage() {

  override fun execute(
      action: String,
      args: JSONArray,
      callbackContext: CallbackContext
  ): Boolean {
    when (action) {
      OPEN -> {
        // The first argument must be an object with a url key, or org.json throws. Success is
        // reported even when no activity was there to start the intent.
        val jsonObject = args.getJSONObject(0)
        val url = jsonObject?.getString("url")
        openBrowser(url)
        callbackContext.success()
        return true
      }
      else -> {
        throw IllegalStateException("unknow action, action = $action")
      }
    }
  }

  fun openBrowser(url: String?) {
    val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
    val activity = ApiManager.getUserSession().activity
    if (activity != null) {
      activity.startActivity(intent)
    }
  }

  companion object {
    const val OPEN = "open"
  }
}
