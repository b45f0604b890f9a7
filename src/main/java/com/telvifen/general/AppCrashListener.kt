/*
 * Turns an uncaught exception reported through CrashHandler into a crash report. On the main
 * thread it joins device info with the stack trace, logs the text under the "crash" tag, shows it
 * in a TextDialog over the current activity and calls App.onFatalError.
 */
package com.telvifen.general

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.telvifen.features.debugtools.CrashHandler
import com.telvifen.features.debugtools.TextDialog
import com.message.presentation.components.ApiManager
import com.message.presentation.util.DeviceUtils

class AppCrashListener(private val appRuntime: AppRuntime) : CrashHandler.ExceptionListener {

    override fun onException(t: Thread?, e: Throwable?) {
        // Posted to the main looper because the exception can arrive on any thread, while a dialog
        // has to be created and shown on the UI thread.
        Handler(Looper.getMainLooper()).post {
            // Shows the crash report in a dialog; the app is shut down once it is dismissed
            var msg = ""
            msg += DeviceUtils.getDeviceInfo(appRuntime.context)
            msg += Log.getStackTraceString(e)
            Log.e("crash", msg)
            if (ApiManager.userSession.activityStack().currentActivity == null) {
                App.onFatalError()
            }
            val activity: Activity? =  ApiManager.userSession.activityStack().currentActivity
            val dialog = TextDialog(activity!!, msg)
            dialog.setOnDismissListener { App.onFatalError() }
            dialog.show()
        }
    }

}
