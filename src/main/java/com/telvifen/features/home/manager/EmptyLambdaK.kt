/*
 * Zero-argument function object whose invocation has no effect and returns Unit.
 */
package com.telvifen.features.home.manager

object EmptyLambdaK : Function0<Unit> {
    override fun invoke() {
        doNothing()
    }

    /**
     * 什么也不做
     */
    fun doNothing() {

    }
}
