package com.telvifen.features.home.helper

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.telvifen.features.home.manager.Live2DViewManager
import com.telvifen.general.MainActivity
import com.telvifen.hulua.Live2dTextureView
import com.telvifen.model.beans.SchemeBean
import com.message.presentation.util.DensityUtils

/**
 * Puts panels over the screens that show the Live2D avatar, and starts the home page over again.
 */
object Live2dLayoutHelper {

    /** The panel covers the whole root. */
    fun addPanel(root: ViewGroup, panel: View) {
        root.addView(panel, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun attachPanel(root: ViewGroup, panel: View) = addPanel(root, panel)

    fun attachToRoot(root: ViewGroup, panel: View) = addPanel(root, panel)

    fun add(root: ViewGroup, panel: View) = addPanel(root, panel)

    /** The panel spans the root's width at its bottom, as high as its content. */
    fun addLinearPanel(root: ViewGroup, panel: View) {
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        root.addView(panel, lp)
    }

    /** The panel sits topDp below the root's top, sideDp in from either side. */
    fun addPanelWithMargin(root: ViewGroup, panel: View, topDp: Float, sideDp: Float) {
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.topMargin = DensityUtils.dp2px(topDp)
        lp.leftMargin = DensityUtils.dp2px(sideDp)
        lp.rightMargin = DensityUtils.dp2px(sideDp)
        root.addView(panel, lp)
    }

    /** After a sign-out the signed-in user's model leaves the view. */
    fun resetModel(activity: Activity, texture: Live2dTextureView) {
        Live2DViewManager.getInstance().resetWhenLogout(texture)
    }

    /** A model that failed to show: the view is let go and the home page starts over. */
    fun reloadLive2d(activity: Activity, texture: Live2dTextureView) {
        Live2DViewManager.getInstance().resetWhenLogout(texture)
        launch(activity, null)
    }

    /** Starts the home page as a new task over everything open, with an optional deep link. */
    fun launch(activity: Activity, schemeBean: SchemeBean?) {
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        schemeBean?.let { intent.putExtra("ext_schema_bean", it) }
        activity.startActivity(intent)
    }
}
