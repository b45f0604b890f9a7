/*
 * Detail item that pairs an id and type with a mutable LGroupChatDetail, which defaults to null.
 */
package com.telvifen.features.street.city.items

import com.message.presentation.model.response.LGroupChatDetail

class ContinentGroupItem(id: Int, type: Int,var groupBean: LGroupChatDetail? = null) : BaseContinentDetailItem(id, type) {
}
