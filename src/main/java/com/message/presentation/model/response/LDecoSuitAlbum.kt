/*
 * A page of the suit album: its suits and total count.
 */
package com.message.presentation.model.response

class LDecoSuitAlbum(var total: Int = 0, var list: List<LDecoSuitBean>? = null)
