package com.message.presentation.view.dialog

import android.content.Context
import android.view.View

/**
 * The action sheet under another name.
 */
class OptionDialog(context: Context, items: Array<out String?>, animateView: View?) :
    ActionSheetDialog(context, items, animateView)
