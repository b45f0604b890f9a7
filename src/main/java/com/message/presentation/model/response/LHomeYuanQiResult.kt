/*
 * Holds the coin bubbles (LYuanQiBean) waiting on the home page.
 */
package com.message.presentation.model.response

class LHomeYuanQiResult(var list: List<LYuanQiBean>? = null)
