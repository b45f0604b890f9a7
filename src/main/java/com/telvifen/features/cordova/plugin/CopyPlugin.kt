/*
 * Cordova plugin that copies text sent from the web page to the system clipboard and reports
 * success.
 */
package com.telvifen.features.cordova.plugin

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.telvifen.general.App
import org.apache.cordova.CallbackContext
import org.json.JSONArray

class CopyPlugin : AppMessage() {

  override fun execute(
      action: String,
      args: JSONArray,
      callbackContext: CallbackContext
  ): Boolean {
    when (action) {
      COPY -> {
        // The first argument must be an object holding a text key, or org.json throws before
        // anything is copied.
        val jsonObject = args.getJSONObject(0)
        val copyText = jsonObject?.getString("text")
        copy(copyText)
        callbackContext.success()
        return true
      }
      else -> {
        throw IllegalStateException("unknow action, action = $action")
      }
    }
  }

  fun copy(copyText: String?) {
    // Uses the application context, so copying does not need a current activity. The new clip
    // replaces the previous primary clip.
    val clipboard = App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clipData = ClipData.newPlainText("text", copyText)
    clipboard.setPrimaryClip(clipData)
  }

  companion object {
    const val COPY = "copy"
  }
}
