/*
 * A singleton function object that looks up the feed API from ApiManager's provider each time it
 * is invoked.
 */
package com.telvifen.model.apimodels

import com.message.presentation.apis.FeedApi
import com.message.presentation.components.ApiManager

object FeedApiProvider : () -> FeedApi {
    override operator fun invoke(): FeedApi = ApiManager.apiProvider().feedApi()
}
