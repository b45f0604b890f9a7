/*
 * A room tag, which holds only its name.
 */
package com.message.presentation.model.response

class LLiveTag(var name: String? = null)
