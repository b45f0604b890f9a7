/*
 * Zero-argument function object that runs App.initSdk each time it is invoked.
 */
package com.telvifen.features.home.manager

import com.telvifen.general.App

object AppCompanionLambdaC : Function0<Unit> {
    override fun invoke() {
        callAppCompanion()
    }

    /**
     * 调用[App]的companion object静态方法
     */
    fun callAppCompanion() {
        App.initSdk()
    }
}
