/*
 * Detail item that pairs an id and type with a required, mutable LGroupChatDetail.
 */
package com.telvifen.features.street.city.items

import com.message.presentation.model.response.LGroupChatDetail

class ContinentAdminItem(id: Int, type: Int, var adminBean: LGroupChatDetail) : BaseContinentDetailItem(id, type) {
}
