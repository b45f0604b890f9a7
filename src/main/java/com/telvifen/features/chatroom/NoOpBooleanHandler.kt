package com.telvifen.features.chatroom

/** No-op (Boolean) -> Unit 单件 */
internal val NoOpBooleanHandler: (Boolean) -> Unit = {}
