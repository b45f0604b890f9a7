/*
 * Plays a video whose path arrives in the launching intent, and lets the user save a copy of it or
 * apply it as a live wallpaper. startInit reads the path, then creates the player and binds the
 * buttons. onResume and onPause start and stop playback around the texture view's surface. The
 * copied flag, set after a successful copy, tells the final onPause to delete the source file.
 */
package com.telvifen.features.share

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.telvifen.R
import com.telvifen.features.wallpaper.InteractionWallpaper
import com.telvifen.views.LTextureSavedView
import com.message.presentation.components.LCoroutine
import com.message.presentation.components.XMediaPlayer
import com.message.presentation.base.BaseActivity
import com.message.presentation.util.AppConstants
import com.message.presentation.util.FileHelper
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils

class ShareVideoActivity : BaseActivity() {

    companion object {
        /**
         * If this extra is missing or empty, the screen shows a toast and finishes before any
         * player is created.
         */
        const val EX_VIDEO_URL = "ex_img_url"
    }

    var path: String = ""

    /**
     * Stays null when startInit finishes early, which is why the lifecycle methods use safe calls.
     */
    private var mediaPlayer: XMediaPlayer? = null

    /** A copy of the video was made, so the source is deleted when the screen closes. */
    private var copied = false

    override fun startInit() {
        path = intent?.getStringExtra(EX_VIDEO_URL) ?: ""
        if (StringUtils.isEmpty(path)) {
            ToastUtils.makeText("产生图片失败，请重新再试", 2).show()
            finish()
            // Returning here keeps initPlayer from running with an empty path.
            return
        }
        initPlayer()
        bindButtons()
    }

    private fun initPlayer() {
        mediaPlayer = XMediaPlayer(path, "", findViewById<LTextureSavedView>(R.id.video_view), null, 0, 0)
        mediaPlayer!!.prepare()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        super.onResume()
        // The surface is restored before resume and play, so playback has something to draw on
        // after a pause.
        findViewById<LTextureSavedView>(R.id.video_view).restoreSurface()
        mediaPlayer?.resume()
        mediaPlayer?.play()
    }

    override fun onPause() {
        mediaPlayer?.pause()
        mediaPlayer?.stop()
        // An ordinary pause keeps the player for the next onResume; only the final pause releases
        // it and cleans up.
        if (this.isFinishing) {
            mediaPlayer?.release()
            findViewById<LTextureSavedView>(R.id.video_view).releaseSurface()
            // The source file is deleted only after the player and surface have been released.
            if (copied) FileHelper.deleteFile(path)
        }
        super.onPause()
    }

    private fun bindButtons() {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            onBackPressed()
        }

        findViewById<LTextView>(R.id.save_btn).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            handleVideo(true)
        }

        findViewById<LTextView>(R.id.wallpaper_btn).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            handleVideo(false)
        }
    }

    // Copies the video into the target file, then either confirms the save or applies it as live wallpaper.
    private fun handleVideo(onlySave: Boolean) {
        // Each save gets a new timestamped name such as live2d_video_<millis>.mp4, while the
        // wallpaper path always reuses the single name from AppConstants.
        val targetPath =
            if (onlySave) "live2d_video_${System.currentTimeMillis()}.mp4"
            else AppConstants.wallpaperVideoName
        val file = FileHelper.getLiveWallPaper(targetPath)
        try {
            LCoroutine.from {
                FileHelper.copyFileSafe(path, file.absolutePath)
            }.succ {
                if (onlySave) {
                    ToastUtils.makeText("保存成功", 0).show()
                } else {
                    val wallpaperManager = WallpaperManager.getInstance(this)
                    // Clears the current wallpaper, then opens the system live-wallpaper change
                    // screen preset to InteractionWallpaper.
                    wallpaperManager.clear()
                    val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    intent.putExtra(
                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        ComponentName(
                            baseContext,
                            InteractionWallpaper::class.java
                        )
                    )
                    startActivity(intent)
                }
                // The source still plays here and may be copied again, so it is deleted only when
                // the screen closes after a successful copy; on failure only the target is removed.
                copied = true
            }.error { _, _ ->
                if (onlySave)
                    ToastUtils.makeText("保存失败，请重新再试！", 2).show()
                // Removes the target file, which may be partly written; a failed wallpaper copy
                // shows no toast.
                FileHelper.deleteFile(file.absolutePath)
            }.execute()
        } catch (e: Exception) {
            // Covers exceptions thrown while the LCoroutine chain is built or started, with the
            // same cleanup as the error callback.
            if (onlySave)
                ToastUtils.makeText("保存失败，请重新再试！", 2).show()
            FileHelper.deleteFile(file.absolutePath)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_video
    }

    override fun onBackPressed() {
        // Back goes straight to finish, so it gets the zero-duration transition and the
        // isFinishing cleanup in onPause.
        finish()
    }
}
