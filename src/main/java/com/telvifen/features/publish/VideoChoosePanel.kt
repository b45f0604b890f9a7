/*
 * An overlay for picking one video from a four-column grid, opened and closed by switching the
 * root view's visibility. The adapter's item callback hides the panel first and then hands the
 * chosen MediaInfo to onChoose. Media are loaded only on the first show. Unlike the image panel,
 * it has no hide callback and no selection count.
 */
package com.telvifen.features.publish

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.message.presentation.model.beans.MediaInfo
import com.message.presentation.util.StringUtils

/**
 * Picks one video from the device over the publish screen; the chosen one goes to onChoose.
 */
class VideoChoosePanel(context: Context, private val onChoose: (MediaInfo) -> Unit) : RelativeLayout(context) {

    private val adapter: VideoMediaAdapter
    private var loaded = false

    val isShow: Boolean
        get() = findViewById<RelativeLayout>(R.id.choose_media_root_view).visibility == View.VISIBLE

    init {
        LayoutInflater.from(context).inflate(R.layout.panel_choose_video, this as ViewGroup)
        // The position argument is ignored. Because hide runs before onChoose, the panel is
        // already gone by the time onChoose acts.
        adapter = VideoMediaAdapter(context) { _, mediaInfo ->
            hide()
            onChoose(mediaInfo)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.media_recycle_view)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.adapter = adapter
        findViewById<RelativeLayout>(R.id.choose_media_root_view).setOnClickListener { }
        findViewById<ImageView>(R.id.ic_close).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            hide()
        }
    }

    fun show() {
        findViewById<RelativeLayout>(R.id.choose_media_root_view).visibility = View.VISIBLE
        // loadData runs once per panel instance. Later shows neither reload nor rebind, so they
        // reuse what the first load brought.
        if (!loaded) {
            loaded = true
            adapter.loadData()
        }
    }

    /**
     * Sets GONE unconditionally and calls nothing else, so calling it while already hidden changes
     * nothing.
     */
    fun hide() {
        findViewById<RelativeLayout>(R.id.choose_media_root_view).visibility = View.GONE
    }
}
