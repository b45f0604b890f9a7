/*
 * Supplies the fixed value 1 to ObserveProgressTask as its ValueProvider.
 */
package com.telvifen.features.world

import com.telvifen.utils.ObserveProgressTask

object ConstantProvider : ObserveProgressTask.ValueProvider {
    override fun getValue(): Int {
        return 1
    }
}
