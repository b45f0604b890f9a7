/*
 * Checks a remote endpoint for a newer build, shows an update dialog, and drives a bound
 * DownloadService whose progress reports flow back into that dialog. checkUpdate fetches the
 * version on a coroutine and passes it through the prompt flag, a stored skip flag and a version
 * comparison before calling showUpgradeDialog. The fields downloadProgress and isBindService are
 * shared between the dialog's click handler and the progress listener, so each side sees the
 * other's latest state.
 */
package com.telvifen.features.update

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.text.TextUtils
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.telvifen.general.App
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.LUpdateResponse
import com.message.presentation.util.FileUtils
import com.message.presentation.view.dialog.UpdateDialog
import com.message.presentation.view.toast.ToastUtils
import java.lang.ref.WeakReference

class UpdateManager : LifecycleObserver {

    companion object {
        private val TAG = UpdateManager::class.java.simpleName
        private const val SKIP_PREFIX = "skip_"
        private const val DOWNLOAD_DIR = "apk"

        val instance: UpdateManager = UpdateManager()
    }

    /**
     * Set by bindService and cleared when progress 1 or -2 arrives, so the service is unbound only
     * once.
     */
    private var isBindService = false

    // update dialog
    private var updateDialog: UpdateDialog? = null

    // download progress
    private var downloadProgress = 0f

    // download service
    private lateinit var downloadService: DownloadService

    // binding connection
    private val conn = BindingConnection()


    /**
     * check update
     */
    fun checkUpdate(activity: Activity, isHand: Boolean) {
        // The activity is held weakly so the in-flight request does not keep it alive; if it has
        // been collected, no dialog is shown.
        val weakReference = WeakReference(activity)
        LCoroutine.from {
            ApiManager.http().service().getVersion(2).await()
        }.succ {
            val response = it.resultContent
            if (response != null && !TextUtils.isEmpty(response.downloadUrl)) {
                if (response.isPrompt == 0) return@succ
                try {
                    val newestVersionCode: Int = response.versionCode
                    // For version code 50 the key is "skip_50". A skipped version stays silent for
                    // background checks, but a manual check (isHand true) still shows it.
                    if (ApiManager.storage().getBoolean(SKIP_PREFIX + response.versionCode) && !isHand)
                        return@succ
                    // 48 is the installed version code
                    if (weakReference.get() != null && newestVersionCode > 48) {
                        showUpgradeDialog(weakReference.get()!!, response)
                    } else if (newestVersionCode <= 48 && isHand) {
                        ToastUtils.makeText("没有发现新版本！", 1, 0).show()
                    }
                } catch (e: Throwable) {
                    LogManager.error("Update Manager", e.toString())
                }
            }
        }.execute()
    }

    /**
     * check update silent
     */
    fun checkUpdateSilent(activity: Activity) {
        checkUpdate(activity, false)
    }

    /**
     * show dialog
     */
    private fun showUpgradeDialog(context: Context, response: LUpdateResponse) {
        updateDialog = UpdateDialog(context)
        updateDialog!!.setCanceledOnTouchOutside(false)
        updateDialog!!.setCancelable(false)
        updateDialog!!.setContent(response.versionDesc)
        updateDialog!!.setShowIgnore(response.isForce != 1)
        // The cast requires the context to be a LifecycleOwner. Value 2 records a skip for this
        // version; null or any other value acts as the update button.
        updateDialog!!.clickSubject.observe(context as LifecycleOwner, Observer { integer ->
            if (integer == null || integer != 2) {
                // A download starts only from 0 (not yet started) or -2 (reset). Any other value
                // below 1 ignores the click while a download runs.
                if (downloadProgress == 0f || downloadProgress == -2f) {
                    removeOldApk(context)
                    val intent = Intent(context, DownloadService::class.java)
                    intent.putExtra("download_url", response.downloadUrl)
                    // Binding goes through the application context, and the URL travels in the
                    // intent extra.
                    isBindService = App.context().bindService(intent, conn, Context.BIND_AUTO_CREATE)
                    if (response.isForce != 1) {
                        updateDialog!!.dismiss()
                    }

                } else if (downloadProgress >= 1.0f) {
                    updateDialog!!.btnUpdate.isEnabled = true
                    updateDialog!!.btnUpdate.text = "点击安装"
                    downloadService.installApk()
                }
            } else {
                ApiManager.storage().putBoolean(SKIP_PREFIX + response.versionCode, true)
            }
        })
        updateDialog!!.show()
    }

    /**
     * remove old apk
     */
    private fun removeOldApk(context: Context) {
        val dir = context.getExternalFilesDir(DOWNLOAD_DIR)
        FileUtils.clearDirectory(dir!!.absolutePath)
    }

    /**
     * Receives the binder and installs a listener that mirrors download progress into the dialog
     * and into the shared fields.
     */
    private inner class BindingConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            downloadService = (service as DownloadService.LocalBinder).service
            downloadService.setProgressListener(object : DownloadService.ProgressListener {
                override fun onProgress(progress: Float) {
                    if (updateDialog != null) {
                        // Progress 1 or -2 unbinds the service once. A -2 also resets the dialog
                        // button so the user can retry.
                        if (progress == 1f && isBindService) {
                            App.context().unbindService(this@BindingConnection)
                            isBindService = false
                        } else if (progress == -2f && isBindService) {
                            App.context().unbindService(this@BindingConnection)
                            isBindService = false
                            updateDialog!!.resetButton()
                        } else {
                            // Progress is a fraction, so 0.37 shows as 37.
                            updateDialog!!.setUpdateProgress((100 * progress).toInt())
                        }
                    }
                    // Also runs after the completion unbind above, filling the bar and enabling
                    // the install button.
                    if (progress >= 1f) {
                        updateDialog!!.setUpdateProgress(100)
                        updateDialog!!.btnUpdate.isEnabled = true
                        updateDialog!!.btnUpdate.text = "点击安装"
                    }
                    // Stored last, so the next click routes 1 to installApk and -2 to a fresh
                    // download.
                    downloadProgress = progress
                }
            })
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }
}
