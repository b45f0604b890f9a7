/*
 * The constructor builds the EventHandler first and then hands native code a weak reference to
 * this player. Native code passes that reference back to postEventFromNative with a what code and
 * its arguments, which become a Message handled on the handler's looper. handleMessage maps each
 * code to one listener, and for size and aspect events it first stores the values that the
 * getVideo* methods return. Playback, options and stream controls are direct native calls, while
 * setDisplay and start keep the surface holder's keep-screen-on flag in step with
 * setScreenOnWhilePlaying. release drops the holder, frees the native side, discards queued events
 * and clears every listener.
 */
package net.ixnefen.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.Keep;

import net.ixnefen.player.annotations.AccessedByNative;
import net.ixnefen.player.annotations.CalledByNative;
import net.ixnefen.player.misc.HijkVideoCallback;
import net.ixnefen.player.misc.IMediaDataSource;
import net.ixnefen.player.misc.ITrackInfo;
import net.ixnefen.player.misc.RemoteAudioCallbackImpl;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The player of the streaming SDK (library PI_MediaPlayer). Playback runs in native code; this
 * class holds the listeners and the surface, and turns the events native code posts
 * (postEventFromNative) into listener calls on the thread that made the player (the main thread
 * when that thread has no looper).
 */
@Keep
public class PIMediaPlayer implements IMediaPlayer {
    /**
     * Event codes that handleMessage switches on. They must equal the what values native code
     * posts, and any other code is only logged.
     */
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_SET_VIDEO_SAR = 10001;
    private static final int MEDIA_TIMED_TEXT = 99;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    private static final int MEDIA_INFO2 = 300;

    /**
     * Accessed from native code, like the two callback fields below, so their names and types must
     * stay as they are. getNativePIMediaPlayer returns this value.
     */
    @AccessedByNative
    private long mNativeMediaPlayer;
    /**
     * Set only through setRemoteAudioCallback, which gives native code just a boolean, so native
     * code reaches the object through this field.
     */
    @AccessedByNative
    private RemoteAudioCallbackImpl mRemoteAudioCallback;
    @AccessedByNative
    private HijkVideoCallback mRemoteVideoCallback;

    /**
     * Built in the constructor before native_setup runs, so it already exists when
     * postEventFromNative first uses it.
     */
    private final EventHandler mEventHandler;
    /**
     * Set only by setDisplay and cleared by setSurface and release. Keep-screen-on is applied only
     * while this is non-null.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * The wanted keep-screen-on state. It is remembered even with no holder and applied when
     * setDisplay or start next runs.
     */
    private boolean mScreenOnWhilePlaying;
    /**
     * Cached from native size and aspect events and read by the getVideo* methods. Each stays 0
     * until its first event arrives.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;

    /**
     * One slot per event kind. Null means the event is dropped, and release sets all of them back
     * to null.
     */
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnInfo2Listener mOnInfo2Listener;
    private OnTimedTextListener mOnTimedTextListener;

    /**
     * Passes 0 for both streamId and psdemux.
     */
    public PIMediaPlayer() {
        this(0, 0);
    }

    /** A player of one stream (streamId) of an already opened pzsp demuxer. */
    public PIMediaPlayer(int streamId, long psdemux) {
        // The handler is bound to this looper for the player's lifetime, so every listener call
        // happens on that one thread.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        mEventHandler = new EventHandler(this, looper);
        // A weak reference, so native code holding it does not keep the player alive. Once the
        // player is collected, postEventFromNative drops its events.
        native_setup(new WeakReference<>(this), streamId, psdemux);
    }

    // ---- static, global ----

    public static native void native_profileBegin(String libName);

    public static native void native_setLogLevel(int level);

    public static native int flvtomp4cuttail(String inputPath, String outputPath, double cutTime);

    /** Global player setup, with the log directory. */
    public static native void psglobal_init(String logDir);

    public static native void psglobal_pdpinit(int flag);

    /** Starts connecting to a stream ahead of playing it. */
    public static native void psglobal_preload(String url);

    /** Registers the pzb data (stream node info) of a url. */
    public static native void psglobal_pzbcinfo(String url, String pzbData);

    /** The network changed: reconnect what needs it. */
    public static native void psglobal_refresh();

    // ---- listeners ----

