/*
 * Captures video from the first /dev/videoN device through native code, decodes the JPEG frames
 * with a MediaCodec decoder and hands the result to the encoders as a GL texture. start launches
 * two threads: StbCap reads frames and queues them into the decoder, and StbDecode pulls decoded
 * output and posts each frame to the StbGpu handler thread. That GL thread, set up in the
 * constructor, uploads the YUV data and draws it with rotation 180 into a texture-backed
 * framebuffer. It then passes the texture frame to each encoder. The volatile mCapturing flag,
 * cleared by stop or on errors, ends both worker threads, and the decode thread then releases the
 * decoder and the GL state.
 */
package com.ixnefen.transcoder.source;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ixnefen.third_party.EglBase;
import com.ixnefen.third_party.ReusableFrameBuffer;
import com.ixnefen.third_party.ReusableTextureBuffer;
import com.ixnefen.third_party.ThreadUtils;
import com.ixnefen.third_party.TransformGlDrawer;
import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.third_party.VideoFrameDrawer;
import com.ixnefen.transcoder.BuildConfig;
import com.ixnefen.transcoder.CaptureParam;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.StreamingParam;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.encoder.BufferedMediaEncoder;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.regex.Pattern;

/**
 * 抓取 box / 视频广播卡 的视频.
 */
public class StbVideoSource extends VideoSource {

    private static final String TAG = "StbVideoSource";
    /**
     * matches() needs the whole entry name to fit, so video0 or video12 match, but video0a does
     * not.
     */
    private static final Pattern DEVICE_NAME_PATTERN = Pattern.compile("video(\\d+)");

    private final Context mAppContext;
    /**
     * Passed to EglBase.create on the GL thread so the context made there shares objects with this
     * one.
     */
    private final EglBase.Context mSharedContext;
    /**
     * Handler of the StbGpu thread; GL setup, per-frame drawing and teardown all run through it,
     * because an EGL context is current on only one thread.
     */
    private Handler mGlHandler;
    /**
     * Written by start, stop and both worker threads, and rechecked by each loop on every pass,
     * hence volatile.
     */
    private volatile boolean mCapturing;
    /**
     * Set on the decode thread when a frame is posted, cleared on the GL thread after delivery.
     * Decoded output is dropped while it is true, so frames do not pile up behind a busy GL thread.
     */
    private volatile boolean mDelivering;
    private EglBase mEglBase;
    /**
     * Created in setUpGl with mTexture as its color attachment, so drawing into it fills the
     * texture handed to encoders.
     */
    private int mFramebuffer;
    private int mTexture;
    private final TransformGlDrawer mSurfaceDrawer = new TransformGlDrawer();
    private final VideoFrameDrawer mTextureDrawer = new VideoFrameDrawer();
    private final com.ixnefen.transcoder.transform.FrameTransformer mFrameTransformer = new com.ixnefen.transcoder.transform.FrameTransformer();
    /**
     * These buffers and frames are reused for every frame instead of allocated per frame, and are
     * refilled on the GL thread in deliverFrame.
     */
    private final ReusableFrameBuffer mYuvBuffer;
    private final VideoFrame mYuvFrame;
    private final ReusableTextureBuffer mTextureBuffer;
    private final VideoFrame mTextureFrame;

    private static final String JPEG_MIME_TYPE = "video/jpeg";
    private MediaCodec mDecoder;
    /**
     * Last rotation applied to mFrameTransformer; it starts at 0, so the first frame with rotation
     * 180 configures the transformer and later frames skip that work.
     */
    private int mRotation;
    /**
     * Native capture pointer; 0 means none, either because nativeCreateSource failed or because
     * the source was stopped.
     */
    private long mNativeSource;

