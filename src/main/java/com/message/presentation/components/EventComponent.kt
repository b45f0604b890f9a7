/*
 * Keeps two registries of subjects keyed by string, one of PublishSubject and one of EventSubject,
 * so that senders and observers can find each other by key. Each subject is created on the first
 * lookup of its key, and every later lookup of that key returns the same instance. A lookup throws
 * IllegalStateException unless ApiManager.isMainThread() is true. emit and its aliases send the
 * key itself, and only through the EventSubject registry. onDestroy empties both registries.
 */
package com.message.presentation.components

import android.content.Context
import android.util.ArrayMap
import com.message.presentation.model.livedata.PublishSubject

class EventComponent : AbsComponent() {
    private val maps: ArrayMap<String, PublishSubject<Any>> = ArrayMap()
    private val eventMaps: ArrayMap<String, EventSubject<Any>> = ArrayMap()

    companion object{
        const val KEY_BASERESP = "BaseResp"
        const val KEY_THIRD_LOGIN_RESULT = "third_login_result"

        const val KEY_ANNOUNCE_CONTENT = "key_announce_content"

        const val KEY_CLOSE_PHOTO_SAVE = "key_close_photo_save"
        const val KEY_USE_MY_BACKPACK_GOOD = "key_use_my_backpack_good"
        const val KEY_EDIT_TEXT = "key_edit_txt"
        const val KEY_HOUSE_ONPAUSE_OR_ONDESTROY = "key_destroy_user_house"

        // inst() returns this shared instance, and because it is a var, assigning it changes what
        // later inst() callers get.
        var event = EventComponent()
        fun inst(): EventComponent = event
    }


    fun getEvent(key: String): EventSubject<Any> {
        if (!ApiManager.isMainThread()){
            throw IllegalStateException("can't not create event in mainThread")
        }
        return if (eventMaps.containsKey(key)){
            (eventMaps[key]!!)
        }else{
            val event = EventSubject<Any>()
            eventMaps[key] = event
            event
        }
    }

    fun get(key: String): PublishSubject<Any> {
        if (!ApiManager.isMainThread()){
            throw IllegalStateException("can't not create event in mainThread")
        }
        return if (maps.containsKey(key)){
            (maps[key]!!)
        }else{
            val event = PublishSubject<Any>()
            maps[key] = event
            event
        }
    }

    fun event(key: String): EventSubject<Any> = getEvent(key)

    fun subject(key: String): PublishSubject<Any> = get(key)

    fun getSubject(key: String): PublishSubject<Any> = get(key)

    /**
     * Tells the observers of the key's event that it happened; the key itself is the value.
     */
    fun emit(key: String) = getEvent(key).onNext(key)

    fun post(key: String) = emit(key)

    fun notifyChanged(key: String) = emit(key)

    fun with(key: String): PublishSubject<Any> = get(key)

    /**
     * The cast is unchecked, so channel<String>(k) and channel<Int>(k) return the same subject.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> channel(key: String): EventSubject<T> = getEvent(key) as EventSubject<T>

    /**
     * Subjects already handed out keep their observers, but a later lookup of the same key builds
     * a new subject that those holders never see.
     */
    override fun onDestroy() {
        maps.clear()
        eventMaps.clear()
    }

    override fun onCreate(context: Context?) {
    }
}