    public void setOnPreparedListener(OnPreparedListener listener) {
        // Replaces any earlier listener, and passing null stops these callbacks. The other setters
        // below work the same way.
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnInfo2Listener(OnInfo2Listener listener) {
        mOnInfo2Listener = listener;
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        mOnTimedTextListener = listener;
    }

    // ---- data source, surface ----

    public void setDataSource(String path) throws IOException {
        // With no headers, keys and values both go to native code as null.
        _setDataSource(path, null, null);
    }

    /** A file uri (or one without scheme) is opened as a path; other uris with the headers given. */
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme) || "file".equalsIgnoreCase(scheme)) {
            setDataSource(uri.getPath());
            return;
        }
        // Any other scheme passes the whole uri string. Headers are flattened into two parallel
        // arrays in which values[i] belongs to keys[i], and both are null when headers is null.
        String[] keys = null;
        String[] values = null;
        if (headers != null) {
            keys = headers.keySet().toArray(new String[0]);
            values = new String[keys.length];
            for (int i = 0; i < keys.length; i++) values[i] = headers.get(keys[i]);
        }
        _setDataSource(uri.toString(), keys, values);
    }

    public void setDataSource(IMediaDataSource dataSource) {
        _setDataSourceCallback(dataSource);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // A null holder detaches the video surface.
        mSurfaceHolder = holder;
        _setVideoSurface(holder != null ? holder.getSurface() : null);
        // Applies the current keep-screen-on flag to the new holder.
        updateSurfaceScreenOn();
    }

    @Override
    public void setSurface(Surface surface) {
        // Dropping the holder stops later keep-screen-on changes from reaching a holder that no
        // longer shows the video.
        mSurfaceHolder = null;
        _setVideoSurface(surface);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Only a change is applied to the holder.
        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying);
    }

    // ---- playback ----

    public native void prepareAsync();

    public void start() {
        // Re-applies keep-screen-on before native playback starts, in case the holder was set
        // after the flag.
        updateSurfaceScreenOn();
        _start();
    }

    public void pause() {
        _pause();
    }

    public void stop() {
        _stop();
    }

    public void release() {
        // The holder goes first, then the native side is released, then queued events are removed,
        // so no event posted before or during the release reaches a listener afterwards.
        mSurfaceHolder = null;
        _release();
        mEventHandler.removeCallbacksAndMessages(null);
        // Clearing the listeners makes any later event a no-op and lets go of the objects they
        // hold.
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnInfo2Listener = null;
        mOnTimedTextListener = null;
    }

    public native boolean isPlaying();

    public native void seekTo(long msec);

    public native long getCurrentPosition();

    public native long getDuration();

    public native void setLooping(boolean looping);

    public native void setVolume(float leftVolume, float rightVolume);

    public native void setSpeed(float speed);

    public native float getSpeed();

    public native void setAudioStreamType(int streamType);

    @Override
    public int getVideoWidth() {
        // A cached value from the last size event, not a native query.
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getVideoSarNum() {
        // The sample aspect numerator and denominator come from MEDIA_SET_VIDEO_SAR events and are
        // 0 until the first one.
        return mVideoSarNum;
    }

    @Override
    public int getVideoSarDen() {
        return mVideoSarDen;
    }

    public long getNativePIMediaPlayer() {
        // Reads mNativeMediaPlayer as native code left it. The field starts at 0.
        return mNativeMediaPlayer;
    }

    // ---- options, features ----

    /** Categories: 1 format, 2 codec, 3 sws, 4 player, 5 swr, 6 psp. */
    public void setOption(int category, String name, String value) {
        // category picks one of the groups listed above, and the value is passed as a string.
        _setOptionString(category, name, value);
    }

    public void setOption(int category, String name, long value) {
        // Takes the same categories as the string overload, with a numeric value.
        _setOptionLong(category, name, value);
    }

    public void setFeature(PIFeatures feature, boolean enable) {
        // Native code receives only the feature's int id from val().
        _setFeature(feature.val(), enable);
    }

    // ---- tracks ----

    public ITrackInfo[] getTrackInfo() {
        // A null from native code gives null. Otherwise there is one ITrackInfo per entry, in
        // native order.
        int[] types = _getTrackTypes();
        if (types == null) return null;
        ITrackInfo[] tracks = new ITrackInfo[types.length];
        for (int i = 0; i < types.length; i++) {
            // Copied into a final local so each lambda captures its own type. For types {1, 2} the
            // result is a video track followed by an audio track.
            final int type = types[i];
            tracks[i] = () -> type;
        }
        return tracks;
    }

    public native void selectTrack(int track);

    public native void deselectTrack(int track);

    public native int getSelectedTrack(int trackType);

    // ---- remote audio and video ----

    public void setRemoteAudioCallback(RemoteAudioCallbackImpl callback) {
        // The field is set before native code is told, so the object is in place when the callback
        // turns on. Null turns it off.
        mRemoteAudioCallback = callback;
        _setRemoteAudioCallback(callback != null);
    }

    public void setRemoteVideoCallback(HijkVideoCallback callback) {
        // Works like setRemoteAudioCallback, for video frames.
        mRemoteVideoCallback = callback;
        _setRemoteVideoCallback(callback != null);
    }

    // ---- pzsp stream controls ----

    public native void psInitMode(int mode, String data);

    public native void psInitXhard(int xhard);

    public native int psSetMode(int mode, String data);

    public native int psUpdatePzbInfo(int params, String key, String value);

    public native void psAudioMute(int mute);

    public native void psForceAudioOpenWithParameters(boolean enable, int sampleRate, int channels);

    public native void psSwitchBitrateCallback(boolean enable);

    /** Reports speaker volumes (info2 110005) every msInterval ms above the threshold. */
    public native void psSwitchVolumeChangeCallback(boolean enable, short msInterval, float threshold);

    public native int psStreamCtrl(int ctrlCmd);

    public native int psGetMpathUsage(int[] mpathIdArray, long[] mpathUsageArray, String[] mpathNameArray);

    public native int psGetOpenTimeInfo(int[] timeArray);

    public native int psGetOpenErrorCode(int[] errorArray);

    public native int psReconnect(int type);

    public native long psGetTimeStamp();

    public native int psRecordAudioData(boolean enable, String path);

    public native int forceReconnect();

    public native int retryNoWait();

    public native long getExtraTS();

    public native int getPzvtDelay();

    public native int getAdaptive();

    public native long getPsdemux();

    public native int getStreamState();

    public native int getStreamCameraFacing();

    public native String getNodeIp();

    public native void setBackground(int background);

    public native int setMasterSlaveState(int masterSlave);

    public native int userString(String msg);

    public native int userData(byte[] data);

    public native int getArrcTarget();

    public native int setArrcTargets(int recvMin, int[] targets);

    public native int updateParam(int id, String value);

    public native String getNstestCaps();

    public native int setNstestRules(String rulesJson);

    public native int usEnablePlay(int stateEnabled);

    public native int usFixDelay(int fixDelay, int onceLimit);

    public native String usReportPlayState();

    // ---- views, audios, bitrates of a multi-view stream ----

    public native int getViewNumber();

    public native String getViewName(int item);

    public native String getCurrentViewName();

    public native void setView(String view);

    public native int setView2(String view);

    public native int getAudioNumber();

    public native String getAudioName(int item);

    public native String getCurrentAudioName();

    public native void setAudio(String audio);

    public native int getBitrateNumber();

    public native String getBitrateName(int item);

    public native String getCurrentBitrateName();

    public native void setBitrate(String bitrate);

    // ---- recording ----

    public native int record(int type, String filePath, int duration, long beginTime, int mode);

    public native int setMaxDurationTargetDuration(long maxDuration, long targetDuration, String mp4RecordPath);

    // ---- cocos game channel ----

    public native String popCocosFrame();

    public native long getPSPlayerTAG();

    public native int setPSCocosRemoteCtrlBuffer(long bufferAddress, long sizeAddress);

    public native void resetCocosReceiver();

    // ---- native ----

    private native void native_setup(Object weakThis, int streamId, long psdemux);

    /**
     * keys and values are parallel arrays, or both are null.
     */
    private native void _setDataSource(String path, String[] keys, String[] values) throws IOException;

    private native void _setDataSourceCallback(IMediaDataSource dataSource);

    private native void _setVideoSurface(Surface surface);

    private native void _start();

    private native void _pause();

    private native void _stop();

    private native void _release();

    private native void _setOptionString(int category, String name, String value);

    private native void _setOptionLong(int category, String name, long value);

    private native void _setFeature(int featureId, boolean enable);

    private native int[] _getTrackTypes();

    private native void _setRemoteAudioCallback(boolean enable);

    private native void _setRemoteVideoCallback(boolean enable);

    /** Called by native code with the WeakReference given to native_setup. */
    @CalledByNative
    @SuppressWarnings("unchecked")
    private static void postEventFromNative(Object weakThis, int what, int arg1, int arg2, Object obj) {
        // A cleared reference means the player is gone, so the event is dropped.
        PIMediaPlayer mp = ((WeakReference<PIMediaPlayer>) weakThis).get();
        if (mp == null) return;
        // The Message keeps what, arg1, arg2 and obj as native code gave them and moves them onto
        // the looper chosen in the constructor.
        mp.mEventHandler.sendMessage(mp.mEventHandler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Static and holding only a weak reference, so messages still queued do not keep a released
     * player from being collected.
     */
    private static class EventHandler extends Handler {
        private final WeakReference<PIMediaPlayer> mWeakPlayer;

        EventHandler(PIMediaPlayer mp, Looper looper) {
            super(looper);
            mWeakPlayer = new WeakReference<>(mp);
        }

        @Override
        public void handleMessage(Message msg) {
            PIMediaPlayer mp = mWeakPlayer.get();
            // The player was collected after the message was queued.
            if (mp == null) return;
            switch (msg.what) {
                case MEDIA_PREPARED:
                    if (mp.mOnPreparedListener != null) mp.mOnPreparedListener.onPrepared(mp);
                    break;
                case MEDIA_PLAYBACK_COMPLETE:
                    if (mp.mOnCompletionListener != null) mp.mOnCompletionListener.onCompletion(mp);
                    break;
                case MEDIA_BUFFERING_UPDATE:
                    if (mp.mOnBufferingUpdateListener != null) mp.mOnBufferingUpdateListener.onBufferingUpdate(mp, msg.arg1);
                    break;
                case MEDIA_SEEK_COMPLETE:
                    if (mp.mOnSeekCompleteListener != null) mp.mOnSeekCompleteListener.onSeekComplete(mp);
                    break;
                case MEDIA_SET_VIDEO_SIZE:
                    // Size and aspect arrive as separate events. Each stores its own pair and then
                    // reports all four values, so a size of 1280x720 that arrives before any
                    // aspect event is reported as 1280, 720, 0, 0.
                    mp.mVideoWidth = msg.arg1;
                    mp.mVideoHeight = msg.arg2;
                    notifySize(mp);
                    break;
                case MEDIA_SET_VIDEO_SAR:
                    mp.mVideoSarNum = msg.arg1;
                    mp.mVideoSarDen = msg.arg2;
                    notifySize(mp);
                    break;
                case MEDIA_TIMED_TEXT:
                    // A null obj reaches the listener as a null PITimedText. Otherwise obj must be
                    // a String.
                    if (mp.mOnTimedTextListener != null) {
                        mp.mOnTimedTextListener.onTimedText(mp, msg.obj == null ? null : new PITimedText((String) msg.obj));
                    }
                    break;
                case MEDIA_ERROR:
                    // Logged whether or not an error listener exists.
                    PILog.E("PIMediaPlayer error " + msg.arg1 + ", " + msg.arg2);
                    // When no error listener is set, or it returns false, the completion listener
                    // runs instead, so an error the app does not handle still ends as
                    // onCompletion.
                    boolean handled = mp.mOnErrorListener != null && mp.mOnErrorListener.onError(mp, msg.arg1, msg.arg2);
                    if (!handled && mp.mOnCompletionListener != null) mp.mOnCompletionListener.onCompletion(mp);
                    break;
                case MEDIA_INFO:
                    // The boolean that onInfo returns is not used here.
                    if (mp.mOnInfoListener != null) mp.mOnInfoListener.onInfo(mp, msg.arg1, msg.arg2);
                    break;
                case MEDIA_INFO2:
                    // arg1 carries the info type; the two values ride in obj as {int, int, object}
                    if (mp.mOnInfo2Listener != null && msg.obj instanceof Object[]) {
                        Object[] values = (Object[]) msg.obj;
                        // values[0] and values[1] are cast to Integer and unboxed, so each must be
                        // a non-null Integer, and the array needs at least three entries. The
                        // result of onInfo is not used.
                        mp.mOnInfo2Listener.onInfo(msg.arg1, (Integer) values[0], (Integer) values[1], values[2]);
                    }
                    break;
                default:
                    // Unknown codes reach no listener.
                    PILog.W("PIMediaPlayer unknown event " + msg.what);
                    break;
            }
        }

        /**
         * Reads the four cached fields at call time, so width, height and aspect are always
         * reported together at their latest values.
         */
        private static void notifySize(PIMediaPlayer mp) {
            if (mp.mOnVideoSizeChangedListener != null) {
                mp.mOnVideoSizeChangedListener.onVideoSizeChanged(mp, mp.mVideoWidth, mp.mVideoHeight,
                        mp.mVideoSarNum, mp.mVideoSarDen);
            }
        }
    }
}
