/*
 * Wraps one MediaPlayer that plays a path asynchronously, starting as soon as preparation finishes
 * and pushing 1 to completionEvents on every completion. After stop() releases and nulls the
 * player, every method falls back to its null branch, so the instance cannot play again.
 */
package com.message.presentation.features.audio;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.message.presentation.components.EventSubject;

import java.io.IOException;

public class AudioPlayer {
    public EventSubject<Integer> completionEvents = new EventSubject<>();

    MediaPlayer player = new MediaPlayer();

    /**
     * Empty paths are ignored. reset() first returns the player to idle from any state, so
     * setDataSource is legal on repeat calls.
     */
    public void play(String path, boolean repeat){
        if(TextUtils.isEmpty(path)){
            return;
        }
        if(player == null){
            return;
        }
        try {
            player.reset();
            player.setDataSource(path);
            player.setLooping(repeat);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer call the completion listener after an
                    // error, so completionEvents also fires on failure.
                    return false;
                }
            });
            // Returns at once; playback starts later in onPrepared, so isPlaying is false right
            // after play().
            player.prepareAsync();

            player.setOnCompletionListener(p->{onCompletion(p);});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onCompletion(MediaPlayer mediaPlayer) {
        // Emits a constant 1 as a completion signal; the value carries no data.
        completionEvents.onNext(1);
    }

    public int getPosition(){
        if(player != null){
            return player.getCurrentPosition();
        }
        return 0;
    }
    public int getDuration(){
        if(player != null){
            return player.getDuration();
        }
        return 0;
    }
    public boolean isPlaying(){
        if(player != null){
            return player.isPlaying();
        }
        return false;
    }

    public void start() {
        if(player != null){
            player.start();
        }
    }
    public void pause() {
        if(player != null){
            player.pause();
        }
    }
    /**
     * Release is final: player becomes null, and later calls to play or start do nothing.
     */
    public void stop() {
        if(player != null){
            player.stop();
            player.release();
            player = null;
        }
    }
    public void setVolume(Float v) {
        if(player != null){
            player.setVolume(v, v);
        }
    }
    public void seekTo(int seekTime) {
        if(player != null){
            Log.i("mediaplayer_seek", "seekTime = " + seekTime);
            player.seekTo(seekTime);
        }
    }
    /**
     * Leaves the player idle with no source; only play() makes it playable again.
     */
    public void reset() {
        if(player != null) {
            player.reset();
        }
    }
}
