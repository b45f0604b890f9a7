/*
 * A FrameLayout that owns one PIMediaPlayer, a replaceable render view and a subtitle TextView,
 * and exposes them through MediaController.MediaPlayerControl plus many pass-through stream calls.
 * setVideoURI and resume hand work to a private "open-video" HandlerThread, where openVideo
 * configures the player through createPlayer, attaches the listener fields, sets the data source
 * and calls prepareAsync; render views are built on the main thread and report their surfaces back
 * through mSHCallback. Playback follows two state fields: mCurrentState is what the player has
 * reached and mTargetState is what the caller asked for, and the prepared and surface callbacks
 * call start() once both allow it. Settings given while no player exists (options, volume, mute,
 * callbacks, ps mode) are kept in fields and applied to each new player, and most pass-through
 * calls return a fixed fallback such as -1, 0 or null when there is no player or it is not yet
 * prepared.
 */
package net.ixnefen.videoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AlertDialog;

import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.utils.ThreadedCallbacks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.ixnefen.player.IMediaPlayer;
import net.ixnefen.player.PIFeatures;
import net.ixnefen.player.PILog;
import net.ixnefen.player.PIMediaPlayer;
import net.ixnefen.player.PIMpGroup;
import net.ixnefen.player.PIOptions;
import net.ixnefen.player.PITimedText;
import net.ixnefen.player.game.cocos.CocosReceiveInterface;
import net.ixnefen.player.misc.HijkAudioCallback;
import net.ixnefen.player.misc.HijkVideoCallback;
import net.ixnefen.player.misc.ITrackInfo;
import net.ixnefen.player.misc.RemoteAudioCallbackImpl;

