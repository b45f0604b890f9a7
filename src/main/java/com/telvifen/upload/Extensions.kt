/*
 * Kotlin extension shorthands that forward to ActivityNavigator and RecyclerViewUtils, so a
 * Context or a RecyclerView can call them as its own methods.
 */
package com.telvifen.upload

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView

fun Context.launch(intent: Intent) = ActivityNavigator.launchDefault(this, intent)

fun Context.launchIntent(intent: Intent) = ActivityNavigator.launchIntent(this, intent)

fun RecyclerView.scrollToAdjacent(position: Int, isSmoothScroll: Boolean) =
    RecyclerViewUtils.scrollToAdjacent(this, position, isSmoothScroll)

fun createItemAnimator(): RecyclerView.ItemAnimator = RecyclerViewUtils.createItemAnimator()
