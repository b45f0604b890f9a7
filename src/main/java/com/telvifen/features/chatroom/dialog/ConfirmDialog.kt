package com.telvifen.features.chatroom.dialog

/** The base layer's confirm dialog, under the name some screens import from here. */
typealias ConfirmDialog = com.message.presentation.view.dialog.ConfirmDialog
