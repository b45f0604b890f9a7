/*
 * Carries the text of a greeting, empty by default.
 */
package com.message.presentation.model.response

class LGreetingRequest(var text: String = "")
