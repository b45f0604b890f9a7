/*
 * Holds the roomId of the room whose lottery started.
 */
package com.message.presentation.model.response

class LStartLotteryResult(var roomId: String? = null)
