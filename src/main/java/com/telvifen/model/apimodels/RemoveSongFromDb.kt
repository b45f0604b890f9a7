/*
 * Deletes the bean's row from the local music table by its id, inside a suspend call.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.components.db.entities.ChatMusicListBean

suspend fun removeSongFromDb(bean: ChatMusicListBean) {
    ApiManager.dbManager().appDb.musicDao()
        .deleteData(bean.id)
}
