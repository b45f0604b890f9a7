/*
 * The name, intro and icon for a new group, each empty by default.
 */
package com.message.presentation.model.response

class LNewGroupRequest(var name: String = "", var intro: String = "", var icon: String = "")
