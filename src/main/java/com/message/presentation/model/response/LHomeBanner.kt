package com.message.presentation.model.response

/**
 * The online activities shown on the home banner.
 */
class LHomeBanner(var list: List<LCurActBean>? = null)
