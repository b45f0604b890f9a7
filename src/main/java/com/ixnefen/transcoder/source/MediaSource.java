/*
 * Abstract base for capture sources that keeps the mode, type, id and capture parameters set at
 * construction, plus a list of encoders that subclasses feed. The list is guarded by its own
 * monitor. addEncoder, removeEncoder and frame delivery code in subclasses all take that monitor
 * before touching the list.
 */
package com.ixnefen.transcoder.source;

import androidx.annotation.CallSuper;

import com.ixnefen.transcoder.CaptureParam;
import com.ixnefen.transcoder.encoder.MediaEncoder;
import com.ixnefen.transcoder.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaSource {
    public interface FrameCallback {
        void onFormatChanged(final int width, final int height, int rotation);

        void onFrameAvailable(final byte data[], final int bytes, final long presentationTime, final long captureTime, boolean keyFrame);
    }

    protected final int mType;
    protected final int mMode;
    protected int mId;
    /**
     * True once assignOfficialId has replaced the id given at construction; nothing here resets
     * it.
     */
    private boolean mAssignedOfficialId;
    protected final CaptureParam mCaptureParam;

    protected final List<MediaEncoder> mEncoders = new ArrayList<>();

    public MediaSource(int mode, int type, int id, CaptureParam captureParam) {
        mType = type;
        mMode = mode;
        mId = id;
        mCaptureParam = captureParam;
    }

    public void assignOfficialId(int id) {
        mId = id;
        mAssignedOfficialId = true;
    }

    public boolean assignedOfficialId() {
        return mAssignedOfficialId;
    }

    public int getType() {
        return mType;
    }

    public int getMode() {
        return mMode;
    }

    public int getId() {
        return mId;
    }

    /**
     * Subclasses that override this must call super so the encoder still reaches mEncoders.
     */
    @CallSuper
    public void addEncoder(MediaEncoder encoder) {
        synchronized (mEncoders) {
            mEncoders.add(encoder);
        }
    }

    /**
     * @param encoder the encoder to remove
     * @return true if there are no more encoders this source is working with
     */
    public boolean removeEncoder(MediaEncoder encoder) {
        synchronized (mEncoders) {
            // Removing an encoder that is not in the list changes nothing, and the return value
            // still reports whether the list is empty.
            mEncoders.remove(encoder);
            return mEncoders.isEmpty();
        }
    }

    public CaptureParam getCaptureParam() {
        return mCaptureParam;
    }

    /**
     * Start the source.
     * @return negative value in case of error
     */
    public abstract int start();
    public abstract void stop();
    public abstract void destroy();

    public String toString() {
        return "MediaSource{" +
                "mMode=" + LogUtil.tcsMode(mMode) +
                ", mType=" + LogUtil.mediaType(mType) +
                ", mId=" + mId +
                '}';
    }
}
