package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.components.db.entities.ChatMusicListBean

/**
 * Writes a music entry through the session database's music DAO; being suspend, callers must run
 * it inside a coroutine.
 */
suspend fun insertMusicBean(music: ChatMusicListBean) {
    ApiManager.userSession.getDataSource().getAppDb().musicDao().insert(music)
}
