package com.telvifen.features.chatroom.dialog

/** The lucky draw rules dialog, under the spelling the gold screens import. */
typealias LuckyDrawRuleDialog = LucklyDrawRuleDialog
