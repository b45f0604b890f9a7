/*
 * Fetches constellation info for an index, sending 12 in place of 0.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager

suspend fun getAstroDesc(index: Int) = ApiManager.api.constellationApi().getConstellationInfo(if(index == 0) 12 else index).await()
