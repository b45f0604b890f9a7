/*
 * Builds a posing panel that inflates its own layout and switches, through a tab bar, between a
 * grid of motions and a grid of expressions. Tapping a motion plays it at once on the model whose
 * id HomeManager holds as curViewId. Tapping an expression first looks up its local file through a
 * callback, and only then applies it and records its id on Live2DViewManager. show and hide
 * animate the panel root, and reset undoes the chosen expression.
 */
package com.telvifen.features.home.motionandposter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivino.hulua.Hulua
import com.telvifen.R
import com.telvifen.features.home.manager.DownResManager
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2DViewManager
import com.telvifen.views.LLinearLayoutManager
import com.message.presentation.util.ViewAnimator

/**
 * The posing panel: the avatar's motions and expressions, tried on the home model as they are
 * tapped. The chosen expression stays on the model (and on its pictures) until the panel is
 * reset.
 */
class PosterPanel(context: Context, private val backCallBack: () -> Unit) : LinearLayout(context) {

    /**
     * The motion's file path comes from DownResManager's local lookup, and the motion plays on the
     * model that is current at the moment of the tap.
     */
    private val motionAdapter = MotionBarAdapter { _, motion ->
        Hulua.getInstance().player.playMotion(HomeManager.getInstance().curViewId,
            DownResManager.getInstance().findLocalResPath(motion.motionId.orEmpty()), 3)
    }

    /**
     * The path lookup answers through a callback. When it fails nothing changes, so the model
     * keeps its previous expression and the recorded id is left as it was.
     */
    private val posterAdapter = PosterBarAdapter { _, expression, _ ->
        DownResManager.getInstance().findExpressionLocalResPath(expression) { isSucc, path, _ ->
            if (isSucc) {
                Hulua.getInstance().player.setExpression(HomeManager.getInstance().curViewId, path)
                // This is set only after the expression is applied, so the stored id matches what
                // the model shows.
                Live2DViewManager.getInstance().posterExpressionId = expression.expressionId.orEmpty()
            }
        }
    }

    private val tabs = listOf("动作", "表情")

    /**
     * Index 0 shows only the motion grid and index 1 only the expression grid; any other index
     * hides both.
     */
    private val tabAdapter = MotionTabAdapter(context) { index, _ ->
        findViewById<RecyclerView>(R.id.recycle_view).visibility = if (index == 0) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.poster_recycle_view).visibility = if (index == 1) View.VISIBLE else View.GONE
    }

    init {
        // The layout is inflated with this panel as its root, which is why the findViewById calls
        // below find its views.
        LayoutInflater.from(context).inflate(R.layout.panel_poster, this)
        findViewById<RecyclerView>(R.id.tab_layout).run {
            layoutManager = LLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = tabAdapter
        }
        findViewById<RecyclerView>(R.id.recycle_view).run {
            layoutManager = GridLayoutManager(context, 5, RecyclerView.VERTICAL, false)
            adapter = motionAdapter
        }
        findViewById<RecyclerView>(R.id.poster_recycle_view).run {
            layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            adapter = posterAdapter
        }
        findViewById<ImageView>(R.id.back).setOnClickListener { backCallBack() }
        tabAdapter.setData(tabs)
    }

    fun show() {
        val root = findViewById<LinearLayout>(R.id.poster_panel_root)
        // Showing an already visible panel is a no-op, so the data is reloaded and the animation
        // runs only when the panel goes from hidden to shown.
        if (root.visibility == View.VISIBLE) return
        motionAdapter.setData()
        posterAdapter.setData()
        root.visibility = View.VISIBLE
        ViewAnimator.animateShow(root)
        tabAdapter.triggerInitIndex()
    }

    fun hide(listener: () -> Unit = {}) {
        val root = findViewById<LinearLayout>(R.id.poster_panel_root)
        if (root.visibility == View.GONE) return
        // The root becomes GONE only when the animation ends. If the panel is already GONE the
        // method returns early and the listener never runs.
        ViewAnimator.animateHide(root) {
            root.visibility = View.GONE
            listener()
        }
    }

    /** Back to the first expression, and the model back to its own. */
    fun reset() {
        // Resetting clears the adapter's selection and also removes the expression from the
        // current model.
        posterAdapter.reset()
        Live2DViewManager.getInstance().clearExpression(HomeManager.getInstance().curViewId)
    }
}
