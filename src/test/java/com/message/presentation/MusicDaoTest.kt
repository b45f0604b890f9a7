/*
 * Inserts one ChatMusicListBean through the music DAO of the current session's app database,
 * inside runBlocking, and checks that getAll returns it with every field unchanged.
 */
package com.message.presentation

import com.message.presentation.components.ApiManager
import com.message.presentation.components.db.entities.ChatMusicListBean
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** A music list written to the app database's music table reads back the same. */
class MusicDaoTest : BaseLayerTest() {

    @Test
    fun musicListRoundTrip() = runBlocking {
        val dao = ApiManager.userSession.database().appDb.musicDao()
        dao.insert(ChatMusicListBean(id = "list-1", collectName = "Evening", total = 12, link = "http://x/list"))
        // single fails if the table holds anything other than this one row.
        val read = dao.getAll().single()
        assertEquals("list-1", read.id)
        assertEquals("Evening", read.collectName)
        assertEquals(12, read.total)
        assertEquals("http://x/list", read.link)
    }
}
