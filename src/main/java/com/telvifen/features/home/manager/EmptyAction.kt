/*
 * Serves as a no-op callback where a () -> Unit is required.
 */
package com.telvifen.features.home.manager

/**
 * 不执行任何操作的回调
 */
object EmptyAction : (() -> Unit) {
    override fun invoke() {
    }
}
