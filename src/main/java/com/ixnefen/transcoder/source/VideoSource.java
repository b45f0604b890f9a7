package com.ixnefen.transcoder.source;

import android.view.TextureView;

import com.ixnefen.transcoder.CaptureParam;

/**
 * A source of video frames, of mInputWidth x mInputHeight. Camera controls do nothing on sources
 * that have no camera.
 */
public abstract class VideoSource extends MediaSource {
    protected int mVideoInputWidth;
    protected int mVideoInputHeight;

    public VideoSource(int mode, int type, int id, CaptureParam captureParam) {
        super(mode, type, id, captureParam);
    }

    /** Releases what every source holds: the list of encoders it feeds. */
    @Override
    public void destroy() {
        synchronized (mEncoders) {
            mEncoders.clear();
        }
    }

    public void switchCamera(int facingId) {
    }

    /** @return whether the torch is now in the state asked for */
    public boolean toggleTorch(boolean enableTorch) {
        return false;
    }

    public void setExposure(int value) {
    }

    public int getMaxExposure() {
        return 0;
    }

    public int getMinExposure() {
        return 0;
    }

    public float getExposureStep() {
        return 0;
    }

    public void setFocus(float x, float y) {
    }

    public void setZoomIn(boolean zoomIn) {
    }

    /** The largest zoom factor; 1 without zoom. */
    public float getMaxZoomRatio() {
        return 1f;
    }

    public void setZoomRatio(float zoomRatio) {
    }

    public TextureView getPreview() {
        return null;
    }

    public void destroyPreview(boolean finalDestroy) {
    }
}
