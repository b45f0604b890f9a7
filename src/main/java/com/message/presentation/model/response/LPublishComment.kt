/*
 * Holds the id of a published comment, null by default.
 */
package com.message.presentation.model.response

class LPublishComment(var commentId: Long? = null)
