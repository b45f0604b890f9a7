/*
 * Mirrors the screen into a MediaProjection virtual display at the capture size. In direct mode
 * the display's target is the input surface of a VideoEncoder, set at start and replaced whenever
 * a VideoEncoder is added or removed. With the texture helper the display draws into the helper's
 * SurfaceTexture and each frame goes to every BufferedMediaEncoder. start, stop, addEncoder and
 * removeEncoder are synchronized on the instance, and start returns 0 at once while a projection
 * is held; destroy stops capture, then releases the helper and clears the encoder list.
 */
package com.ixnefen.transcoder.source;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.ixnefen.third_party.EglBase;
import com.ixnefen.transcoder.CaptureParam;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.StreamingParam;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.encoder.BufferedMediaEncoder;
import com.ixnefen.transcoder.encoder.MediaEncoder;
import com.ixnefen.transcoder.encoder.VideoEncoder;

/**
 * The screen, through MediaProjection. A virtual display of the capture size draws either straight
 * into the input surface of the (one) video encoder, or, with useSurfaceTextureHelperForScreenShare,
 * into a GL texture whose frames go to every encoder. minFps is the rate at which encoders repeat
 * the last frame of a still screen.
 */
public class ScreencastVideoSource extends VideoSource {
    private static final String TAG = "ScreencastVideoSource";
    private final Context mContext;
    private final SurfaceTextureHelper mHelper;
    private MediaProjection mProjection;
    private VirtualDisplay mDisplay;
    /**
     * Only stored and read here; volatile so a value set on one thread is seen by readers on
     * another.
     */
    private volatile int mMinFps;

    public ScreencastVideoSource(Context context, int mode, EglBase.Context sharedContext, CaptureParam captureParam) {
        super(mode, 3, StreamingParam.allocDataSourceId(), captureParam);
        mContext = context;
        mVideoInputWidth = captureParam.videoCaptureWidth();
        mVideoInputHeight = captureParam.videoCaptureHeight();
        if (captureParam.useSurfaceTextureHelperForScreenShare()) {
            mHelper = new SurfaceTextureHelper("Screencast", sharedContext, frame -> {
                // Runs on the helper thread; the encoder list lock keeps add and remove from
                // changing the list mid-pass.
                synchronized (mEncoders) {
                    for (MediaEncoder encoder : mEncoders) {
                        if (encoder instanceof BufferedMediaEncoder) ((BufferedMediaEncoder) encoder).onFrame(frame);
                    }
                }
            });
            // Screen frames carry rotation 0 and facing 0, and the texture buffer is sized to the
            // capture size.
            mHelper.setFrameFormat(mVideoInputWidth, mVideoInputHeight, 0, 0);
        } else {
            mHelper = null;
        }
    }

    public void setMinFps(int minFps) {
        mMinFps = minFps;
    }

    public int getMinFps() {
        return mMinFps;
    }

    @Override
    public synchronized int start() {
        if (mProjection != null) return 0;
        MediaProjectionManager manager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The projection is obtained from the permission result data stored in the capture
        // parameters; a null projection is reported as error 1007.
        mProjection = manager.getMediaProjection(Activity.RESULT_OK, mCaptureParam.mediaProjectionPermissionResultData());
        if (mProjection == null) {
            Transcoder.onError(new RuntimeException("no media projection"), 1007);
            return -1;
        }
        if (mHelper != null) {
            createDisplay(new Surface(mHelper.getSurfaceTexture()));
        } else {
            synchronized (mEncoders) {
                for (MediaEncoder encoder : mEncoders) {
                    // Each VideoEncoder in turn becomes the display target; because createDisplay
                    // retargets an existing display, the last one in the list ends up receiving
                    // frames.
                    if (encoder instanceof VideoEncoder) createDisplay(((VideoEncoder) encoder).getEncoderSurface());
                }
            }
        }
        PSLog.s(TAG, "started " + mVideoInputWidth + "x" + mVideoInputHeight);
        return 0;
    }

    private void createDisplay(Surface surface) {
        // Reuses the existing display by switching its target surface instead of creating a second
        // one.
        if (mDisplay != null) {
            mDisplay.setSurface(surface);
            return;
        }
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // The display uses the device's screen density and the auto-mirror flag, so it mirrors the
        // device screen at the capture size.
        mDisplay = mProjection.createVirtualDisplay(TAG, mVideoInputWidth, mVideoInputHeight, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
    }

    /** Without the texture helper, the display draws into this encoder's surface. */
    @Override
    public synchronized void addEncoder(MediaEncoder encoder) {
        super.addEncoder(encoder);
        // Encoders added after start are attached here; before start, start itself picks them up
        // from the list.
        if (mHelper == null && mProjection != null && encoder instanceof VideoEncoder) {
            createDisplay(((VideoEncoder) encoder).getEncoderSurface());
        }
    }

    @Override
    public synchronized boolean removeEncoder(MediaEncoder encoder) {
        // Detaches the display before the encoder leaves, so it stops drawing into that encoder's
        // surface; the display and projection stay alive for a later encoder.
        if (mHelper == null && mDisplay != null && encoder instanceof VideoEncoder) mDisplay.setSurface(null);
        return super.removeEncoder(encoder);
    }

    @Override
    public synchronized void stop() {
        if (mDisplay != null) {
            // The display is released before the projection it was created from is stopped.
            mDisplay.release();
            mDisplay = null;
        }
        if (mProjection != null) {
            mProjection.stop();
            mProjection = null;
        }
    }

    @Override
    public void destroy() {
        stop();
        if (mHelper != null) mHelper.release();
        super.destroy();
    }
}
