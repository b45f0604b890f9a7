/*
 * Applies a Boolean follow-request result to one audience item: on success the user's follow flag
 * is set to 1 or 0 to match isSelected, and on failure isSelected is inverted.
 */
package com.telvifen.features.chatroom.invite

import com.message.presentation.model.response.LAuidenBean

class FollowToggleCallback internal constructor(private val bean: LAuidenBean) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        onFollowResult(p1)
    }

    fun onFollowResult(isSuccess: Boolean) {
        if (isSuccess) {
            if (bean.isSelected) {
                bean.user?.follow = 1
            } else {
                bean.user?.follow = 0
            }
        } else {
            bean.isSelected = !bean.isSelected
        }
    }

}
