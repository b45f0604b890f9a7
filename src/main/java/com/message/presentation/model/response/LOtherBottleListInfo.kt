/*
 * A page of another user's bottles and their total count.
 */
package com.message.presentation.model.response

class LOtherBottleListInfo(var list: List<LBottleBean>? = null, var total: Int = 0)
