package com.message.presentation.model.apistore

/**
 * Sent when the user with this uid has saved new privacy settings.
 */
class LModifyPrivacySettingEvent(val uid: String)
