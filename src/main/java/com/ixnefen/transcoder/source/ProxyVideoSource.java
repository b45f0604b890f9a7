package com.ixnefen.transcoder.source;

import com.ixnefen.transcoder.CaptureParam;
import com.ixnefen.transcoder.utils.VideoSourceInfo;

/**
 * The video source of a mode whose video the transcoder does not capture itself; its format is
 * what the app declared (setSourceInfo). In audio-only mode it stands empty.
 */
public class ProxyVideoSource extends VideoSource {
    public ProxyVideoSource(int mode, int type, int id, CaptureParam captureParam) {
        super(mode, type, id, captureParam);
        mVideoInputWidth = captureParam.videoCaptureWidth();
        mVideoInputHeight = captureParam.videoCaptureHeight();
    }

    public void setSourceInfo(VideoSourceInfo info) {
        mVideoInputWidth = info.width;
        mVideoInputHeight = info.height;
    }

    @Override
    public int start() {
        return 0;
    }

    @Override
    public void stop() {
    }
}
