package com.telvifen.features.chatroom.panel

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.features.home.motionandposter.ChatMotionAdapter

/**
 * The page of the emoji panel that lists the avatar's motions, five to a row. A tap hands the
 * motion's position and id to itemClick.
 */
@SuppressLint("ViewConstructor")
class ChatRoomMotionPanel(context: Context, itemClick: (Int, String) -> Unit) : FrameLayout(context) {

    private val adapter = ChatMotionAdapter { position, motion -> itemClick(position, motion.motionId ?: "") }

    init {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = GridLayoutManager(context, 5)
        recyclerView.adapter = adapter
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        adapter.setData()
    }
}
