/*
 * The title and content of a mailbox notice.
 */
package com.message.presentation.model.response

class NoticeDetails(var title: String? = null, var content: String? = null)
