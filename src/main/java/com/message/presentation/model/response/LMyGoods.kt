package com.message.presentation.model.response

/**
 * The cards the user holds: type 1 single-draw, type 2 ten-draw cards, num of each.
 */
class LMyGoods(var list: List<Goods>? = null) {
    class Goods(var type: Int = 0, var num: Int = 0)
}
