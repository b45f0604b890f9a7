/*
 * Holds a list of cities, null by default.
 */
package com.message.presentation.model.response

class LCityListResult(var list: List<GroupCity>? = null)
