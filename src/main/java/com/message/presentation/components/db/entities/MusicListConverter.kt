package com.message.presentation.components.db.entities

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Keeps the songs of a music list in its TEXT column as JSON.
 */
class MusicListConverter {
    @TypeConverter
    fun fromList(list: List<MusicBean>?): String? = if (list == null) null else gson.toJson(list)

    @TypeConverter
    fun toList(json: String?): List<MusicBean>? =
        if (json == null) null else gson.fromJson(json, object : TypeToken<List<MusicBean>>() {}.type)

    private val gson = Gson()
}
