/*
 * Stands for one encoder inside the native audio engine. start creates the engine encoder for this
 * source's mask and attaches every sink already added. Sinks added or removed later are attached
 * or detached at once while the engine encoder exists, and destroy frees it. An mEncoderId of -1
 * marks the state before start and after destroy. Every method that reads or changes it is
 * synchronized, so the check and the engine call can't interleave.
 */
package com.ixnefen.transcoder.encoder;

import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.PslStreamingCallback;
import com.ixnefen.transcoder.sink.MediaSink;
import com.ixnefen.transcoder.source.AudioEngine;

import java.util.List;

/**
 * An audio encoder inside the native audio engine: the engine encodes the PCM of one audio
 * source (bit sourceIndex of the source mask) and hands the packets to each sink added here.
 */
public class PcmAudioEncoder extends MediaEncoder {
    private static final String TAG = "PcmAudioEncoder";
    private final List<Integer> mSinkIds;
    private final int mSourceMask;
    private final PslStreamingCallback.Cmd.AEConfig mConfig;
    private final AudioEngine mAudioEngine;
    private int mEncoderId = -1;

    public PcmAudioEncoder(int mode, int dataSource, List<Integer> sinkIds, int sourceIndex,
                           PslStreamingCallback.Cmd.AEConfig ae, AudioEngine audioEngine) {
        super(mode, 2, dataSource, ae.getEid());
        mSinkIds = sinkIds;
        // One bit per source: sourceIndex 3 gives mask 8, which goes with every engine call for
        // this encoder.
        mSourceMask = 1 << sourceIndex;
        mConfig = ae;
        mAudioEngine = audioEngine;
    }

    @Override
    public synchronized void start(boolean outputOnly) {
        mEncoderId = mAudioEngine.createEncoder(mSourceMask, mConfig.getBitrate(), mConfig.getFormat(),
                mConfig.getSamplerate(), mConfig.getChannels(), mAudioEngine.getProcessFrameSamples());
        // A negative id from the engine means failure; throwing leaves mEncoderId negative, so
        // addSink, removeSink and destroy make no engine calls.
        if (mEncoderId < 0) {
            throw new IllegalStateException("createEncoder failed: " + mEncoderId);
        }
        for (MediaSink sink : mSinks) {
            mAudioEngine.addEncoderOutput(mEncoderId, mSourceMask, sink.getSinkId());
        }
        PSLog.s(TAG, "start " + this + ", engine encoder " + mEncoderId);
    }

    @Override
    public synchronized void addSink(MediaSink sink) {
        // Checked before super.addSink, which adds the sink, so a duplicate is not attached to the
        // engine twice.
        boolean added = !mSinks.contains(sink);
        super.addSink(sink);
        if (added && mEncoderId >= 0) mAudioEngine.addEncoderOutput(mEncoderId, mSourceMask, sink.getSinkId());
    }

    @Override
    public synchronized boolean removeSink(MediaSink sink) {
        if (mEncoderId >= 0 && mSinks.contains(sink)) {
            mAudioEngine.removeEncoderOutput(mEncoderId, mSourceMask, sink.getSinkId());
        }
        return super.removeSink(sink);
    }

    /** Audio packets come whole; there is no key frame to ask for. */
    @Override
    public void requestKeyFrame() {
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        if (mEncoderId >= 0) {
            mAudioEngine.destroyEncoder(mEncoderId, mSourceMask);
            // Reset so a second destroy, or a later addSink or removeSink, no longer calls the
            // engine.
            mEncoderId = -1;
        }
    }

    @Override
    public String toString() {
        return "PcmAudioEncoder{id=" + mId + ", src=" + mSourceId + ", mask=" + mSourceMask + ", sinks " + mSinkIds + ", " + mConfig + "}";
    }
}
