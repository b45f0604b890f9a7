/*
 * Declares the music table's queries as suspend functions, so they are called from a coroutine;
 * MusicDao_Impl carries each of them out through Room.
 */
package com.message.presentation.components.db.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.message.presentation.components.db.entities.ChatMusicListBean

/**
 * The imported music lists (table "music").
 */
@Dao
interface MusicDao {
    @Query("SELECT * FROM music")
    suspend fun getAll(): List<ChatMusicListBean>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(bean: ChatMusicListBean)

    @Update
    suspend fun update(bean: ChatMusicListBean)

    /**
     * An id that is not stored deletes nothing.
     */
    @Query("DELETE FROM music WHERE id = :id")
    suspend fun deleteData(id: String)
}
