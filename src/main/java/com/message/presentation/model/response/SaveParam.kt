/*
 * A parameter as it is saved: its id and value.
 */
package com.message.presentation.model.response

class SaveParam(var id: String = "", var value: Float = 0f)