    public StbVideoSource(int mode, CaptureParam captureParam, EglBase.Context sharedContext, Context appContext) {
        super(mode, 1, StreamingParam.allocDataSourceId(), captureParam);
        mSharedContext = sharedContext;
        mAppContext = appContext;
        // The capture size is fixed here; the decoder format, pbuffer, texture and YUV layout all
        // use it.
        mVideoInputWidth = mCaptureParam.videoCaptureWidth();
        mVideoInputHeight = mCaptureParam.videoCaptureHeight();
        mNativeSource = nativeCreateSource();
        mYuvBuffer = new ReusableFrameBuffer();
        mYuvFrame = new VideoFrame(mYuvBuffer, 0, 0L);
        mTextureBuffer = new ReusableTextureBuffer(0, 0, VideoFrame.TextureBuffer.a.RGB, 0, null, null, 0, null);
        mTextureFrame = new VideoFrame(mTextureBuffer, 0, 0L);

        HandlerThread handlerThread = new HandlerThread("StbGpu");
        handlerThread.start();
        mGlHandler = new Handler(handlerThread.getLooper());
        // Hands setUpGl to the new GL thread with an 8000 ms limit, so the EGL context is made
        // current on the thread that later draws.
        ThreadUtils.invokeAtFrontUninterruptibly("setUpGlDrawer", mGlHandler, 8000L,
                this::setUpGl);
    }

    @Override
    public int start() {
        // Return codes are -1 when there is no native source or no decoder can be set up, -2 when
        // no device matches, and otherwise the result of nativeStart.
        if (mNativeSource == 0) {
            return -1;
        }
        String devicePath = findDevicePath();
        if (TextUtils.isEmpty(devicePath)) {
            return -2;
        }
        int ret = nativeStart(mNativeSource, devicePath,
                mVideoInputWidth, mVideoInputHeight);

        // A 0 from nativeStart means the device opened; only then is the decoder set up and the
        // two threads started, both running until mCapturing turns false.
        if (ret == 0) {
            if (setupDecoder()) {
                mCapturing = true;
                new Thread(this::captureLoop, "StbCap").start();
                new Thread(this::drainDecoder, "StbDecode").start();
            } else {
                // If no decoder can be set up, the native source is stopped and dropped, so a
                // later start returns -1 at once.
                nativeStop(mNativeSource);
                mNativeSource = 0;
                ret = -1;
            }
        }

        return ret;
    }

    @Override
    public void stop() {
        // Only clears the flag. The capture thread ends after its current nativeCaptureOneFrame
        // returns, and the decode thread within its one-second dequeue wait. Those threads do the
        // actual cleanup.
        mCapturing = false;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    private String findDevicePath() {
        // File.listFiles gives no fixed order, so with several matching devices the one chosen is
        // whichever is listed first; a null result covers a missing or unreadable directory.
        File[] deviceNames = new File("/dev/").listFiles(StbVideoSource::matchesDeviceName);
        if (deviceNames != null && deviceNames.length > 0) {
            return deviceNames[0].getAbsolutePath();
        }

        return null;
    }

    private static boolean matchesDeviceName(File dir, String name) {
        return DEVICE_NAME_PATTERN.matcher(name).matches();
    }

    private boolean setupDecoder() {
        // With the TEST_V4L2_PERF_NO_DECODE build flag no decoder is made, and feedDecoder and
        // drainDecoder also return at once, so captured frames go nowhere.
        if (BuildConfig.TEST_V4L2_PERF_NO_DECODE) {
            return true;
        }
        MediaCodecInfo mediaCodecInfo = findJpegCodec();
        if (mediaCodecInfo == null) {
            PSLog.e(TAG, "Unable to find an appropriate codec for " + JPEG_MIME_TYPE);
            return false;
        }
        PSLog.s(TAG, "Found codec: " + mediaCodecInfo.getName());

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(JPEG_MIME_TYPE, mVideoInputWidth, mVideoInputHeight);
        // Decoder output is requested as planar YUV 4:2:0, the layout deliverFrame loads into
        // mYuvBuffer with a stride equal to the width.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);

        try {
            mDecoder = MediaCodec.createByCodecName(mediaCodecInfo.getName());
            PSLog.s(TAG, "decoder created");
            mDecoder.configure(mediaFormat, null, null, 0);
            PSLog.s(TAG, "decoder configured");
            mDecoder.start();
            PSLog.s(TAG, "decoder started");
            return true;
        } catch (Exception e) {
            if (mDecoder != null) {
                try {
                    mDecoder.stop();
                    mDecoder.release();
                } catch (Exception e1) {
                    PSLog.e(TAG, "stop decoder when setupDecoder fails error: " + e1.getMessage());
                }
                mDecoder = null;
            }
            Transcoder.onError(e, 1001);
        }

        return false;
    }

    private MediaCodecInfo findJpegCodec() {
        int codecCount = MediaCodecList.getCodecCount();
        PSLog.s(TAG, "We got " + codecCount + " Codecs");
        // Returns the first decoder, never an encoder, in MediaCodecList order whose supported
        // types include video/jpeg compared case-insensitively, or null if none does.
        for (int i = 0; i < codecCount; ++i) {
            MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!mediaCodecInfo.isEncoder()) {
                String[] mediaCodecTypes = mediaCodecInfo.getSupportedTypes();
                for (int j = 0; j < mediaCodecTypes.length; ++j) {
                    PSLog.s(TAG, "We got type " + mediaCodecTypes[j]);
                    if (mediaCodecTypes[j].equalsIgnoreCase(JPEG_MIME_TYPE)) {
                        return mediaCodecInfo;
                    }
                }
            }
        }

        return null;
    }

