/*
 * A page of mailbox notices and their total count.
 */
package com.message.presentation.model.response

class LNotiResult(var list: List<NoticeBean>? = null, var total: Int = 0)
