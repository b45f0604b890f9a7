/*
 * A full-size overlay for choosing several images in a four-column grid. It opens and closes by
 * switching its root view's visibility rather than being added or removed. The selection is kept
 * in PublishStore.mediaSelectArrayList, and the panel only reads its size, to cap the choice at
 * nine and to label the done button. The adapter's selection-count event refreshes the label. A
 * grid tap opens the preview, whose result runs the same confirm path as the done button. The
 * first show loads the media, and later shows only redraw the rows.
 */
package com.telvifen.features.publish

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.model.apimodels.PublishStore
import com.message.presentation.util.StringUtils

/**
 * Picks up to nine pictures from the device over the publish screen. The pictures chosen go to
 * PublishStore.mediaSelectArrayList; "done" (here or in the large preview) calls onConfirm, and
 * every close calls onHide.
 */
class MultiChooseMediaPanel(
        context: Context,
        private val onConfirm: () -> Unit,
        private val onHide: () -> Unit
) : RelativeLayout(context) {

    private val adapter: MultiImgAdapter
    private var loaded = false
    /**
     * Ignores the emitted count and rereads the size from the store, so the label always matches
     * the store.
     */
    private val countObserver: (Int) -> Unit = { refreshConfirm() }

    val isShow: Boolean
        get() = findViewById<RelativeLayout>(R.id.choose_media_root_view).visibility == View.VISIBLE

    init {
        LayoutInflater.from(context).inflate(R.layout.panel_choose_media, this as ViewGroup)
        adapter = MultiImgAdapter(context) { images, pos ->
            MultiChooseImgPreviewActivity.start(context, images, pos, object : MultiChooseImgPreviewActivity.ResultCallback {
                override fun onResult() {
                    confirm()
                }
            })
        }
        adapter.selectSizeChangeEvent.observe(countObserver)
        val recyclerView = findViewById<RecyclerView>(R.id.media_recycle_view)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.adapter = adapter
        // The root takes the taps that would reach the screen beneath.
        findViewById<RelativeLayout>(R.id.choose_media_root_view).setOnClickListener { }
        findViewById<ImageView>(R.id.ic_close).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            hide()
        }
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            confirm()
        }
    }

    /**
     * An empty selection just closes. onConfirm runs only with at least one picture, and hide
     * follows in both cases, so onHide always comes after onConfirm.
     */
    private fun confirm() {
        if (PublishStore.create().mediaSelectArrayList.size == 0) {
            hide()
            return
        }
        onConfirm()
        hide()
    }

    private fun refreshConfirm() {
        // For example, three chosen pictures show as "完成(3)".
        findViewById<TextView>(R.id.btn_confirm).text = "完成(${PublishStore.create().mediaSelectArrayList.size})"
    }

    fun show() {
        findViewById<RelativeLayout>(R.id.choose_media_root_view).visibility = View.VISIBLE
        // True at nine or more (9 gives true, 8 gives false). It is recomputed on each show
        // because the selection can change while the panel is hidden.
        adapter.isMax = PublishStore.create().mediaSelectArrayList.size >= 9
        refreshConfirm()
        // loadData runs once per panel. Later shows only rebind the rows so their selection marks
        // follow the store.
        if (!loaded) {
            loaded = true
            adapter.loadData()
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    fun hide() {
        // Returns early when already hidden, so onHide fires once per close even if a close and a
        // confirm both arrive.
        if (!isShow) return
        findViewById<RelativeLayout>(R.id.choose_media_root_view).visibility = View.GONE
        onHide()
    }

    /**
     * Back from the large preview, where the choice may have changed.
     */
    fun onResume() {
        // Does nothing while hidden, because show repeats this same refresh when the panel next
        // opens.
        if (!isShow) return
        adapter.isMax = PublishStore.create().mediaSelectArrayList.size >= 9
        adapter.notifyDataSetChanged()
        refreshConfirm()
    }
}