    private void captureLoop() {
        // The buffer is sized once from the native maximum; each nativeCaptureOneFrame result is
        // the count of valid bytes in it, negative on error.
        byte[] frame = new byte[nativeGetMaxBufferSize(mNativeSource)];
        while (mCapturing) {
            int ret = nativeCaptureOneFrame(mNativeSource, frame);
            if (ret < 0) {
                Transcoder.onError(new RuntimeException("BoxVideoSource capture error: " + ret),
                        1001);
                break;
            }
            // Wall-clock milliseconds scaled to microseconds, e.g. 1500 ms becomes 1500000 µs;
            // this becomes the decoder presentation time.
            long captureTimeUs = System.currentTimeMillis() * 1000;
            if (BuildConfig.TEST_ANALYSE_DELAY) {
                PSLog.s(TAG, "AnalyseDelayTest nativeCaptureOneFrame " + 1000 * captureTimeUs);
            }
            if (!feedDecoder(mDecoder, frame, ret, captureTimeUs)) {
                break;
            }
        }
        // Whether the loop ended through stop, a capture error or a feed failure, the flag is
        // cleared so the decode thread also stops, and the native source is stopped here.
        mCapturing = false;
        nativeStop(mNativeSource);
        mNativeSource = 0;
    }

    private boolean feedDecoder(MediaCodec decoder, byte[] frame, int len, long captureTimeUs) {
        if (BuildConfig.TEST_V4L2_PERF_NO_DECODE) {
            return true;
        }

        try {
            ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
            int inputBufferId = -1;
            // Keeps retrying while the decoder has no free input buffer; each attempt waits at
            // most 10000 µs.
            while (inputBufferId < 0) {
                inputBufferId = decoder.dequeueInputBuffer(10000);
            }
            ByteBuffer buffer = decoderInputBuffers[inputBufferId];
            // clear() resets position and limit so the frame is written from the start of the
            // buffer.
            buffer.clear();
            buffer.put(frame, 0, len);
            decoder.queueInputBuffer(inputBufferId, 0, len, captureTimeUs, 0);
            return true;
        } catch (Exception e) {
            // Errors are reported only while still capturing; once mCapturing is false the decode
            // thread may already be stopping the decoder, and the failure just ends the capture
            // loop.
            if (mCapturing) {
                Transcoder.onError(e, 1001);
            }
        }
        return false;
    }

