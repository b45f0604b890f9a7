package com.ixnefen.transcoder.source;

import android.view.Surface;
import android.view.ViewGroup;

import com.ixnefen.third_party.EglBase;
import com.ixnefen.transcoder.CaptureParam;
import com.ixnefen.transcoder.StreamingParam;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.encoder.VideoEncoder;

/**
 * A video source the app provides: it shows its own preview and draws its frames straight into
 * the input surface of each encoder it is given (VideoEncoder.getEncoderSurface). It is told when
 * an encoder's surface is about to change and when the new one is there.
 */
public abstract class ExternalVideoSource extends VideoSource {
    protected TranscoderCallbacks.PreviewCallback mPreviewCallback;

    public ExternalVideoSource(int mode, CaptureParam captureParam) {
        super(mode, 1, StreamingParam.allocDataSourceId(), captureParam);
    }

    public void setPreviewCallback(TranscoderCallbacks.PreviewCallback previewCallback) {
        mPreviewCallback = previewCallback;
    }

    /** Puts the source's preview into the container; sharedContext may be null. */
    public abstract void preparePreview(ViewGroup container, EglBase.Context sharedContext);

    public abstract void onEncoderPreRestart(VideoEncoder encoder, Surface oldSurface);

    public abstract void onEncoderPostRestart(VideoEncoder encoder, Surface newSurface);
}