public class PIVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

  /**
   * Render types read by setRender; only the texture render view supports flipping and
   * getScreenShot.
   */
  public static final int RENDER_NONE = 0;
  public static final int RENDER_SURFACE_VIEW = 1;
  public static final int RENDER_TEXTURE_VIEW = 2;

  /**
   * Fanned out through mIjkVideoViewListener; rendering, buffering start and end events come from
   * mInfoListener, onBufferingUpdate from mBufferingUpdateListener, onPlayerCompleted from
   * mCompletionListener and onClosed from stopPlayback, and all are called directly from those
   * paths without posting to mHandler.
   */
  @Keep
  public interface PIVideoViewListener {

    void onVideoRenderingStart();

    void onAudioRenderingStart();

    void onPlayerCompleted();

    void onBufferingStart();

    void onBufferingEnd();

    void onBufferingUpdate(int percent);

    void onClosed();
  }

  private String TAG = "IjkVideoView";
  // settable by the client
  private Uri mUri;
  private Map<String, String> mHeaders;

  /**
   * mSetView2Flag is 1 from setView2 until the next video rendering start, error, or info2 event
   * 100003; while it is 1, the first rendering start or error is reported once as info event
   * 100003 with 0 or -1.
   */
  private String lastSetView2Name = null;
  private int mSetView2Flag = 0;

  /**
   * A non-empty value is passed to the player as format option "host" on the next openVideo.
   */
  private String mHttpHost = "";

  /**
   * Aspect mode index from 0 to 6 given to every render view; toggleAspectRatio cycles it, and
   * mode 6 also pins the render view to the top in setRenderView. mAttrRender is the render type
   * initRenders builds.
   */
  private int mAttrAspect = 0;
  private int mAttrRender = RENDER_TEXTURE_VIEW;
  // all possible internal states
  private static final int STATE_ERROR = -1;
  private static final int STATE_IDLE = 0;
  private static final int STATE_PREPARING = 1;
  private static final int STATE_PREPARED = 2;
  private static final int STATE_PLAYING = 3;
  private static final int STATE_PAUSED = 4;
  private static final int STATE_PLAYBACK_COMPLETED = 5;
  /**
   * mCurrentState is what the player has reached; mTargetState is what the caller asked for, so a
   * start() before preparation is carried out later by onPrepared or onSurfaceChanged.
   */
  private int mCurrentState = STATE_IDLE;
  private int mTargetState = STATE_IDLE;

  /**
   * Holder from the current render view's onSurfaceCreated, null before that and after
   * onSurfaceDestroyed; openVideo binds whatever is here, and a null holder makes the player drop
   * its surface.
   */
  private IRenderView.ISurfaceHolder mSurfaceHolder = null;
  private PIMediaPlayer mMediaPlayer = null;
  /**
   * Last reported video size and sample aspect ratio, replayed onto any render view that
   * setRenderView installs later.
   */
  private int mVideoWidth;
  private int mVideoHeight;
  private int mVideoSarNum;
  private int mVideoSarDen;
  /**
   * Set from info event 10001 and replayed by setRenderView, so a render view created after the
   * event still gets the rotation.
   */
  private int mVideoRotationDegree;
  private int mSurfaceWidth;
  private int mSurfaceHeight;
  private IMediaController mMediaController;

  private IMediaPlayer.OnCompletionListener mOnCompletionListener;
  private IMediaPlayer.OnPreparedListener mOnPreparedListener;
  /**
   * Reset to 0 in openVideo; getBufferPercentage reports it only while a player exists.
   */
  private int mCurrentBufferPercentage;
  private IMediaPlayer.OnErrorListener mOnErrorListener;
  private IMediaPlayer.OnInfoListener mOnInfoListener;
  /**
   * Zero means no pending seek, so a seek to position 0 requested before preparation is not
   * replayed.
   */
  private int mSeekWhenPrepared; // recording the seek position while preparing
  /**
   * No code in this class changes these, so canPause and both seek checks always report true.
   */
  private boolean mCanPause = true;
  private boolean mCanSeekBack = true;
  private boolean mCanSeekForward = true;

  /**
   * Accepted only while mCurrentState is IDLE and applied in createPlayer after the default
   * options, so its values can override them.
   */
  private PIOptions mPIOptions;

  /**
   * Mirror flags pushed to TextureRenderView only; with mAutoFlip the horizontal mirror follows
   * the stream's camera facing, set from setFeatureFlag and info2 event 110010, and flipDisplay
   * turns auto mode off.
   */
  private boolean mFlipHorizontal = false;
  private boolean mFlipVertical = false;
  private boolean mAutoFlip = false;

  private boolean reconnetFlag = false;
  private boolean reconnetPerssionFlag = false;
  // pzsp info
  private int _ps_mode = 0;
  private String _ps_data = "";
  private int _ps_xhard = 0;
  private int _ps_mute = 0;

  private int _stream_id = 0;
  private long _psdemux = 0;
  private float _volume = 1.f;
  /** Subtitle rendering widget overlaid on top of the video. */
  private TextView subtitleDisplay;
  private boolean renderingStarted = false;
  private boolean audioRenderingStarted = false;
  /**
   * Values given while no player existed; createPlayer applies mNSRules when non-null and
   * mUSEnableState when 0 or more, so -1 means unset.
   */
  private String mNSRules = null;
  private int mUSEnableState = -1;

  /**
   * Render view replaced by setRenderView and still attached; clearOldRenderView removes it 150 ms
   * after the next video rendering start.
   */
  private View mOldRenderUIView = null;

  /**
   * Pending scheduled screenshots keyed by task id; an id missing at fire time means the task was
   * cancelled.
   */
  private final SparseArray<PIScheduledScreenshotTask> mScheduledScreenshotTasks =
      new SparseArray<>();

  /** Main-thread handler for UI updates. */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  /** user listeners. */
  private final CompositePIVideoViewListener mIjkVideoViewListener =
      new CompositePIVideoViewListener();

  /**
   * Receive every info and info2 event before the built-in handling in mInfoListener and
   * mInfo2Listener.
   */
  private final CompositeInfoListener mCompositeInfoListener = new CompositeInfoListener();
  private final CompositeInfo2Listener mCompositeInfo2Listener = new CompositeInfo2Listener();

  /**
   * Wall-clock marks taken around prepareAsync/onPrepared and seekTo/onSeekComplete.
   */
  private long mPrepareStartTime = 0;
  private long mPrepareEndTime = 0;
  private long mSeekStartTime = 0;
  private long mSeekEndTime = 0;

  private Context mAppContext;

  /**
   * Current render view; the surface callbacks compare each holder's view against it to drop
   * events from replaced views.
   */
  private IRenderView mRenderView;
  private CocosReceiveInterface mCocosReceiveInterface;
  private int mRenderMode;
  private String mRenderModeParam;

  private HijkAudioCallback mAudioCallback;
  private HijkVideoCallback mVideoCallback;

  /**
   * Forced audio-open parameters from psForceAudioOpenWithParameters, passed to the player in
   * openVideo only when _force_flag is true.
   */
  private boolean _force_flag;
  private int _sample_rate;
  private int _channels;

  /**
   * Screen rectangle set by setDisplayArea on API 18 and lower; draw clips every frame of this
   * layout to it.
   */
  private Rect mClipBounds;

  /**
   * Reads the size from the player rather than the callback arguments and posts the render-view
   * update to the main looper; a 0 width or height is ignored, so the render view keeps its last
   * size.
   */
  IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener =
      new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(
            IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
          mVideoWidth = mp.getVideoWidth();
          mVideoHeight = mp.getVideoHeight();
          mVideoSarNum = mp.getVideoSarNum();
          mVideoSarDen = mp.getVideoSarDen();
          if (mVideoWidth != 0 && mVideoHeight != 0) {
            mHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    if (mRenderView != null) {
                      mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
                      mRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                    }
                    requestLayout();
                  }
                });
          }
        }
      };

  /**
   * Marks the player PREPARED, then replays a pending seek and starts playback if start() was
   * already requested; the user's OnPreparedListener is posted to the main looper, while the seek
   * and start run on the calling thread.
   */
  IMediaPlayer.OnPreparedListener mPreparedListener =
      new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
          mPrepareEndTime = System.currentTimeMillis();
          mCurrentState = STATE_PREPARED;

          if (mOnPreparedListener != null) {
            mHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    mOnPreparedListener.onPrepared(mMediaPlayer);
                  }
                });
          }
          if (mMediaController != null) {
            mMediaController.setEnabled(true);
          }
          mVideoWidth = mp.getVideoWidth();
          mVideoHeight = mp.getVideoHeight();

          // mSeekWhenPrepared may be changed after seekTo()
          int seekToPosition = mSeekWhenPrepared;
          // State is PREPARED now, so seekTo takes its playback branch and clears
          // mSeekWhenPrepared.
          if (seekToPosition != 0) {
            seekTo(seekToPosition);
          }
          // With a known size and a render view, the size is pushed to the view on the main thread
          // before deciding whether to start.
          if (mVideoWidth != 0 && mVideoHeight != 0) {
            if (mRenderView != null) {
              mHandler.post(
                  new Runnable() {
                    @Override
                    public void run() {
                      if (mRenderView != null) {
                        mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
                        mRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                      }
                    }
                  });

              // start() was called before preparation finished; mTargetState carried that request
              // here.
              if (mTargetState == STATE_PLAYING) {
                start();
                if (mMediaController != null) {
                  mMediaController.show();
                }
              } else if (!isPlaying()
                  && (seekToPosition != 0 || getCurrentPosition() > 0)) {
                if (mMediaController != null) {
                  // Show the media controls when we're paused into a video
                  // and make them stick.
                  mMediaController.show(0);
                }
              }
            }
          } else {
            // We don't know the video size yet, but should start anyway.
            // The video size might be reported to us later.
            if (mTargetState == STATE_PLAYING) {
              start();
            }
          }
        }
      };
  /**
   * Notifies the composite listeners, then sets both states to PLAYBACK_COMPLETED so a later
   * onSurfaceChanged will not restart playback; unlike onPrepared, the user's completion listener
   * is called directly rather than posted.
   */
  private IMediaPlayer.OnCompletionListener mCompletionListener =
      new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
          mIjkVideoViewListener.onPlayerCompleted();

          mCurrentState = STATE_PLAYBACK_COMPLETED;
          mTargetState = STATE_PLAYBACK_COMPLETED;
          if (mMediaController != null) {
            mHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    mMediaController.hide();
                  }
                });
          }
          if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mMediaPlayer);
          }
        }
      };
  /**
   * Forwards every info event to the single user listener and the composite listeners, then acts
   * on a few codes named in the logs; it returns true for every code.
   */
  private IMediaPlayer.OnInfoListener mInfoListener =
      new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
          if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(mp, arg1, arg2);
          }
          mCompositeInfoListener.onInfo(mp, arg1, arg2);
          switch (arg1) {
            case 700:
              Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
              break;
            // First video frame: resolves a pending setView2 report with 0, notifies listeners and
            // schedules removal of the previous render view.
            case 3:
              PSLog.s("", this + "IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START");
              Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
              checkAndSendMessage_PZSP_MSG_VIEW_SWITCHED(0);
              renderingStarted = true;
              mIjkVideoViewListener.onVideoRenderingStart();
              reconnetPerssionFlag = true;
              clearOldRenderView();
              break;
            case 10002:
              Log.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
              audioRenderingStarted = true;
              mIjkVideoViewListener.onAudioRenderingStart();
              break;
            case 701:
              Log.d(TAG, "MEDIA_INFO_BUFFERING_START:");
              mIjkVideoViewListener.onBufferingStart();
              break;
            case 702:
              Log.d(TAG, "MEDIA_INFO_BUFFERING_END:");
              mIjkVideoViewListener.onBufferingEnd();
              break;
            case 703:
              Log.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + arg2);
              break;
            case 800:
              Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
              break;
            case 801:
              Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
              break;
            case 802:
              Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
              break;
            case 902:
              Log.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
              break;
            // Stored so setRenderView can apply the rotation to a render view created later.
            case 10001:
              mVideoRotationDegree = arg2;
              Log.d(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + arg2);
              if (mRenderView != null) mRenderView.setVideoRotation(arg2);
              break;
            case 901:
              Log.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
              break;
          }
          return true;
        }
      };

  /**
   * Feeds the composite info2 listeners, then handles two types: 100003 clears the setView2 flag
   * so no further switch report is sent, and 110010 drives auto flip.
   */
  private IMediaPlayer.OnInfo2Listener mInfo2Listener =
      new IMediaPlayer.OnInfo2Listener() {
        @Override
        public boolean onInfo(int type, int arg0, int arg1, Object arg2) {
          mCompositeInfo2Listener.onInfo(type, arg0, arg1, arg2);
          switch (type) {
            case 100003:
              mSetView2Flag = 0;
              break;
            case 110010:
              // camera facing of the stream changed
              if (mAutoFlip) {
                // An arg0 of 1 turns the horizontal mirror on and any other value turns it off;
                // the vertical flip is always cleared in auto mode.
                mFlipHorizontal = arg0 == 1;
                mFlipVertical = false;
                if (mRenderView instanceof TextureRenderView)
                  ((TextureRenderView) mRenderView).setFlipDisplay(mFlipVertical, mFlipHorizontal);
              }
              PILog.pI(
                  String.format(
                      Locale.US,
                      "%s, autoflip %b, fh %b fv %b, mRenderview %s",
                      "onInfo",
                      mAutoFlip,
                      mFlipHorizontal,
                      mFlipVertical,
                      String.valueOf(mRenderView)));
              break;
          }
          return true;
        }
      };

  /**
   * Reports a pending setView2 as -1 and puts both states in ERROR, which makes isInPlaybackState
   * false; the user listener is called, and the result is true whatever it returns.
   */
  private IMediaPlayer.OnErrorListener mErrorListener =
      new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
          checkAndSendMessage_PZSP_MSG_VIEW_SWITCHED(-1);

          Log.d(TAG, "Error: " + framework_err + "," + impl_err);
          mCurrentState = STATE_ERROR;
          mTargetState = STATE_ERROR;

          if (mOnErrorListener != null) {
            if (mOnErrorListener.onError(mMediaPlayer, framework_err, impl_err)) {
              return true;
            }
          }
          return true;
        }
      };

  /**
   * Keeps the latest percentage for getBufferPercentage and passes it to the view listeners.
   */
  private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
      new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
          mCurrentBufferPercentage = percent;

          mIjkVideoViewListener.onBufferingUpdate(percent);
        }
      };

  private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener =
      new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
          mSeekEndTime = System.currentTimeMillis();
        }
      };

  /**
   * A null text leaves the last subtitle on screen.
   */
  private IMediaPlayer.OnTimedTextListener mOnTimedTextListener =
      new IMediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(IMediaPlayer mp, PITimedText text) {
          if (text != null) {
            subtitleDisplay.setText(text.getText());
          }
        }
      };

  /**
   * Surface callbacks from the current render view; each method first drops events whose holder
   * belongs to a render view that has since been replaced.
   */
  IRenderView.IRenderCallback mSHCallback =
      new IRenderView.IRenderCallback() {
        // Starts playback only when the caller wants playing and the size is acceptable: with
        // shouldWaitForResize true and a 1280x720 video, a 1280x720 surface starts, while a
        // 640x360 surface waits for a later change; a pending seek is issued first.
        @Override
        public void onSurfaceChanged(
            @NonNull IRenderView.ISurfaceHolder holder, int format, int w, int h) {
          if (holder.getRenderView() != mRenderView) {
            Log.e(TAG, "onSurfaceChanged: unmatched render callback\n");
            return;
          }

          mSurfaceWidth = w;
          mSurfaceHeight = h;
          boolean isValidState = (mTargetState == STATE_PLAYING);
          boolean hasValidSize = !mRenderView.shouldWaitForResize() || (mVideoWidth == w && mVideoHeight == h);
          synchronized (PIVideoView.this) {
            if (mMediaPlayer != null && isValidState && hasValidSize) {
              if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
              }
              start();
            }
          }
        }

        // With a player, the new surface is bound right away; without one, openVideo is posted to
        // the open-video thread, where mOpenVideoStarted stops a second run for the same player.
        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
          PILog.I("View onSurfaceCreated:mp" + mMediaPlayer);
          if (holder.getRenderView() != mRenderView) {
            Log.e(TAG, "onSurfaceCreated: unmatched render callback\n");
            return;
          }

          mSurfaceHolder = holder;
          synchronized (PIVideoView.this) {
            if (mMediaPlayer != null) {
              bindSurfaceHolder(mMediaPlayer, holder);
            } else {
              // 要保证只调用一次
              mOpenVideoHandler.post(
                  new Runnable() {
                    @Override
                    public void run() {
                      PILog.I("call openVideo onSurfaceCreated this=" + PIVideoView.this);
                      Log.d("ijk", "call openVideo onSurfaceCreated this=" + PIVideoView.this);
                      openVideo();
                    }
                  });
            }
          }
        }

        // Only detaches the display; the player keeps its state, and the next onSurfaceCreated
        // binds a new holder.
        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {

          if (holder.getRenderView() != mRenderView) {
            Log.e(TAG, "onSurfaceDestroyed: unmatched render callback\n");
            return;
          }

          // after we return from this we can't use the surface any more
          mSurfaceHolder = null;
          releaseWithoutStop();
        }
      };

  /**
   * mOpenVideoHandler runs openVideo and the screenshot polls off the main thread;
   * mOpenVideoStarted makes openVideo do nothing until release() clears it; mInitRender stops
   * openVideo from requesting a render view when one was already built.
   */
  private HandlerThread mHandlerThread;
  private Handler mOpenVideoHandler;
  private boolean mOpenVideoStarted;
  private boolean mInitRender = false;

  /**
   * Every constructor goes through initVideoView, so every instance starts its own open-video
   * thread, which only stopPlayback quits.
   */
  public PIVideoView(Context context) {
    super(context);
    initVideoView(context);
  }

  public PIVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initVideoView(context);
  }

  public PIVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initVideoView(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public PIVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initVideoView(context);
  }

  public void addPIVideoViewListener(PIVideoViewListener listener) {
    mIjkVideoViewListener.register(listener);
  }

  public void removePIVideoViewListener(PIVideoViewListener listener) {
    mIjkVideoViewListener.unregister(listener);
  }

  @Deprecated
  public void addInfoListener(IMediaPlayer.OnInfoListener listener) {
    mCompositeInfoListener.register(listener);
  }

  public void removeInfoLintener(IMediaPlayer.OnInfoListener listener) {
    mCompositeInfoListener.unregister(listener);
  }

  public void addInfo2Listener(IMediaPlayer.OnInfo2Listener listener) {
    mCompositeInfo2Listener.register(listener);
  }

  public void removeInfo2Listener(IMediaPlayer.OnInfo2Listener listener) {
    mCompositeInfo2Listener.unregister(listener);
  }

  /**
   * Each setParams overload sets the render type and builds a new render view at once through
   * initRenders, so it must run on the UI thread like setRender.
   */
  public void setParams() {
    mAttrRender = RENDER_TEXTURE_VIEW;
    initRenders();
  }

  /**
   * Ignored with a log once a player has left IDLE; after release the state is IDLE again, so
   * options can be replaced before the next opening.
   */
  public void setPIOptions(PIOptions options) {
    if (mCurrentState == STATE_IDLE) {
      mPIOptions = options;
    } else {
      PILog.E("IjkVideoView setPIOptions after STATE_IDLE");
    }
  }

  public void setParams(int aspectRatio) {
    mAttrAspect = aspectRatio;
    mAttrRender = RENDER_TEXTURE_VIEW;
    initRenders();
  }

  public void setParams(int aspectRatio, boolean isTextureView) {
    mAttrAspect = aspectRatio;
    mAttrRender = isTextureView ? RENDER_TEXTURE_VIEW : RENDER_SURFACE_VIEW;
    initRenders();
  }

  /**
   * Starts the open-video thread, resets size and state, and adds the bottom-aligned subtitle
   * TextView at 24 scaled pixels; render views added later at child index 0 sit behind it.
   */
  private void initVideoView(Context context) {
    // older platforms clip the display area in draw(), which needs drawing enabled
    if (Build.VERSION.SDK_INT <= 18) {
      setWillNotDraw(false);
    }
    mHandlerThread = new HandlerThread("open-video");
    mHandlerThread.start();
    mOpenVideoHandler = new Handler(mHandlerThread.getLooper());
    mAppContext = context.getApplicationContext();
    mVideoWidth = 0;
    mVideoHeight = 0;
    requestFocus();
    mCurrentState = STATE_IDLE;
    mTargetState = STATE_IDLE;

    subtitleDisplay = new TextView(context);
    subtitleDisplay.setTextSize(24);
    subtitleDisplay.setGravity(Gravity.CENTER);
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM);
    addView(subtitleDisplay, layoutParams);
  }

  public void setPsdemux(int stream_id, long demux) {
    _stream_id = stream_id;
    _psdemux = demux;
  }

  /** Sets the playback speed; returns -1 when there is no player. */
  public synchronized int setPlaybackSpeed(float speed) {
    if (mMediaPlayer instanceof PIMediaPlayer) {
      mMediaPlayer.setSpeed(speed);
      return 0;
    } else {
      return -1;
    }
  }

  @Nullable
  public PIMediaPlayer getMediaPlayer() {
    return mMediaPlayer;
  }

  /**
   * Returns -1 without a player, otherwise the player's own result.
   */
  public synchronized int record(int type, String filePath, int duration, long beginTime, int mode) {
    return mMediaPlayer == null
        ? -1
        : mMediaPlayer.record(type, filePath, duration, beginTime, mode);
  }

  // 调用静态方法
  @Deprecated
  public synchronized int flvtomp4cuttail(String inputPath, String outputPath, double cutTime) {
    return PIMediaPlayer.flvtomp4cuttail(inputPath, outputPath, cutTime);
  }

  /** 给mp4设置每个分支的最大时长和片段时长 */
  public synchronized int setMaxDurationTargetDuration(
      long maxDuration, long targetDuration, String mp4RecordPath) {
    return mMediaPlayer != null
        ? mMediaPlayer.setMaxDurationTargetDuration(maxDuration, targetDuration, mp4RecordPath)
        : -1;
  }

  /**
   * Drops the current player while keeping mTargetState, then opens mUri again with a new player,
   * so a previous start() resumes playback once prepared; it always returns 1.
   */
  public synchronized int resetConnect() {
    this.suspend();
    setVideoURI(mUri);
    reconnetFlag = true;
    return 1;
  }

  private String buildTrackType(int type) {
    return null;
  }

  public int getStreamId() {
    return _stream_id;
  }

  /**
   * Stored for createPlayer to apply to later players and, when a player exists, applied now
   * wrapped in RemoteAudioCallbackImpl; the video callback below is handed to the player as is.
   */
  public void setRemoteAudioCallback(HijkAudioCallback callback) {
    mAudioCallback = callback;
    if (this.mMediaPlayer != null && (this.mMediaPlayer instanceof PIMediaPlayer)) {
      String callName = callback == null ? "null" : callback.getClass().getCanonicalName();
      PILog.pI("setRemoteAudioCallback:" + callName);
      mMediaPlayer.setRemoteAudioCallback(new RemoteAudioCallbackImpl(mAudioCallback));
    }
  }

  public void setRemoteVideoCallback(HijkVideoCallback callback) {
    mVideoCallback = callback;
    if (mMediaPlayer != null && (this.mMediaPlayer instanceof PIMediaPlayer)) {
      String callName = callback == null ? "null" : callback.getClass().getCanonicalName();
      PILog.pI(this.toString() + " setRemoteVideoCallback:" + callName);
      mMediaPlayer.setRemoteVideoCallback(mVideoCallback);
    }
  }

  /**
   * Turns auto flip off and applies the flags only to a TextureRenderView; the flags are kept for
   * texture views that setRender builds later while a player exists.
   */
  public void flipDisplay(boolean flipVertical, boolean flipHorizontal) {
    mAutoFlip = false;
    mFlipHorizontal = flipHorizontal;
    mFlipVertical = flipVertical;
    if (mRenderView instanceof TextureRenderView)
      ((TextureRenderView) mRenderView).setFlipDisplay(flipVertical, flipHorizontal);
  }

  /**
   * Detaches the current render view from the player and from mSHCallback. The first replaced view
   * is parked in mOldRenderUIView and stays attached; if one is already parked, the current view
   * is removed at once. With null it stops there and mRenderView still refers to the detached
   * view; otherwise the new view gets the cached aspect, size, sample aspect ratio and rotation,
   * and registering mSHCallback lets its onSurfaceCreated bind or open the player.
   */
  @UiThread
  public synchronized void setRenderView(IRenderView renderView) {
    PILog.I(
        "setRenderView before:"
            + this
            + "oldRenderView:"
            + mOldRenderUIView
            + " mRenderView:"
            + mRenderView
            + " childcount:"
            + getChildCount());
    if (mRenderView != null) {
      if (mMediaPlayer != null) {
        mMediaPlayer.setSurface(null);
      }
      mRenderView.removeRenderCallback(mSHCallback);
      if (mOldRenderUIView != null) {
        ViewGroup parent = (ViewGroup) mRenderView.getView().getParent();
        if (parent != null) {
          parent.removeView(mRenderView.getView());
        }
      } else {
        mOldRenderUIView = mRenderView.getView();
      }
    }

    if (renderView == null) {
      return;
    }

    mRenderView = renderView;
    renderView.setAspectRatio(mAttrAspect);
    if (mVideoWidth > 0 && mVideoHeight > 0) mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
    if (mVideoSarNum > 0 && mVideoSarDen > 0)
      mRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);

    View renderUIView = mRenderView.getView();
    // aspect mode 6 pins the render view to the top, all others center it
    LayoutParams lp;
    if (mAttrAspect == 6)
      lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
    else
      lp =
              new LayoutParams(
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      Gravity.CENTER);
    renderUIView.setLayoutParams(lp);
    // Index 0 places the new view below the parked old view and the subtitle, so the old picture
    // covers it until clearOldRenderView removes the old view.
    addView(renderUIView, 0);

    mRenderView.addRenderCallback(mSHCallback);
    mRenderView.setVideoRotation(mVideoRotationDegree);
    PILog.I(
        "setRenderView end"
            + this
            + "oldRenderView"
            + mOldRenderUIView
            + " mRenderView"
            + mRenderView
            + " childcount"
            + getChildCount());
  }

  /**
   * Auto flip is handled here and reads the camera facing from the player when one exists; every
   * other flag goes to the player, and with no player it is only logged and not stored.
   */
  public void setFeatureFlag(PIFeatures flag, boolean on) {
    if (flag == PIFeatures.FID_PS_DISPLAY_AUTO_FLIP) {
      mAutoFlip = on;
      if (mMediaPlayer != null) {
        if (mAutoFlip) {
          mFlipVertical = false;
          mFlipHorizontal = mMediaPlayer.getStreamCameraFacing() == 1;
        } else {
          mFlipVertical = false;
          mFlipHorizontal = false;
        }
        if (mRenderView instanceof TextureRenderView)
          ((TextureRenderView) mRenderView).setFlipDisplay(mFlipVertical, mFlipHorizontal);
      }
      PILog.pI("set auto flip:" + on + "," + mFlipHorizontal);
    } else if (mMediaPlayer != null) {
      mMediaPlayer.setFeature(flag, on);
    } else {
      PILog.pI("setFeatureFlag:" + flag.name() + ", but null player");
    }
  }

  /**
   * Removal is posted to mHandler so it runs on the main thread, 150 ms after the video rendering
   * start that triggers it.
   */
  private synchronized void clearOldRenderView() {
    mHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            PILog.I(
                "clearOldRenderView end"
                    + this
                    + "oldRenderView"
                    + mOldRenderUIView
                    + " mRenderView"
                    + mRenderView
                    + " childcount"
                    + getChildCount());
            if (mOldRenderUIView != null) {
              ViewGroup parent = (ViewGroup) mOldRenderUIView.getParent();
              if (parent != null) {
                parent.removeView(mOldRenderUIView);
              }
            }
            mOldRenderUIView = null;
            PILog.I(
                "clearOldRenderView end"
                    + this
                    + "oldRenderView"
                    + mOldRenderUIView
                    + " mRenderView"
                    + mRenderView
                    + " childcount"
                    + getChildCount());
          }
        },
        150);
  }

  /**
   * For the texture type, an existing player is bound and the view is sized and flipped before
   * setRenderView attaches it; an unknown value is only logged.
   */
  @UiThread
  public synchronized void setRender(int render) {
    PILog.I("View setRender type: " + String.valueOf(render) + "," + mMediaPlayer);
    switch (render) {
      case RENDER_NONE:
        setRenderView(null);
        break;
      case RENDER_SURFACE_VIEW:
        SurfaceRenderView surfaceRenderView = new SurfaceRenderView(getContext());
        setRenderView(surfaceRenderView);
        break;
      case RENDER_TEXTURE_VIEW:
        TextureRenderView textureRenderView = new TextureRenderView(getContext());
        if (mMediaPlayer != null) {
          textureRenderView.getSurfaceHolder().bindToMediaPlayer(mMediaPlayer);
          textureRenderView.setVideoSize(
              mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
          textureRenderView.setVideoSampleAspectRatio(
              mMediaPlayer.getVideoSarNum(), mMediaPlayer.getVideoSarDen());
          textureRenderView.setAspectRatio(mAttrAspect);
          textureRenderView.setFlipDisplay(mFlipVertical, mFlipHorizontal);
        }
        setRenderView(textureRenderView);
        break;
      default:
        Log.e(TAG, String.format(Locale.getDefault(), "invalid render %d\n", render));
        PILog.E("invalid render:" + render);
        break;
    }
  }

  /**
   * Returns a view only when the current render view is itself a SurfaceView.
   */
  @Nullable
  public SurfaceView getSurfaceView() {
    if (mRenderView instanceof SurfaceView) return (SurfaceView) mRenderView;
    return null;
  }

  /**
   * Only a TextureRenderView can produce a bitmap; any other render view, or none, gives null.
   */
  public Bitmap getScreenShot() {
    if (mRenderView instanceof TextureRenderView) {
      return ((TextureRenderView) mRenderView).getBitmap();
    }
    PILog.pI("Current RenderView does not support screenshot");
    return null;
  }

  /**
   * 设置当视频到达某时间点时触发的定时截图任务
   *
   * @param pzvt 截图触发的视频时间戳
   * @param path 截图保存路径，须以 .png 结尾
   * @param callback 截图结果回调
   * @return 截图任务ID，路径无效时为 -1
   */
  public synchronized int scheduleScreenshot(
      long pzvt, String path, PICallbacks.ScheduledScreenshotCallback callback) {
    PILog.I("scheduleScreenshot " + pzvt + " " + path + ", cur pzvt " + getTimeStamp());

    // An empty path or one not ending in ".png" creates no task.
    if (TextUtils.isEmpty(path) || !path.endsWith(".png")) {
      return -1;
    }

    final PIScheduledScreenshotTask task =
        new PIScheduledScreenshotTask(
            pzvt,
            path,
            ThreadedCallbacks.create(
                PICallbacks.ScheduledScreenshotCallback.class, callback));
    // Registered before polling starts, so cancelScheduledScreenshot can find the id as soon as it
    // is returned.
    mScheduledScreenshotTasks.put(task.getId(), task);

    final Runnable doScreenshot =
        new Runnable() {
          @Override
          public void run() {
            PILog.I(
                "doScreenshot " + task.getId() + " " + task.getPath() + " " + getTimeStamp());

            // A cancel removes the id from the map; the poll still runs to the target time, but
            // the capture is skipped here.
            if (mScheduledScreenshotTasks.indexOfKey(task.getId()) < 0) {
              PILog.I("doScreenshot canceled " + task.getId());
              return;
            }

            PILog.I("doSnapshot " + path + " " + getTimeStamp());
            Bitmap bitmap = PIVideoView.this.getScreenShot();
            if (bitmap == null) {
              PILog.E("doSnapshot bitmap is null");
              return;
            }

            FileOutputStream fos = null;
            try {
              fos = new FileOutputStream(path);
              // PNG is lossless, so Bitmap.compress ignores the quality value 90.
              bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
              task.onSuccess();
            } catch (IOException ex) {
              PILog.E("doSnapshot compress fail: " + ex.getMessage());
              task.onFail(ex);
            } finally {
              try {
                if (fos != null) {
                  fos.close();
                }
              } catch (IOException ex) {
                ex.printStackTrace();
              } finally {
                // The task is removed whether the write succeeded or failed.
                mScheduledScreenshotTasks.remove(task.getId());
              }
            }
          }
        };

    // polls until the playback timestamp reaches pzvt
    new Runnable() {
      @Override
      public void run() {
        long t = getTimeStamp();
        if (pzvt <= t) {
          mOpenVideoHandler.post(doScreenshot);
        } else {
          // The first check runs on the calling thread and later ones on the open-video thread,
          // waiting half the remaining time with a 50 ms floor: pzvt 10000 at t 9000 waits 500 ms,
          // then 250, 125, 62 and then 50 ms steps. With no player getTimeStamp is -1, so a
          // non-negative pzvt keeps polling.
          mOpenVideoHandler.postDelayed(this, Math.max((pzvt - t) / 2, 50));
        }
      }
    }.run();

    return task.getId();
  }

  /**
   * 取消截图任务
   *
   * @param taskId 截图任务ID
   */
  public synchronized void cancelScheduledScreenshot(int taskId) {
    // An unknown id only logs a warning; a known one is removed before its onCancel runs, so a
    // capture already in progress skips the task.
    PILog.I("cancelScheduledScreenshot " + taskId);
    PIScheduledScreenshotTask task = mScheduledScreenshotTasks.get(taskId);
    if (task == null) {
      PILog.W("cancelScheduledScreenshot fail, task not exist " + taskId);
      return;
    }
    mScheduledScreenshotTasks.delete(taskId);
    task.onCancel();
  }

  /**
   * Same time-triggered capture as scheduleScreenshot but untracked: no id, no cancel, no callback
   * and no path check, and failures are only logged.
   */
  public void playerSnapshot(long pzvt, String path) {
    PSLog.s(TAG, "playerSnapshot " + pzvt + " " + path + ", cur pzvt " + getTimeStamp());
    final Runnable doSnapshot =
        new Runnable() {
          @Override
          public void run() {
            PSLog.s(TAG, "doSnapshot " + path + " " + getTimeStamp());
            Bitmap bitmap = PIVideoView.this.getScreenShot();
            if (bitmap == null) {
              PSLog.e(TAG, "doSnapshot bitmap is null");
              return;
            }
            FileOutputStream fos = null;
            try {
              fos = new FileOutputStream(path);
              bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            } catch (IOException ex) {
              PSLog.e(TAG, "doSnapshot compress fail: " + ex.getMessage());
            } finally {
              try {
                if (fos != null) {
                  fos.close();
                }
              } catch (IOException ex) {
                ex.printStackTrace();
              }
            }
          }
        };

    new Runnable() {
      @Override
      public void run() {
        long t = getTimeStamp();
        if (pzvt <= t) {
          mOpenVideoHandler.post(doSnapshot);
        } else {
          mOpenVideoHandler.postDelayed(this, Math.max((pzvt - t) / 2, 50));
        }
      }
    }.run();
  }

  /**
   * Returns -1 with no player, which the screenshot polls compare against the target timestamp.
   */
  public synchronized long getTimeStamp(){
    return mMediaPlayer != null ? mMediaPlayer.psGetTimeStamp() : -1;
  }

  public synchronized long getNativePIMediaPlayer(){
    if (mMediaPlayer != null) return mMediaPlayer.getNativePIMediaPlayer();
    return -1;
  }
  /**
   * Sets video path. the path could be local file path or an url link string
   *
   * @param path the path of video.
   */
  public void setVideoPath(String path) {
    // An empty or null path is logged and ignored, leaving the current player untouched.
    if (TextUtils.isEmpty(path)) {
      PSLog.e("IjkVideoView", "setVideoPath null path");
      return;
    }
    setVideoURI(Uri.parse(path));
  }

  /**
   * Stored only; takes effect on the next openVideo.
   */
  @Deprecated
  public void setHttpHost(String httpHost) {
    mHttpHost = httpHost;
  }

  /**
   * Sets video URI.
   *
   * @param uri the URI of the video.
   */
  public void setVideoURI(Uri uri) {
    // Opens with no request headers.
    setVideoURI(uri, null);
  }

  /**
   * Sets video URI using specific headers.
   *
   * @param uri the URI of the video.
   * @param headers the headers for the URI request.
   */
  private void setVideoURI(Uri uri, Map<String, String> headers) {
    mUri = uri;
    mHeaders = headers;
    mSeekWhenPrepared = 0;
    release(false);

    PILog.I("new PIMediaPlayer " + _stream_id + " " + _psdemux + " this=" + this);
    if (mUri.toString().trim().startsWith("pzsp://"))
      mMediaPlayer = new PIMediaPlayer(_stream_id, _psdemux);
    else mMediaPlayer = new PIMediaPlayer();
    mOpenVideoHandler.post(
        new Runnable() {
          @Override
          public void run() {
            PSLog.s(TAG, "call openVideo setVideoURI this=" + PIVideoView.this);
            openVideo();
            mHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    requestLayout();
                    invalidate();
                  }
                });
          }
        });
  }

  /**
   * Full teardown: the Cocos receiver is reset while the player still exists, both states return
   * to IDLE, audio focus is abandoned, onClosed fires even with no player, and the open-video
   * thread is quit, after which anything posted to mOpenVideoHandler by setVideoURI, resume or the
   * screenshot polls no longer runs.
   */
  public synchronized void stopPlayback() {
    releaseCocosView();
    renderingStarted = false;
    audioRenderingStarted = false;
    if (mMediaPlayer != null) {
      mMediaPlayer.stop();
      mMediaPlayer.release();
      mMediaPlayer = null;
      mCurrentState = STATE_IDLE;
      mTargetState = STATE_IDLE;
      AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
      am.abandonAudioFocus(null);
    }
    mIjkVideoViewListener.onClosed();
    mHandlerThread.quit();
  }

  /**
   * Kept in _volume so openVideo reapplies it to each new player after prepareAsync.
   */
  public void setVolume(float volume) {
    if (mMediaPlayer != null) {
      mMediaPlayer.setVolume(volume, volume);
    }
    _volume = volume;
  }

  /**
   * Runs on the open-video thread and does nothing without a URI or when it already ran for this
   * player. Order: createPlayer configures the player, a render view is requested on main if none
   * was built, listeners are attached, then data source, host option, forced audio, surface
   * binding, prepareAsync and volume. An IOException or IllegalArgumentException in these steps
   * puts both states in ERROR and goes through mErrorListener with codes 1 and 0.
   */
  @TargetApi(Build.VERSION_CODES.M)
  private synchronized void openVideo() {
    if (mUri == null) {
      // not ready for playback just yet, will try again later
      PILog.W("not ready for playback just yet, null url or null surface");
      return;
    }
    if (mOpenVideoStarted) {
      PILog.W("playback already started");
      return;
    }
    mOpenVideoStarted = true;
    PILog.pI(this.toString() + " url:" + mUri.toString());
    try {
      createPlayer();
      if (!mInitRender) {
        mHandler.post(new Runnable(){
          @Override
          public void run(){
            initRenders();
          }
        });
      }
      mMediaPlayer.setOnPreparedListener(mPreparedListener);
      mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
      mMediaPlayer.setOnCompletionListener(mCompletionListener);
      mMediaPlayer.setOnErrorListener(mErrorListener);
      mMediaPlayer.setOnInfoListener(mInfoListener);
      mMediaPlayer.setOnInfo2Listener(mInfo2Listener);
      mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
      mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
      mMediaPlayer.setOnTimedTextListener(mOnTimedTextListener);
      mCurrentBufferPercentage = 0;
      String scheme = mUri.getScheme();
      // On API 23 and above, a URI with an empty or "file" scheme is read through
      // FileMediaDataSource built from the local file path. Every other URI, and every URI on
      // older releases, goes through setDataSource.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
          && (TextUtils.isEmpty(scheme) || scheme.equalsIgnoreCase("file"))) {
        FileMediaDataSource dataSource = new FileMediaDataSource(
            new File(TextUtils.isEmpty(scheme) ? mUri.toString() : mUri.getPath()));
        mMediaPlayer.setDataSource(dataSource);
      } else if (android.os.Build.VERSION.SDK_INT >= 14) {
        mMediaPlayer.setDataSource(mAppContext, mUri, mHeaders);
      } else {
        mMediaPlayer.setDataSource(mUri.toString());
      }
      if (mHttpHost != null && !mHttpHost.equals("") && mMediaPlayer instanceof PIMediaPlayer) {
        mMediaPlayer.setOption(1, "host", mHttpHost);
      }
      if (mMediaPlayer instanceof PIMediaPlayer && _force_flag) {
        mMediaPlayer.psForceAudioOpenWithParameters(_force_flag, _sample_rate, _channels);
      }

      // mSurfaceHolder may still be null here; the player then drops any surface, and
      // onSurfaceCreated binds one later.
      bindSurfaceHolder(mMediaPlayer, mSurfaceHolder);

      mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mMediaPlayer.setScreenOnWhilePlaying(true);
      mPrepareStartTime = System.currentTimeMillis();
      mMediaPlayer.prepareAsync();
      mMediaPlayer.setVolume(_volume, _volume);

      // State opened, but not yet completed
      mCurrentState = STATE_PREPARING;
      // The controller is attached on the main thread after the state becomes PREPARING.
      mHandler.post(new Runnable(){
        @Override
        public void run(){
          attachMediaController();
        }
      });
      if (_ps_mute != 0) {
        mMediaPlayer.psAudioMute(1);
      }
    } catch (IOException ex) {
      Log.w(TAG, "Unable to open content: " + mUri, ex);
      mCurrentState = STATE_ERROR;
      mTargetState = STATE_ERROR;
      mErrorListener.onError(mMediaPlayer, 1, 0);
    } catch (IllegalArgumentException ex) {
      Log.w(TAG, "Unable to open content: " + mUri, ex);
      mCurrentState = STATE_ERROR;
      mTargetState = STATE_ERROR;
      mErrorListener.onError(mMediaPlayer, 1, 0);
    }
  }

  public void setMediaController(IMediaController controller) {}

  /**
   * Anchors the controller to the parent when the parent is a View, otherwise to this view, and
   * enables it only in a playback state.
   */
  private synchronized void attachMediaController() {
    if (mMediaPlayer != null && mMediaController != null) {
      mMediaController.setMediaPlayer(this);
      View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
      mMediaController.setAnchorView(anchorView);
      mMediaController.setEnabled(isInPlaybackState());
    }
  }

  private void toggleMediaControlsVisiblity() {
    if (mMediaController.isShowing()) {
      mMediaController.hide();
    } else {
      mMediaController.show();
    }
  }

  /**
   * Sends info event 100003 through mInfoListener, reaching the user and composite info listeners,
   * at most once per setView2, since the flag is cleared afterwards; 0 comes from rendering start,
   * -1 from errors.
   */
  private void checkAndSendMessage_PZSP_MSG_VIEW_SWITCHED(int param) {
    if (mSetView2Flag == 1) {
      PILog.I("setview2 checkAndSendMessage_MSG_VIEW_SWITCHED: " + param);
      if (mInfoListener != null)
        mInfoListener.onInfo(mMediaPlayer, 100003, param);
      mSetView2Flag = 0;
    }
  }

  public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
    mOnPreparedListener = l;
  }

  public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
    mOnCompletionListener = l;
  }

  public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
    mOnErrorListener = l;
  }

  @Deprecated
  public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
    mOnInfoListener = l;
  }

  /**
   * Without a player nothing happens; a null holder explicitly removes the player's surface.
   */
  private void bindSurfaceHolder(IMediaPlayer mp, IRenderView.ISurfaceHolder holder) {
    if (mp == null) return;

    if (holder == null) {
      mp.setSurface(null);
      return;
    }

    holder.bindToMediaPlayer(mp);
  }

  /**
   * Detaches the display but keeps the player and its state.
   */
  public synchronized void releaseWithoutStop() {
    if (mMediaPlayer != null) mMediaPlayer.setDisplay(null);
  }

  /*
   * release the media player in any state
   */
  private synchronized void release(boolean cleartargetstate) {
    // Frees the player and lets openVideo run again; with cleartargetstate false the requested
    // state survives, which is how setVideoURI, suspend and resetConnect keep a pending start().
    // With no player nothing changes.
    if (mMediaPlayer != null) {
      mMediaPlayer.release();
      mMediaPlayer = null;
      mOpenVideoStarted = false;
      mCurrentState = STATE_IDLE;
      if (cleartargetstate) {
        mTargetState = STATE_IDLE;
      }
    }
  }

  /**
   * mTargetState is set even when the player is not prepared, so the prepared and surface
   * callbacks start playback later.
   */
  @Override
  public synchronized void start() {
    PSLog.s("ijkview", "ijkVideoView start()" + this.isInPlaybackState());
    if (isInPlaybackState()) {
      mMediaPlayer.start();
      mCurrentState = STATE_PLAYING;
    }
    mTargetState = STATE_PLAYING;
  }

  /**
   * Pauses only a prepared player that is playing, but always records PAUSED as the target so a
   * later onPrepared will not start.
   */
  @Override
  public synchronized void pause() {
    if (isInPlaybackState()) {
      if (mMediaPlayer.isPlaying()) {
        mMediaPlayer.pause();
        mCurrentState = STATE_PAUSED;
      }
    }
    mTargetState = STATE_PAUSED;
  }

  /**
   * Frees the player but keeps mUri and mTargetState, so resume can reopen the same source.
   */
  public void suspend() {
    renderingStarted = false;
    audioRenderingStarted = false;
    release(false);
  }

  /**
   * openVideo's createPlayer builds a new player from mUri, since suspend left mMediaPlayer null.
   */
  public void resume() {
    mOpenVideoHandler.post(
        new Runnable() {
          @Override
          public void run() {
            PSLog.s(TAG, "call openVideo resume this=" + PIVideoView.this);
            openVideo();
          }
        });
  }

  /**
   * The view, audio and bitrate getters and setters below act only on a prepared player; otherwise
   * getters return 0 or null and setters do nothing.
   */
  public synchronized int getViewNumber() {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.getViewNumber();
    }
    return 0;
  }

  public synchronized String getViewName(int item) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.getViewName(item);
    }
    return null;
  }

  public synchronized String getCurrentViewName() {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.getCurrentViewName();
    }
    return null;
  }

  public synchronized void setView(String view) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      mMediaPlayer.setView(view);
    }
  }

  /**
   * Passes the current player, which is null when none exists.
   */
  public  int addToGroup(@NonNull PIMpGroup mpGroup) {
     return mpGroup.addPlayer( mMediaPlayer);
  }

  public int removeFromGroup(@NonNull PIMpGroup mpGroup){
     return mpGroup.removePlayer( mMediaPlayer);
  }

  /**
   * Records the name and raises the switch flag even when nothing is sent; with a prepared player,
   * mUri is replaced by the view string so a later resetConnect or resume reopens that view.
   * Returns -2 without one.
   */
  public synchronized int setView2(String view) {
    lastSetView2Name = view;
    mSetView2Flag = 1;
    int ret = -2;
    if (isInPlaybackState() && mMediaPlayer != null) {
      mUri = Uri.parse(view);

      ret = mMediaPlayer.setView2(view);
    }
    return ret;
  }

  public synchronized int getAudioNumber() {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.getAudioNumber();
    }
    return 0;
  }

  public synchronized String getAudioName(int item) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.getAudioName(item);
    }
    return null;
  }

  public synchronized String getCurrentAudioName() {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.getCurrentAudioName();
    }
    return null;
  }

  public synchronized void setAudio(String audio) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      mMediaPlayer.setAudio(audio);
    }
  }

  public synchronized int getBitrateNumber() {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.getBitrateNumber();
    }
    return 0;
  }

  public synchronized String getBitrateName(int item) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.getBitrateName(item);
    }
    return null;
  }

  public synchronized String getCurrentBitrateName() {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.getCurrentBitrateName();
    }
    return null;
  }

  public synchronized void setBitrate(String bitrate) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      mMediaPlayer.setBitrate(bitrate);
    }
  }

  public String getNstestCaps() {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.getNstestCaps();
    }
    return null;
  }

  /**
   * With a player the rules go straight to it; otherwise they are kept for createPlayer and 0 is
   * returned. usEnablePlay below follows the same pattern.
   */
  public int setNstestRules(String rulesJson) {
    PILog.pI("setNstestRules:" + rulesJson + "," + mMediaPlayer);
    if (mMediaPlayer != null) {
      return mMediaPlayer.setNstestRules(rulesJson);
    }
    mNSRules = rulesJson;
    return 0;
  }

  public int usEnablePlay(int stateEnabled) {
    PILog.pI("usEnablePlay:" + stateEnabled + "," + mMediaPlayer);
    if (mMediaPlayer != null) {
      return mMediaPlayer.usEnablePlay(stateEnabled);
    }
    mUSEnableState = stateEnabled;
    return 0;
  }

  /**
   * Returns -1 unless prepared; usReportPlayState returns an empty JSON object "{}" in that case.
   */
  public int usFixDelay(int fixDelay, int onceLimit) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.usFixDelay(fixDelay, onceLimit);
    }
    return -1;
  }

  public String usReportPlayState() {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.usReportPlayState();
    }
    return "{}";
  }

  public synchronized void psSwitchBitrateCallback(boolean enable) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      mMediaPlayer.psSwitchBitrateCallback(enable);
    }
  }
  /**
   * Uses 1.0f as the third argument.
   */
  public synchronized void psSwitchVolumeChangeCallback(boolean enable, short msInterval) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      mMediaPlayer.psSwitchVolumeChangeCallback(enable, msInterval, 1.0f);
    }
  }

  public synchronized void psSwitchVolumeChangeCallback(boolean enable, short msInterval, float thType) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      mMediaPlayer.psSwitchVolumeChangeCallback(enable, msInterval, thType);
    }
  }

  /**
   * Returns -2 unless a prepared player exists.
   */
  public synchronized int psStreamCtrl(int ctrlCmd) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.psStreamCtrl(ctrlCmd);
    }
    return -2;
  }

  public synchronized int getAdaptive() {
    if (mMediaPlayer != null) {
      return mMediaPlayer.getAdaptive();
    }
    return 0;
  }

  public synchronized long getPsdemux() {
    if (mMediaPlayer != null) {
      return mMediaPlayer.getPsdemux();
    }
    return 0;
  }

  /**
   * Both usage and name arrays need at least 8 slots or -1 is returned; mpathIdArray is passed on
   * unchecked, and 0 is returned when not prepared.
   */
  public synchronized int psGetMpathUsage(
      int[] mpathIdArray, long[] mpathUsageArray, String[] mpathNameArray) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      if (mpathUsageArray.length < 8 || mpathNameArray.length < 8) {
        PILog.E(
            "psGetMpathUsage: not enough space, mpathUsageArray("
                + mpathUsageArray.length
                + ") mpathNameArray("
                + mpathNameArray.length
                + ")");
        return -1;
      }
      return mMediaPlayer.psGetMpathUsage(mpathIdArray, mpathUsageArray, mpathNameArray);
    }
    return 0;
  }

  public synchronized int psGetOpenTimeInfo(int[] timeArray) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.psGetOpenTimeInfo(timeArray);
    }
    return 0;
  }

  public synchronized int psGetOpenErrorCode(int[] errorArray) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.psGetOpenErrorCode(errorArray);
    }
    return 0;
  }

  public synchronized int psReconnect(int type) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.psReconnect(type);
    }
    return 0;
  }

  /**
   * Unlike psReconnect, these need only a player, not a prepared one, and return -2 without one.
   */
  public int forceReconnect() {
    if (mMediaPlayer != null) {
      return mMediaPlayer.forceReconnect();
    }
    return -2;
  }

  public int retryNoWait() {
    if (mMediaPlayer != null) {
      return mMediaPlayer.retryNoWait();
    }
    return -2;
  }

  /**
   * Returns -1 unless a prepared player exists.
   */
  public synchronized long getExtraTs() {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.getExtraTS();
    }
    return -1;
  }

  public int getPzvtDelay() {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.getPzvtDelay();
    }
    return -1;
  }

  /**
   * The next calls need only a player and return -1 without one; userString and userData also log
   * the miss.
   */
  public int setMasterSlaveState(int master_slave) {
    if (mMediaPlayer != null) return mMediaPlayer.setMasterSlaveState(master_slave);
    return -1;
  }

  public int userString(String msg) {
    if (mMediaPlayer != null) return mMediaPlayer.userString(msg);
    PILog.I("user string on null player");
    return -1;
  }

  public int userData(byte[] data) {
    if (mMediaPlayer != null) return mMediaPlayer.userData(data);
    PILog.I("user data on null player");
    return -1;
  }

  public int getArrcTarget() {
    if (mMediaPlayer != null) return mMediaPlayer.getArrcTarget();
    return -1;
  }

  public int setArrcTargets(int recv_min, int[] targets) {
    if (mMediaPlayer != null) return mMediaPlayer.setArrcTargets(recv_min, targets);
    return -1;
  }

  public int getStreamState() {
    if (mMediaPlayer != null) return mMediaPlayer.getStreamState();
    return -1;
  }

  /**
   * Returns 0 once the speed is handed to a player, -1 with no player.
   */
  public synchronized int setSpeed(float speed) {
    int ret = -1;
    if (mMediaPlayer != null) {
      mMediaPlayer.setSpeed(speed);
      ret = 0;
    }
    return ret;
  }

  public synchronized float getSpeed() {
    return mMediaPlayer != null ? mMediaPlayer.getSpeed() : 0.0f;
  }

  /**
   * Returns -1 until the player is prepared.
   */
  @Override
  public synchronized int getDuration() {
    if (isInPlaybackState()) {
      return (int) mMediaPlayer.getDuration();
    } else {
      return -1;
    }
  }

  public synchronized void setLoop(boolean loop) {
    if (mMediaPlayer != null) {
      mMediaPlayer.setLooping(loop);
    }
  }

  /**
   * Stored only; openVideo applies them when the next player opens, not to a running one.
   */
  public synchronized void psForceAudioOpenWithParameters(boolean enable, int samplerate, int channel) {
    _force_flag = enable;
    _sample_rate = samplerate;
    _channels = channel;
  }

  public synchronized String getNodeIp() {
    if (isInPlaybackState() && mMediaPlayer != null) {
      return mMediaPlayer.getNodeIp();
    }
    return null;
  }

  public synchronized void setBackground(int background) {
    if (isInPlaybackState() && mMediaPlayer != null) {
      mMediaPlayer.setBackground(background);
    }
  }

  /**
   * Lists the player's bitrates and appends "auto" as the last item: with two bitrates, tapping
   * index 2 passes "auto" to setBitrate. The selection is ignored unless the player is prepared
   * when tapped.
   */
  public synchronized void showBitrates() {
    if (mMediaPlayer == null) {
      return;
    }
    List<CharSequence> names = new ArrayList<>();
    int bitrateNumber = mMediaPlayer.getBitrateNumber();
    for (int i = 0; i < bitrateNumber; i++) {
      names.add(mMediaPlayer.getBitrateName(i));
    }
    names.add("auto");
    final CharSequence[] items = names.toArray(new CharSequence[names.size()]);
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setItems(
        items,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            synchronized (PIVideoView.this) {
              if (isInPlaybackState() && mMediaPlayer != null) {
                mMediaPlayer.setBitrate(items[which].toString());
              }
            }
          }
        });
    builder.show();
  }

  /**
   * Lists the player's view names in a dialog; the tapped name is passed to setView if the player
   * is prepared by then.
   */
  public synchronized void showViews() {
    if (mMediaPlayer == null) {
      return;
    }
    List<CharSequence> names = new ArrayList<>();
    int viewNumber = mMediaPlayer.getViewNumber();
    for (int i = 0; i < viewNumber; i++) {
      names.add(mMediaPlayer.getViewName(i));
    }
    final CharSequence[] items = names.toArray(new CharSequence[names.size()]);
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setItems(
        items,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            synchronized (PIVideoView.this) {
              if (isInPlaybackState() && mMediaPlayer != null) {
                mMediaPlayer.setView(items[which].toString());
              }
            }
          }
        });
    builder.show();
  }

  /**
   * Same dialog for audio tracks; the tap handler checks for a prepared player without taking the
   * view's lock.
   */
  public synchronized void showAudios() {
    if (mMediaPlayer == null) {
      return;
    }
    List<CharSequence> names = new ArrayList<>();
    int audioNumber = mMediaPlayer.getAudioNumber();
    for (int i = 0; i < audioNumber; i++) {
      names.add(mMediaPlayer.getAudioName(i));
    }
    final CharSequence[] items = names.toArray(new CharSequence[names.size()]);
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setItems(
        items,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (isInPlaybackState() && mMediaPlayer instanceof PIMediaPlayer) {
              mMediaPlayer.setAudio(items[which].toString());
            }
          }
        });
    builder.show();
  }

  /**
   * A mode of 0 or less is ignored and leaves the previous mode and data; createPlayer pushes the
   * stored values to each new player.
   */
  public void psInitMode(int mode, String data) {
    if (mode > 0) {
      _ps_mode = mode;
      _ps_data = data;
    }
  }

  /**
   * Normalized to 0 or 1: 5 gives 1, -1 gives 0.
   */
  public void psInitXhard(int xhard) {
    if (xhard > 0) {
      _ps_xhard = 1;
    } else {
      _ps_xhard = 0;
    }
  }

  /**
   * Needs a positive mode, non-empty data and a player, otherwise returns -1.
   */
  public synchronized int setPSMode(int mode, String data) {
    if (mode > 0 && !TextUtils.isEmpty(data) && mMediaPlayer != null) {
      return mMediaPlayer.psSetMode(mode, data);
    }
    return -1;
  }

  /**
   * Returns 0 until the player is prepared.
   */
  @Override
  public synchronized int getCurrentPosition() {
    if (isInPlaybackState()) {
      return (int) mMediaPlayer.getCurrentPosition();
    } else {
      return 0;
    }
  }

  /**
   * Before preparation the position is kept for onPrepared or onSurfaceChanged; a later call
   * replaces an earlier pending one.
   */
  @Override
  public synchronized void seekTo(int msec) {
    if (isInPlaybackState()) {
      mSeekStartTime = System.currentTimeMillis();
      mMediaPlayer.seekTo(msec);
      mSeekWhenPrepared = 0;
    } else {
      mSeekWhenPrepared = msec;
    }
  }

  @Override
  public synchronized boolean isPlaying() {
    return isInPlaybackState() && mMediaPlayer.isPlaying();
  }

  @Override
  public synchronized int getBufferPercentage() {
    if (mMediaPlayer != null) {
      return mCurrentBufferPercentage;
    }
    return 0;
  }

  /**
   * True only in PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED with a player present.
   */
  private synchronized boolean isInPlaybackState() {
    return mMediaPlayer != null
        && mCurrentState != STATE_ERROR
        && mCurrentState != STATE_IDLE
        && mCurrentState != STATE_PREPARING;
  }

  @Override
  public boolean canPause() {
    return mCanPause;
  }

  @Override
  public boolean canSeekBackward() {
    return mCanSeekBack;
  }

  @Override
  public boolean canSeekForward() {
    return mCanSeekForward;
  }

  /**
   * Always 0; no audio session is reported.
   */
  @Override
  public int getAudioSessionId() {
    return 0;
  }

  /**
   * Marks render setup done so openVideo will not request it again, then builds the render view
   * for mAttrRender.
   */
  @UiThread
  private void initRenders() {
    mInitRender = true;
    setRender(mAttrRender);
  }

  /**
   * Steps through modes 0 to 6 and wraps: 6 becomes 7, then 7 % 7 gives 0.
   */
  public int toggleAspectRatio() {
    // cycles through the seven aspect-ratio modes
    mAttrAspect++;
    mAttrAspect %= 7;
    if (mRenderView != null) mRenderView.setAspectRatio(mAttrAspect);
    return mAttrAspect;
  }

  /**
   * Reuses a player built by setVideoURI, or builds one from mUri on the resume path; with
   * neither, nothing is configured. Order matters: stored ps mode, xhard and callbacks go first,
   * then the fixed defaults, then mPIOptions, which can override them, then the deferred rules and
   * enable state.
   */
  private synchronized void createPlayer() {
    PILog.I("View createPlayer");
    PIMediaPlayer.native_setLogLevel(4);//设置log级别
    PIMediaPlayer mp = mMediaPlayer;
    if (mp == null) {
      if (mUri != null) {
        PSLog.s(TAG, "new PIMediaPlayer " + _stream_id + " " + _psdemux + " this=" + this);
        if (mUri.toString().trim().startsWith("pzsp://"))
          mp = new PIMediaPlayer(_stream_id, _psdemux);
        else mp = new PIMediaPlayer();
        mMediaPlayer = mp;
      }
    }
    if (mp != null) {
      if (_ps_mode > 0) {
        mMediaPlayer.psInitMode(_ps_mode, _ps_data);
      }
      mMediaPlayer.psInitXhard(_ps_xhard);

      if (mAudioCallback != null) {
        PILog.pI("setRemoteAudioCallback_l:" + mAudioCallback.getClass().getCanonicalName());
        mMediaPlayer.setRemoteAudioCallback(new RemoteAudioCallbackImpl(mAudioCallback));
      }
      if (mVideoCallback != null) {
        PILog.pI(
            this.toString()
                + " setRemoteVideoCallback_l:"
                + mVideoCallback.getClass().getCanonicalName());
        mMediaPlayer.setRemoteVideoCallback(mVideoCallback);
      }
      // option categories: 1 format, 2 codec, 4 player
      mMediaPlayer.setOption(4, "mediacodec", 0L);
      mMediaPlayer.setOption(4, "opensles", 0L);
      mMediaPlayer.setOption(4, "overlay-format", "fcc-_es2");
      mMediaPlayer.setOption(4, "framedrop", 1L);
      mMediaPlayer.setOption(4, "start-on-prepared", 0L);
      mMediaPlayer.setOption(1, "http-detect-range-support", 0L);
      mMediaPlayer.setOption(2, "skip_loop_filter", 48L);
      mMediaPlayer.setOption(4, "audio-mode", 1L);

      if (mPIOptions != null) {
        mPIOptions.applyTo(mMediaPlayer);
      }
      if (mNSRules != null) {
        mMediaPlayer.setNstestRules(mNSRules);
      }
      if (mUSEnableState >= 0) {
        mMediaPlayer.usEnablePlay(mUSEnableState);
      }
    }
  }

  /**
   * Track calls return null, -1 or do nothing without a player.
   */
  public synchronized ITrackInfo[] getTrackInfo() {
    if (mMediaPlayer == null) return null;

    return mMediaPlayer.getTrackInfo();
  }

  public synchronized void selectTrack(int stream) {
    if (mMediaPlayer != null) mMediaPlayer.selectTrack(stream);
  }

  public synchronized void deselectTrack(int stream) {
    if (mMediaPlayer != null) mMediaPlayer.deselectTrack(stream);
  }

  public synchronized int getSelectedTrack(int trackType) {
    return mMediaPlayer != null ? mMediaPlayer.getSelectedTrack(trackType) : -1;
  }

  /**
   * Cocos frame and buffer calls need only a player and return null or -1 without one.
   */
  public String popCocosFrame() {
    return mMediaPlayer != null ? mMediaPlayer.popCocosFrame() : null;
  }
  public long getPSPlayerTAG(){
    if (mMediaPlayer == null)return -1L;
    return mMediaPlayer.getPSPlayerTAG();
  }
  public int setPSCocosRemoteCtrlBuffer(long buffer_address, long size_address) { 
    if (mMediaPlayer == null)return -1;
    return mMediaPlayer.setPSCocosRemoteCtrlBuffer(buffer_address, size_address);
  }
  /**
   * These accessors do nothing; background play always reports false.
   */
  public void showMediaInfo() {}

  public void enterBackground() {}

  public void stopBackgroundPlay() {}

  public boolean isBackgroundPlayEnabled() {
    return false;
  }

  public void setHudView(TableLayout tableLayout) {}

  /**
   * Stores the mode and its parameter string.
   */
  public void setRenderMode(int mode, String data){
    PILog.pI("setRenderMode "+mode + ", "+data);
    mRenderMode = mode;
    mRenderModeParam = data;
  }

  /**
   * Any previous Cocos interface is stopped first; a null view only clears it.
   */
  public void setCocosView(WebView jsView){
    PILog.pI("setCocosView "+jsView);
    releaseCocosView();
    if (jsView != null) mCocosReceiveInterface = new CocosReceiveInterface(jsView, this);
  }

  public CocosReceiveInterface getCocosReceiveInterface(){
    return mCocosReceiveInterface;
  }

  /**
   * Stops the engine and resets the player's receiver when a player exists; without an interface
   * nothing happens.
   */
  private void releaseCocosView(){
    if (mCocosReceiveInterface != null) {
      mCocosReceiveInterface.stopEngine();
      mCocosReceiveInterface = null;
      if (mMediaPlayer != null) {
        mMediaPlayer.resetCocosReceiver();
      }
    }
  }

  /**
   * Returns false so touches are not consumed and reach the parent.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return false;
  }

  /**
   * Returns -2 without a player.
   */
  public int updateParam(int id, String value) {
    if (mMediaPlayer != null) {
      return mMediaPlayer.updateParam(id, value);
    }
    return -2;
  }

  /**
   * Enables audio dumping into a "playerdata" folder on external storage; returns -1 without a
   * player.
   */
  public synchronized int recordAudioData()
  {
    String path = android.os.Environment.getExternalStorageDirectory().getPath().concat("/playerdata/");
    PILog.I("recordAudioData filepath:" + path);
    return mMediaPlayer != null ? mMediaPlayer.psRecordAudioData(true, path) : -1;
  }

  public int psUpdatePzbInfo(int params, String key, String value) {
    return mMediaPlayer != null ? mMediaPlayer.psUpdatePzbInfo(params, key, value) : -1;
  }

  /**
   * With no player the value is stored, and openVideo mutes the next player after prepareAsync if
   * it is non-zero.
   */
  public synchronized void psAudioMute(int mute) {
    PILog.pI(this + "psAudioMute:" + String.valueOf(mute));
    if (mMediaPlayer != null) {
      mMediaPlayer.psAudioMute(mute);
    }
    else
    {
      _ps_mute = mute;
    }
  }

  /**
   * The clip set by setDisplayArea on older platforms applies to all children, subtitles included.
   */
  @Override
  public void draw(Canvas canvas) {
    if (mClipBounds != null) {
      canvas.clipRect(mClipBounds);
    }
    super.draw(canvas);
  }

  /**
   * Above API 18 the render view crops itself and 0 is returned; on API 18 and lower the area is
   * mapped to screen coordinates and applied as a clip in draw. Both the clip path and a missing
   * render view return 1.
   */
  public synchronized int setDisplayArea(Rect area) {
    if (mRenderView != null) {
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
        mRenderView.setDisplayArea(area);
        return 0;
      } else {
        mClipBounds = mRenderView.sourceAreaToScreen(area);
        invalidate();
      }
    }
    return 1;
  }
}
