package com.message.presentation.model.response

import com.message.presentation.components.db.entities.MusicBean

/**
 * The song the host plays to the room, the list it comes from (source, logo) and whether it
 * plays.
 */
class LMusicInfo(
    var music: MusicBean? = null,
    var source: String = "",
    var logo: String = "",
    var isPlay: Boolean = false
)
