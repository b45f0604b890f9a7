package net.ixnefen.player;

import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * A media player and the listeners it reports through. The int codes of onInfo and onInfo2 are
 * the player's MEDIA_INFO codes (3 first video frame shown, 701/702 buffering start/end, 10001
 * rotation, 10002 first audio, 100003 view switched, 110005 volume of a speaker, 110010 camera
 * facing of the stream).
 */
public interface IMediaPlayer {
    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarNum();

    int getVideoSarDen();

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /** Extended info: a type code, two ints and an object that depend on the type. */
    interface OnInfo2Listener {
        boolean onInfo(int type, int arg0, int arg1, Object arg2);
    }

    interface OnTimedTextListener {
        void onTimedText(IMediaPlayer mp, PITimedText text);
    }
}
