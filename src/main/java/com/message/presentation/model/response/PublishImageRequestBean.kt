/*
 * One uploaded image of a moment: its url, width and height.
 */
package com.message.presentation.model.response

class PublishImageRequestBean(var url: String? = null, var width: Int = 0, var height: Int = 0)
