package com.message.presentation.model.response

/**
 * A moment of the feed: its author, text and at most one kind of media (images, audio or
 * video), its topic, likes and the latest comments.
 */
class FeedBean(
    var id: String? = null,
    var author: LUserBean? = null,
    var createTime: Long = 0,
    var text: String? = null,
    var images: List<FeedImage>? = null,
    var audio: Audio? = null,
    var video: Video? = null,
    var hashTagId: Long = 0,
    var hashTagTitle: String? = null,
    var isLike: Int = 0,
    var likeNum: Int = 0,
    var commentNum: Int = 0,
    var commentList: MutableList<LCommentBean>? = null
)
