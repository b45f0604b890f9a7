/*
 * Keeps one shared manager that plays the audio of one FeedBean at a time through a single lazily
 * created XAudioPlayer. playVoice reads the bean's playStatus: 1 starts a new bean or resumes the
 * current one, and any other value pauses. Starting playback also starts an ObserveProgressTask
 * whose observer copies the player position into currDuration on each tick. Every state change is
 * pushed to the UI as the current bean through audioSubject. currFeedBean and observer are shared
 * state: clearing observer on completion is what lets a later replay register progress again.
 */
package com.telvifen.features.world

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.telvifen.utils.ObserveProgressTask
import event.EventBus
import com.message.presentation.features.avtools.XAudioPlayer
import com.message.presentation.model.response.FeedBean

class FeedPlayerManager private constructor() {
    private var audioPlayer : XAudioPlayer? = null
    var currFeedBean : FeedBean? = null
    private var context:Context? = null
    /**
     * UI code subscribes here and receives the current FeedBean after every progress tick, reset
     * or release.
     */
    var audioSubject = EventBus.getInstance().subject()
    /**
     * Handles completion events from the player. It is registered at the end of every playVoice
     * call and removed only by onPause.
     */
    private var audioCompleteObserve : (Int) -> Unit = {
        resetBean()
    }
    private var countDownProgress = ObserveProgressTask(ConstantProvider, 1000)
    var observer : Observer<Int>? = null

    /**
     * getInstance always returns this one holder instance, so the player and bean state are shared
     * by all callers.
     */
    object SingleHolder{
        val holder = FeedPlayerManager()
    }

    companion object{
        fun getInstance(): FeedPlayerManager {
            return SingleHolder.holder
        }
    }

    fun playVoice(context: Context, feedBean: FeedBean){
        if(audioPlayer == null){
            audioPlayer = XAudioPlayer()
        }
        if(feedBean.audio?.playStatus == 1){
            //播放
            if(currFeedBean == feedBean) {
                // The same bean resumes in place. The progress task and observer are registered
                // again only if playback had finished.
                audioPlayer?.start()
                if(observer == null){
                    setProgressListener(context)
                    countDownProgress.start()
                }
            }else{
                //说明不是同一个要播放的音频
                if(currFeedBean != null){
                    //释放
                    if(audioPlayer?.isPlaying == true){
                        // When switching beans, the old one is reset and the UI notified only if
                        // the player is still playing. A paused old bean keeps its status and
                        // position.
                        resetBean()
                    }
                }

                // This must be assigned before playback and listener setup, so ticks and
                // updateBean refer to the new bean.
                currFeedBean = feedBean
                // A missing url is passed as an empty string.
                audioPlayer?.play(feedBean.audio?.url?:"", false)
                setProgressListener(context)
                countDownProgress.start()
            }
        }else{
            //暂停
            audioPlayer?.pause()
        }
        // This runs on every call, including pauses.
        audioPlayer?.completionEvents?.observe(audioCompleteObserve)
    }

    /**
     * 单个条目释放音频
     */
    fun releaseVoice(){
        audioPlayer?.pause()
        // Unlike resetBean, this keeps currDuration, so the item still shows where it stopped.
        currFeedBean?.audio?.playStatus = 0
        updateBean()
    }

    /**
     * 暂停
     */
    fun onPause(){
        audioPlayer?.completionEvents?.unObserve(audioCompleteObserve)
    }

    /**
     * 重置音频并且通知刷新UI
     */
    fun resetBean(){
        audioPlayer?.pause()
        currFeedBean?.audio?.playStatus = 0
        currFeedBean?.audio?.currDuration = 0
        updateBean()
    }

    /**
     * 注册进度更新
     */
    fun setProgressListener(context: Context){
        // The previous observer is removed first, so at most one observer from this manager stays
        // attached to the task.
        if(observer != null){
            countDownProgress.removeObserver(observer!!)
            observer = null
        }

        observer = createObserver()
        // The context must be a LifecycleOwner, otherwise this cast throws ClassCastException.
        countDownProgress.observe(context as LifecycleOwner, observer!!)
    }

    fun createObserver():Observer<Int>{
        return Observer {
            currFeedBean?.let {
                // Each tick copies the player position. A null player records 0.
                it.audio?.currDuration = audioPlayer?.position ?:0L
                // Completion is detected only when the position exactly equals duration, for
                // example 5000 and 5000. Any other tick just refreshes the UI.
                if(it.audio?.duration == it.audio?.currDuration){
                    //播放完成
                    countDownProgress.removeObserver(observer!!)
                    observer = null
                    countDownProgress.stop()
                    resetBean()
                }else{
                    updateBean()
                }
            }
        }
    }

    /**
     * 发送通知进行刷新UI
     */
    fun updateBean(){
        // This does nothing when no bean is current.
        currFeedBean?.let {
            audioSubject.onNext(it)
        }
    }

    fun onDestroy(){
        // The reset runs before currFeedBean is nulled, so the UI still receives the final reset.
        // Afterward, updateBean would send nothing.
        resetBean()
        audioPlayer?.stop()
        audioPlayer = null
        currFeedBean = null
    }
}
