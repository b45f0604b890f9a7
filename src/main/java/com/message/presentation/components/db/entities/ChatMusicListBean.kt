package com.message.presentation.components.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

/**
 * A music list imported into the chat rooms (table "music"): parsed from link, it holds total
 * songs in list. Lists parsed more than an hour ago need a fresh parse (isNeedRefresh).
 */
@Entity(tableName = "music")
@TypeConverters(MusicListConverter::class)
class ChatMusicListBean(
    @PrimaryKey var id: String = "",
    var collectName: String? = null,
    var collectCover: String? = null,
    var total: Int = 0,
    var source: String? = null,
    var logo: String? = null,
    var list: List<MusicBean>? = null,
    var link: String? = null,
    var isOfficial: Boolean = false,
    var parseTimestamp: Long = 0,
    var isNeedRefresh: Boolean = false,
    var isChecked: Boolean = false,
    var url: String? = null
) {
    var needRefresh: Boolean
        get() = isNeedRefresh
        @JvmName("setNeedRefreshValue")
        set(value) {
            isNeedRefresh = value
        }
}
