package com.message.presentation.model.response

/**
 * A tip category for drift bottles: its background and icon, title (in color, "#RRGGBB") and
 * the tips in it.
 */
class BottleTipCategory(
    var id: Int = 0,
    var title: String? = null,
    var color: String? = null,
    var bgpUrl: String = "",
    var iconUrl: String = "",
    var tips: List<LTipBean> = emptyList()
)
