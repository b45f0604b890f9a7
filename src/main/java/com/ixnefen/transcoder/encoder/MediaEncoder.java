package com.ixnefen.transcoder.encoder;

import com.ixnefen.transcoder.sink.MediaSink;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An encoder of one source, feeding the sinks added to it. Types: 1 camera video, 2 audio,
 * 3 screen video (1 is also the preview). Ids given by the controller are kept; -1 asks for one.
 */
public abstract class MediaEncoder {
    /** Receives encoded video frames. */
    public interface EncodedFrameListener {
        void sendVideoFrame(byte[] bytes, int length, boolean isKeyFrame, long ts, long extraUs, long duration);
    }

    private static int sIdSeed = 1 << 20;

    protected final int mMode;
    protected final int mType;
    protected final int mSourceId;
    protected final int mId;
    protected final List<MediaSink> mSinks = new CopyOnWriteArrayList<>();

    /** Ids made here start high, above the ids the controller gives. */
    public static synchronized int allocId() {
        return ++sIdSeed;
    }

    public MediaEncoder(int mode, int type, int sourceId, int id) {
        mMode = mode;
        mType = type;
        mSourceId = sourceId;
        mId = id < 0 ? allocId() : id;
    }

    public int getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    public int getSourceId() {
        return mSourceId;
    }

    public void addSink(MediaSink sink) {
        if (!mSinks.contains(sink)) mSinks.add(sink);
    }

    /** @return true when no sink is left */
    public boolean removeSink(MediaSink sink) {
        mSinks.remove(sink);
        return mSinks.isEmpty();
    }

    /**
     * Starts encoding. outputOnly: the source draws into the encoder's input surface itself, so
     * the encoder only takes the output. Encoders with nothing to start (the preview) keep this.
     */
    public void start(boolean outputOnly) {
    }

    public abstract void requestKeyFrame();

    /** Encoders that follow a master clock override this. */
    public void setHoldMasterState(boolean holdMasterState) {
    }

    public void release() {
        destroy();
    }

    public void destroy() {
        mSinks.clear();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + mId + ", type=" + mType + ", src=" + mSourceId + ", sinks=" + mSinks.size() + "}";
    }
}
