package com.telvifen.features.chatroom.bean

/**
 * A background offered when creating a chat room: its name and image url, both empty until the
 * themes have loaded.
 */
class ChatBgItem(name: String? = "", url: String? = "") {
    var name: String = name ?: ""
    var url: String = url ?: ""

    fun getUrlUp(): String = url

    fun getUrlDown(): String = url
}
