package com.telvifen.features.street.city.items

/**
 * A section title; a callback puts a button on its right.
 */
class ContinentTitleItem(type: Int, viewType: Int, val title: String, val callback: (() -> Unit)? = null) :
    BaseContinentDetailItem(type, viewType)
