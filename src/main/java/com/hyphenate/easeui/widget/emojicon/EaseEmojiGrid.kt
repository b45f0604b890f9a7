package com.hyphenate.easeui.widget.emojicon

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView

/**
 * A grid of emoji pages' cells shown as text: a tap on a cell hands its value to onItemClick.
 * With showDelete the last cell is a delete key, reported as the empty string.
 */
open class EaseEmojiGrid(
    context: Context,
    columns: Int,
    cells: List<String>,
    showDelete: Boolean,
    private val onItemClick: (String) -> Unit
) : GridView(context) {
    private val items = if (showDelete) cells + DELETE else cells

    init {
        numColumns = columns
        adapter = object : BaseAdapter() {
            override fun getCount(): Int = items.size
            override fun getItem(position: Int): Any = items[position]
            override fun getItemId(position: Int): Long = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val cell = convertView as? TextView ?: TextView(context).apply {
                    gravity = Gravity.CENTER
                    textSize = 20f
                    minHeight = (40 * resources.displayMetrics.density).toInt()
                }
                cell.text = items[position]
                return cell
            }
        }
        setOnItemClickListener { _, _, position, _ ->
            onItemClick(if (items[position] == DELETE) "" else items[position])
        }
    }

    companion object {
        private const val DELETE = "⌫"
    }
}
