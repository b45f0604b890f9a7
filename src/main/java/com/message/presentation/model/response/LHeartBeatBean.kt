package com.message.presentation.model.response

/**
 * A like ("heartbeat") the user received.
 */
class LHeartBeatBean
