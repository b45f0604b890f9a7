package com.message.presentation.model.response

/**
 * A guest on the mic of a room, in seat sort (1..5; seat 0 is the host); micSwitch 1 while
 * their mic is open.
 */
class LinkMic(var sort: Int = 0, var micSwitch: Int = 0, var user: LUserBean? = null)
