/*
 * Builds function-bar buttons for the chat room in code rather than from layouts. There are image
 * buttons and text buttons, and each text button is a styled text view inside a FrameLayout. All
 * buttons get LinearLayout params with a 10dp end margin and vertical centering, so they line up
 * in a horizontal LinearLayout. Every click goes through StringUtils.disableClickFor(view, 300)
 * before the caller's callback runs. runWithPermission hands a block to the room's mic-permission
 * check.
 */
package com.telvifen.features.chatroom.nav

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView

class ChatFuncBtnFactory {

    companion object {
        /** Runs block once the room's permissions are granted (see ChatMusicParser.ChatRoomCheck). */
        fun runWithPermission(activity: Activity, block: () -> Unit) =
            ChatMusicParser.chatRoomCheck.checkMicPermission(activity, block)

        /**
         * The callback gets the tapped ImageView itself. The default callback does nothing, so a
         * button can be made for display only.
         */
        fun createImageBtn(
            context: Context,
            id: Int,
            resId: Int,
            callBack: (View) -> Unit = { _ -> }
        ): View {
            val imageView = ImageView(context)
            imageView.setImageResource(resId)
            imageView.id = id
            imageView.setOnClickListener {
                StringUtils.disableClickFor(it, 300)
                callBack.invoke(it)
            }
            // These are LinearLayout params, so the button is meant for a LinearLayout parent. It
            // is a 30dp square with a 10dp gap after it.
            val params = LinearLayout.LayoutParams(
                DensityUtils.dpToPx(30f),
                DensityUtils.dpToPx(30f)
            )
            params.marginEnd = DensityUtils.dpToPx(10f)
            params.gravity = Gravity.CENTER_VERTICAL
            imageView.layoutParams = params
            return imageView
        }

        /**
         * Both the outer frame and the inner text view are clickable. Either one calls callBack
         * with the inner text view, so callers always get the view that holds the id and the text.
         */
        fun createLTextViewBtn(
            context: Context,
            id: Int,
            text: String,
            textColorStr: String,
            backgroundDrawable: Int,
            callBack: (View) -> Unit = { _ -> }
        ): View {
            val innerLTextView = LTextView(context).apply {
                setBold(true)
                this.id = id
                this.text = text
                this.gravity = Gravity.CENTER
                // Color.parseColor throws IllegalArgumentException if textColorStr is not a color
                // string it accepts, such as "#FFFFFF".
                this.setTextColor(Color.parseColor(textColorStr))
                // The theme's selectableItemBackground is resolved to a resource id. The text view
                // then shows the platform press feedback on top of the frame's background
                // drawable.
                val outValue = TypedValue()
                context.theme.resolveAttribute(
                    android.R.attr.selectableItemBackground,
                    outValue,
                    true
                )
                this.setBackgroundResource(outValue.resourceId)
                this.setOnClickListener {
                    StringUtils.disableClickFor(it, 300)
                    callBack.invoke(it)
                }
                // FrameLayout params are used because this view is added to the FrameLayout built
                // below, which gives it a fixed 76x37dp size.
                this.layoutParams = FrameLayout.LayoutParams(
                    DensityUtils.dpToPx(76f),
                    DensityUtils.dpToPx(37f),
                )
            }
            return FrameLayout(context).apply {
                // The frame wraps its content, so its size follows the inner text view plus any
                // padding from the background drawable.
                val params = LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                params.marginEnd = DensityUtils.dpToPx(10f)
                params.gravity = Gravity.CENTER_VERTICAL
                layoutParams = params
                background = ContextCompat.getDrawable(
                    context,
                    backgroundDrawable
                )
                setOnClickListener {
                    StringUtils.disableClickFor(it, 300)
                    // This passes innerLTextView, not the frame. A tap on the frame's edge reaches
                    // the callback with the same view as a tap on the text.
                    callBack.invoke(innerLTextView)
                }
                addView(innerLTextView)
            }
        }
    }
}
