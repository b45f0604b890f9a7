/*
 * Holds a created group's id, chat group id, name and icon.
 */
package com.message.presentation.model.response

class LCreateStreetGroupResult(
    var id: Int = 0,
    var chatGroupId: String? = null,
    var name: String? = null,
    var icon: String? = null
)
