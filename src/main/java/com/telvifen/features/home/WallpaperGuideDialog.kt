/*
 * Dialog that shows a manufacturer-specific wallpaper guide image and runs the supplied callback
 * when confirm is pressed. The layout is set in onCreate, and show() animates the root view in
 * after the base show, which is when onCreate has run and the view exists.
 */
package com.telvifen.features.home

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog
import com.telvifen.R
import com.message.presentation.util.ViewAnimator
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LBoldTextView

class WallpaperGuideDialog(context: Context, var confirmCallBack: () -> Unit) : AppCompatDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wallpaper_guide)
        initView()
    }

    private fun initView() {
        when {
            // The manufacturer name is lowercased before comparing, so "HUAWEI" and "Huawei" take
            // the same branch. Any brand not listed falls back to the huawei image.
            Build.MANUFACTURER.toLowerCase() == "huawei" -> findViewById<ImageView>(R.id.manufacture)!!.setImageResource(R.drawable.guide_huawi_wallpaper)
            Build.MANUFACTURER.toLowerCase() == "vivo" -> findViewById<ImageView>(R.id.manufacture)!!.setImageResource(R.drawable.guide_vivo_wallpaper)
            Build.MANUFACTURER.toLowerCase() == "oppo" -> findViewById<ImageView>(R.id.manufacture)!!.setImageResource(R.drawable.guide_oppo_wallpaper)
            Build.MANUFACTURER.toLowerCase() == "xiaomi" -> findViewById<ImageView>(R.id.manufacture)!!.setImageResource(R.drawable.guide_xiaomi_wallpaper)
            else -> findViewById<ImageView>(R.id.manufacture)!!.setImageResource(R.drawable.guide_huawi_wallpaper)
        }
        findViewById<LBoldTextView>(R.id.btn_confirm)!!.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View) {
                StringUtils.throttleClick(v, 300)
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closed.
                dismiss()
                confirmCallBack.invoke()
            }
        })
    }

    override fun show() {
        super.show()
        val rootView = findViewById<LinearLayout>(R.id.root_view)
        ViewAnimator.animateIn(rootView)
    }
}
