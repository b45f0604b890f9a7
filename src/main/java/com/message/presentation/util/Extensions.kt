package com.message.presentation.util

import android.view.View

/**
 * Top-level forms of the StringUtils and DensityUtils helpers.
 */

fun isEmpty(text: CharSequence?): Boolean = StringUtils.isEmpty(text)

fun isEmpty(collection: Collection<*>?): Boolean = StringUtils.isEmpty(collection)

fun isEmptyText(text: CharSequence?): Boolean = StringUtils.isEmpty(text)

fun isCollectionEmpty(collection: Collection<*>?): Boolean = StringUtils.isEmpty(collection)

fun Collection<*>?.isEmptyOrNull(): Boolean = StringUtils.isEmpty(this)

fun dp2px(dp: Float): Int = DensityUtils.dp2px(dp)

fun screenWidth(): Int = DensityUtils.getScreenWidth()

fun View.preventDoubleClick(time: Long) = StringUtils.preventDoubleClick(this, time)

fun View.preventRepeatClick(time: Long) = StringUtils.preventDoubleClick(this, time)

fun View.disableClickTemporarily(time: Long) = StringUtils.preventDoubleClick(this, time)

fun isFastClick(view: View?, time: Long) = StringUtils.preventDoubleClick(view, time)
