package com.telvifen.features.chatroom.bean

import com.message.presentation.model.response.LUserBean

/**
 * A change of a user's state in the room (status 4097 applied for the mic, 4098 agreed, 4099
 * refused, 4100 taken off the mic, 4101 left, 4102 entered, 4103 followed, 4104 unfollowed, 4105
 * invited).
 */
class UserChatStatus(val user: LUserBean, val status: Int)
