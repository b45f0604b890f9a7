/*
 * Names, by id, the suit to unlock in the album.
 */
package com.message.presentation.model.response

class LUnlockSuitAlbumRequest(var suitId: String = "")
