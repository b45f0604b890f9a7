/*
 * The room and type for which an anonymous name is requested.
 */
package com.message.presentation.model.response

class LVirtualNameRequest(var roomId: String? = null, var type: Int = 0)
