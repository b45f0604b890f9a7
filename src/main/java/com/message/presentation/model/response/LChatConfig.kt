/*
 * Wraps the live-room configuration, an empty LGlobalConfig by default.
 */
package com.message.presentation.model.response

class LChatConfig(var live: LGlobalConfig = LGlobalConfig())
