/*
 * Reads every music row from the local app database through its music DAO.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager

suspend fun loadLocalMusic() =
    ApiManager.userSession.database().getAppDb().musicDao().getAll()
