package com.telvifen.features.street.city.items

import com.message.presentation.model.response.LCityDetailResult
import com.message.presentation.model.response.LUserBean
import com.message.presentation.model.response.MemberBean

/**
 * The head of the city detail list: the city's picture, name, intro and level, its governor (the owner of its
 * hall) and the hall's members, all read from cityDetail.
 */
class CityHeadItem(type: Int, viewType: Int) : BaseContinentDetailItem(type, viewType) {
    var cityDetail: LCityDetailResult? = null

    val imageUrl: String? get() = cityDetail?.icon
    val name: String? get() = cityDetail?.name
    val description: String? get() = cityDetail?.intro
    val level: Int get() = cityDetail?.level ?: 0
    val admin: LUserBean? get() = cityDetail?.adminGroupBean?.owner
    val members: List<MemberBean>? get() = cityDetail?.adminGroupBean?.member
}
