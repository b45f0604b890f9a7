package com.message.presentation.model.apistore

/**
 * An app event sent on EventSubject.default(); data tells which event it is.
 */
class EventMsg(val data: Any)
