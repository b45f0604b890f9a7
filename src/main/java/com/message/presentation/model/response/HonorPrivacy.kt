package com.message.presentation.model.response

/**
 * A medal named in a privacy setting, by id.
 */
class HonorPrivacy(var id: Int = 0)
