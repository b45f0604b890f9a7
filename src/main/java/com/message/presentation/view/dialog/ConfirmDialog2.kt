package com.message.presentation.view.dialog

import android.content.Context

/**
 * A message with a single button that closes the dialog and runs onConfirm.
 */
class ConfirmDialog2(context: Context, title: String, confirmText: String, onConfirm: () -> Unit) :
    ConfirmDialog(context, title, confirmText, onConfirm)
