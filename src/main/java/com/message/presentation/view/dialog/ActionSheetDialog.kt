/*
 * The choice list is built from the items array in onCreate, with one platform one-line row per
 * item, and each tap goes to the stored listener with the adapter view, row, position and id.
 * Title text and size are kept in fields and pushed to the title view by showTitle. showTitle does
 * nothing until onCreate has found that view, so setTitle and setTitleSize work whether they are
 * called before or after the dialog is shown.
 */
package com.message.presentation.view.dialog

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.message.presentation.R
import com.message.presentation.view.dialog.listener.ItemClickListener

/**
 * A list of choices at the bottom of the screen under an optional title. A tap on a choice goes to
 * the item click listener; the dialog stays open until the listener dismisses it.
 */
open class ActionSheetDialog(context: Context, private val items: Array<out String?>, animateView: View?) :
    BaseDialog(context) {

    private var title: CharSequence? = null
    private var titleSize = 0f
    private var itemClickListener: ItemClickListener? = null
    private var titleView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_action_sheet)
        mDialogView = window!!.decorView.findViewById(android.R.id.content)
        // Bottom gravity with full width and wrap-content height pins the sheet to the lower
        // screen edge across its whole width.
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleView = findViewById(R.id.tv_title)
        showTitle()
        findViewById<ListView>(R.id.list_view).apply {
            // The items are copied into a list here, so changes to the array after the dialog is
            // created are not shown.
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items.toList())
            // With no listener set, a tap does nothing and the dialog stays open.
            setOnItemClickListener { parent, view, position, id ->
                itemClickListener?.onOperItemClick(parent, view, position, id)
            }
        }
    }

    private fun showTitle() {
        val titleView = titleView ?: return
        titleView.text = title
        // A null or empty title hides the view, so no blank strip is left above the list.
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A size of 0 or less, the default, keeps the text size from the layout.
        if (titleSize > 0) titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize)
    }

    /**
     * Dialog's own title has no bar in this style, so the text goes to the layout's title view
     * instead.
     */
    override fun setTitle(title: CharSequence?) {
        this.title = title
        showTitle()
    }

    /**
     * The title's text size in sp.
     */
    fun setTitleSize(size: Float): ActionSheetDialog {
        titleSize = size
        showTitle()
        return this
    }

    /**
     * Same as setTitleSize: it sizes the title, not the items.
     */
    fun setTextSize(size: Float): ActionSheetDialog = setTitleSize(size)

    fun setItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnItemClickListener(listener: ItemClickListener?) = setItemClickListener(listener)
}
