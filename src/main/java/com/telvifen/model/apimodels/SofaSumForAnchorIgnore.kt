/*
 * A failure handler that takes a code and message and does nothing.
 */
package com.telvifen.model.apimodels

object SofaSumForAnchorIgnore : (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) {
        // Failures are ignored.
    }

}
