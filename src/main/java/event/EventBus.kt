package event

import com.message.presentation.components.EventSubject
import com.message.presentation.model.response.FeedBean

/**
 * The feed's event bus: one subject carrying the feed item an event is about.
 */
class EventBus private constructor() {
    private val subject = EventSubject<FeedBean>()

    fun subject(): EventSubject<FeedBean> = subject

    companion object {
        private val instance = EventBus()

        @JvmStatic
        fun getInstance(): EventBus = instance
    }
}
