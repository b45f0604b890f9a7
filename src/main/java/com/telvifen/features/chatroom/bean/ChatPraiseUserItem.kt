package com.telvifen.features.chatroom.bean

import com.message.presentation.model.response.LUserBean

/**
 * A user on the mic who can be given a heart: sort is the seat (0 the host), selected whether the
 * user is picked.
 */
class ChatPraiseUserItem(val sort: Int, val user: LUserBean, var selected: Boolean)
