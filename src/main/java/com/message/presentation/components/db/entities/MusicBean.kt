package com.message.presentation.components.db.entities

/**
 * A song of a music list: its name, author, cover and where to fetch it. isChecked marks the
 * song picked in the panel, localFileRes the downloaded file.
 */
class MusicBean(
    var name: String? = null,
    var author: String? = null,
    var cover: String? = null,
    var url: String? = null
) {
    var isChecked: Boolean = false
    var localFileRes: String? = null
}
