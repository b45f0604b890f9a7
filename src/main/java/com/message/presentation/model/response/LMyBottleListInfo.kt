/*
 * A page of the user's own bottles and their total count.
 */
package com.message.presentation.model.response

class LMyBottleListInfo(var list: List<LBottleBean>? = null, var total: Int = 0)
