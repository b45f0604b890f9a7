/*
 * Holds a list of current activities, each an LCurActBean.
 */
package com.message.presentation.model.response

class LCurActivities(var list: List<LCurActBean>? = null)
