package com.telvifen.features.chatroom

/** No-op (String) -> Unit 单件 */
internal val NoOpTextHandler: (String) -> Unit = {}
