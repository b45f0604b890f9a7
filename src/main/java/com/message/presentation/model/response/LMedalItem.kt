package com.message.presentation.model.response

/**
 * A medal row of the privacy settings, with whether it is ticked.
 */
class LMedalItem(var honor: Honor, var isSelected: Boolean = false)
