/*
 * Holds the picked bottles, each with its thrower and tip category.
 */
package com.message.presentation.model.response

class LPickBottlesInfo(var list: List<PickBottleBean>? = null)
