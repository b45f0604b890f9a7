package com.message.presentation.model.response

/**
 * A comment on a moment (postId). target is the user it answers and targetId the comment it
 * answers, both null for a top-level comment.
 */
class LCommentBean(
    var uid: String? = null,
    var content: String? = null,
    var createTime: Long = 0,
    var id: String? = null,
    var postId: String? = null,
    var status: Int = 0,
    var target: LUserBean? = null,
    var targetId: String? = null
) {
    var author: LUserBean? = null
}