    private void drainDecoder() {
        if (BuildConfig.TEST_V4L2_PERF_NO_DECODE) {
            return;
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        byte[] data = null;
        while (mCapturing) {
            // Waits up to 1000000 µs per call, so the loop notices a cleared mCapturing within
            // about a second.
            int outputBufferIndex = mDecoder.dequeueOutputBuffer(info, 1000000);
            // -1 is MediaCodec's try-again-later timeout, and -3 and -2 are buffer and format
            // change notices; all three just retry, while any other negative value ends decoding.
            if (outputBufferIndex == -1) {
                continue;
            } else if (outputBufferIndex == -3) {
                PSLog.s(TAG, "drainDecoder INFO_OUTPUT_BUFFERS_CHANGED");
                continue;
            } else if (outputBufferIndex == -2) { //MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                //format changed
                PSLog.s(TAG, "drainDecoder INFO_OUTPUT_FORMAT_CHANGED " + mDecoder.getOutputFormat());
                continue;
            } else if (outputBufferIndex < 0) {
                PSLog.e(TAG, "drainDecoder error: " + outputBufferIndex);
                break;
            }
            ByteBuffer[] decoderOutputBuffers = mDecoder.getOutputBuffers();
            ByteBuffer outputBuffer = decoderOutputBuffers[outputBufferIndex];
            if (outputBuffer == null) {
                PSLog.e(TAG, "drainDecoder decoderOutputBuffers " + outputBufferIndex + " was null");
                continue;
            }

            // Microseconds times 1000 give nanoseconds, e.g. 1500000 µs becomes 1500000000 ns;
            // this value is what onDecodedFrame receives.
            long ptsNs = info.presentationTimeUs * 1000;
            if (BuildConfig.TEST_ANALYSE_DELAY) {
                PSLog.s(TAG, "AnalyseDelayTest deliverYuvImage " + ptsNs);
            }
            // While the GL thread still holds the previous frame, this output is released unread,
            // so at most one frame waits and data is not overwritten while the GL thread reads it.
            if (mDelivering) {
                mDecoder.releaseOutputBuffer(outputBufferIndex, false);
                continue;
            }
            outputBuffer.position(info.offset);
            outputBuffer.limit(info.offset + info.size);
            // data grows only when a larger frame arrives, e.g. from null to info.size on the
            // first frame, and is then reused for every frame of equal or smaller size.
            if (data == null || data.length < info.size) {
                data = new byte[info.size];
            }
            byte[] deliverData = data;
            int size = info.size;
            outputBuffer.get(deliverData, 0, size);
            outputBuffer.position(info.offset);
            mDecoder.releaseOutputBuffer(outputBufferIndex, false);
            // Set before posting, so later outputs are dropped until onDecodedFrame clears the
            // flag on the GL thread.
            mDelivering = true;
            mGlHandler.post(() -> onDecodedFrame(deliverData, size, ptsNs));
        }

        // However decoding ends, capture is stopped too. The decoder is then released, and the GL
        // objects are torn down on the GL thread. Finally its looper quits, which ends the StbGpu
        // thread.
        mCapturing = false;
        try {
            mDecoder.stop();
            mDecoder.release();
        } catch (Exception e) {
            PSLog.e(TAG, "stop decoder at the end of drainDecoder error: " + e.getMessage());
        }
        mDecoder = null;
        ThreadUtils.invokeAtFrontUninterruptibly("tearDownGlDrawer", mGlHandler, 8000L,
                this::tearDownGl);
        mGlHandler.getLooper().quit();
    }

    /**
     * Runs on the GL thread, always with rotation 180 and format 1, and clears mDelivering only
     * after delivery so the decode thread drops frames in the meantime.
     */
    private void onDecodedFrame(byte[] frame, int size, long captureTimeUs) {
        deliverFrame(frame, size, 180, 1, captureTimeUs);
        mDelivering = false;
    }

    private void setUpGl() {
        mEglBase = EglBase.create(mSharedContext);
        // The pbuffer surface matches the capture size, and making it current binds the context to
        // this GL thread for all later draws.
        mEglBase.createPbufferSurface(mVideoInputWidth, mVideoInputHeight);
        mEglBase.makeCurrent();

        {
            int ids[] = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            mFramebuffer = ids[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
        }

        {
            int ids[] = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            mTexture = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
            // Storage is allocated with no pixel data; it is filled only by drawing through the
            // framebuffer.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mVideoInputWidth, mVideoInputHeight,
                    0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // 超出输入的外接矩阵范围时重复边缘
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // The framebuffer stays bound after setup; deliverFrame binds it again for each draw
            // and unbinds it afterward.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mTexture, 0);
        }
    }

    private void tearDownGl() {
        // Runs on the GL thread with the context still current, so drawers, framebuffer and
        // texture are deleted before mEglBase.release.
        mSurfaceDrawer.release();
        mTextureDrawer.release();
        {
            int ids[] = new int[1];
            ids[0] = mFramebuffer;
            mFramebuffer = 0;
            GLES20.glDeleteFramebuffers(1, ids,0);
        }
        {
            int ids[] = new int[1];
            ids[0] = mTexture;
            mTexture = 0;
            GLES20.glDeleteTextures(1, ids, 0);
        }
        mEglBase.release();
    }

    private void deliverFrame(byte[] data, int bytes, int rotation, int format, long captureTimeUs) {
        if (BuildConfig.TEST_V4L2_PERF_NO_PREVIEW) {
            return;
        }

        // Loads the decoded YUV as a width × height image with a row stride equal to the width,
        // e.g. 1920 × 1080 with stride 1920.
        mYuvBuffer.update(data, mVideoInputWidth, mVideoInputHeight, mVideoInputWidth);
        mYuvFrame.reset(mYuvBuffer, rotation, format, captureTimeUs);
        if (mRotation != rotation) {
            mRotation = rotation;
            mFrameTransformer.setRotation(mRotation);

            // With rotation 180, 180 % 180 == 0, so the output keeps the input size, e.g. 1920 ×
            // 1080; a rotation of 90 would swap it to 1080 × 1920.
            int outWidth = mRotation % 180 == 0 ? mVideoInputWidth : mVideoInputHeight;
            int outHeight = mRotation % 180 == 0 ? mVideoInputHeight : mVideoInputWidth;
            mFrameTransformer.setFrameSizes(
                    new com.ixnefen.transcoder.transform.FrameTransformer.FrameSize2(mVideoInputWidth, mVideoInputHeight),
                    new com.ixnefen.transcoder.transform.FrameTransformer.FrameSize2(outWidth, outHeight),
                    1002);
            mSurfaceDrawer.setTransformer(mFrameTransformer);
        }
        // Drawing goes into mFramebuffer so the image ends up in mTexture; binding 0 afterward
        // restores the default target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
        mTextureDrawer.drawFrame(mYuvFrame, mSurfaceDrawer, null, 0, 0, mEglBase.surfaceWidth(), mEglBase.surfaceHeight());
        mEglBase.swapBuffers();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // The same buffer and texture are reused on every frame, with rotation 0 because the
        // rotation was already applied while drawing.
        mTextureBuffer.setSizeAndTransform(mVideoInputWidth, mVideoInputHeight, null);
        mTextureBuffer.setTexture(mTexture, VideoFrame.TextureBuffer.a.RGB);
        mTextureFrame.reset(mTextureBuffer, 0, format, captureTimeUs);

        // Holds the list lock so addEncoder and removeEncoder cannot change the list mid-loop;
        // each encoder here must be a BufferedMediaEncoder or the cast throws.
        synchronized (mEncoders) {
            final int encoderSize = mEncoders.size();
            for (int i = 0; i < encoderSize; i++) {
                ((BufferedMediaEncoder) mEncoders.get(i)).onFrame(mTextureFrame);
            }
        }
    }

    private static native long nativeCreateSource();
    private static native int nativeStart(long nativeSource, String devPath, int w, int h);
    private static native int nativeCaptureOneFrame(long nativeSource, byte[] buf);
    private static native int nativeGetMaxBufferSize(long nativeSource);
    private static native void nativeStop(long nativeSource);
    public static native void startBusyThread(int threadCount, int percent, int intervalMs);
    public static native void stopBusyThread();

    /**
     * Runs chmod on the device through su and waits for the process; returns false only if
     * starting or waiting for it throws.
     */
    private boolean grantDevicePermission(String devPath) {
        try {
            PSLog.s(TAG, "setDevPermission for " + devPath);
            Process process = Runtime.getRuntime().exec("su -c chmod 777 " + devPath);
            process.waitFor();
            PSLog.s(TAG, "setDevPermission for " + devPath + " success");
            return true;
        } catch (Exception e) {
            PSLog.e(TAG, "setDevPermission error: " + e.getMessage());
        }
        return false;
    }
}
