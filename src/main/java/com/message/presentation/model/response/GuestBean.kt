package com.message.presentation.model.response

/**
 * A visit to the user's home: who came (user); time and offsetId page the visitor list.
 */
class GuestBean(var time: Long = 0, var offsetId: Long = 0, var user: LUserBean? = null)
