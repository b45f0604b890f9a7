package com.telvifen.features.chatroom

/** No-op lambda 单件 */
internal val NoOpAction: () -> Unit = {}
