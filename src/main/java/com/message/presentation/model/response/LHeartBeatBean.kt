package com.message.presentation.model.response

/**
 * A like ("heartbeat") the user received: who gave it (user) and when (createTime).
 */
class LHeartBeatBean(var user: LUserBean? = null, var createTime: Long = 0)
