package com.message.presentation.components

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * 用来跟 LiveData 一样做到不同模块之间的数据传递.
 * LiveData 通知的 onNext 是在主线程
 * 需要在注册的 class 的 lifeCycle 有个接口注册
 */
class EventSubject<T> : LifecycleObserver {
    val observers: ArrayList<(T) -> Unit> = arrayListOf()
    var handler = Handler(Looper.getMainLooper())

    fun onNext(value: T) {
        observers.forEach {
            // Each observer gets its own post to the main looper, so delivery is always
            // asynchronous, even when called on the main thread.
            handler.post {
                it(value)
            }
        }
    }

    fun observe(observer: (T) -> Unit) {
        // The duplicate check compares lambda instances, so only re-adding the same instance is
        // ignored.
        if (observers.contains(observer)) return
        observers.add(observer)
    }

    fun unObserve(observer: (T) -> Unit) {
        observers.remove(observer)
    }

    /**
     * Observes now, then only while view is in a window: the observer goes when view is detached
     * and comes back when it is attached again. The returned listener stops that.
     */
    fun observeWhileAttached(view: View, observer: (T) -> Unit): View.OnAttachStateChangeListener {
        observe(observer)
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = observe(observer)
            override fun onViewDetachedFromWindow(v: View) = unObserve(observer)
        }
        view.addOnAttachStateChangeListener(listener)
        return listener
    }

    fun publish(value: T) = onNext(value)

    fun post(value: T) = onNext(value)

    fun subscribe(observer: (T) -> Unit) = observe(observer)

    fun unsubscribe(observer: (T) -> Unit) = unObserve(observer)

    fun addObserver(observer: (T) -> Unit) = observe(observer)

    fun removeObserver(observer: (T) -> Unit) = unObserve(observer)

    fun listen(observer: (T) -> Unit) = observe(observer)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        observers.clear()
    }

    companion object {
        private val defaultSubject = EventSubject<Any>()

        /**
         * The process-wide subject for app events that have no subject of their own.
         */
        fun default(): EventSubject<Any> = defaultSubject
    }
}
