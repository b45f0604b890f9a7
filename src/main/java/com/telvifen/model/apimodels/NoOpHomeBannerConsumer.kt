/*
 * Banner consumer that accepts any payload, including null, and ignores it.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LHomeBanner

internal class NoOpHomeBannerConsumer : (LHomeBanner?) -> Unit {
    override fun invoke(payload: LHomeBanner?) = Unit
}
