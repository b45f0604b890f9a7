/*
 * Immutable holder for a comment list response: LCommentBean items, an optional FeedBean map, and
 * counters.
 */
package com.message.presentation.model.response

import java.util.HashMap

data class LCommentResult(val canBeNext: Int, val iteratorId: String?, val list: List<LCommentBean>, val map: HashMap<String, FeedBean>?, val timestamp: Long, val totalCount: Int)
