package com.message.presentation.model.response

/**
 * The description of a star sign.
 */
class LConstellationResult
