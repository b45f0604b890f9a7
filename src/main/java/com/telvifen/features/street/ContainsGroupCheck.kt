package com.telvifen.features.street

/**
 * Reports whether groupId is among the loaded no-push groups.
 */
class ContainsGroupCheck(private val callback: (Boolean) -> Unit, private val groupId: String) : (List<String>) -> Unit {

    override fun invoke(list: List<String>) {
        callback(list.any { it == groupId })
    }
}
