package com.telvifen.model.apimodels

/**
 * Error handler that takes a code and message and does nothing.
 */
class AudienceListPageError{
    operator fun invoke(i: Int, s: String) {
    }
}
