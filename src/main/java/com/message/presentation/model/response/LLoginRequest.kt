/*
 * Mutable login payload whose fields are all nullable and default to null, so callers may set any
 * subset.
 */
package com.message.presentation.model.response

class LLoginRequest(var phone:String? = null, var verifyCode:String? = null, var oauth:String? = null) {
}
