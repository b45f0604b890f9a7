/*
 * Immutable holder of one video encoding's seventeen settings, filled in a single positional
 * constructor call and read back through one getter per field. Nothing is checked or derived. The
 * class defines no equals or hashCode, so two instances with the same values are still different
 * objects to collections.
 */
package com.ixnefen.transcoder;

/**
 * One video encoding of a PushConfig. Ratios are percents of the target bit rate, frame rate and
 * quality that the rate controller may go to.
 */
public class VideoEncParam {
    private final int vDatasource;
    private final int vFormat;
    private final int vWidth;
    private final int vHeight;
    private final int vRatioWidth;
    private final int vRatioHeight;
    private final int vBitrate;
    private final int vFps;
    private final float vKeyintervalSec;
    private final int vEncProfile;
    private final int vEncBframeFlag;
    private final int vEncBitrateMode;
    private final int vEncInputYuvFormat;
    private final int adjustBrMinRatio;
    private final int adjustBrMaxRatio;
    private final int adjustFpsMinRatio;
    private final int adjustQualityRatio;

    /**
     * The parameters follow the field order exactly. Since most are int, swapping two neighbours,
     * such as vWidth and vHeight or vBitrate and vFps, still compiles and is stored as passed.
     */
    public VideoEncParam(int vDatasource, int vFormat, int vWidth, int vHeight, int vRatioWidth, int vRatioHeight, int vBitrate, int vFps, float vKeyintervalSec, int vEncProfile, int vEncBframeFlag, int vEncBitrateMode, int vEncInputYuvFormat, int adjustBrMinRatio, int adjustBrMaxRatio, int adjustFpsMinRatio, int adjustQualityRatio) {
        this.vDatasource = vDatasource;
        this.vFormat = vFormat;
        this.vWidth = vWidth;
        this.vHeight = vHeight;
        this.vRatioWidth = vRatioWidth;
        this.vRatioHeight = vRatioHeight;
        this.vBitrate = vBitrate;
        this.vFps = vFps;
        this.vKeyintervalSec = vKeyintervalSec;
        this.vEncProfile = vEncProfile;
        this.vEncBframeFlag = vEncBframeFlag;
        this.vEncBitrateMode = vEncBitrateMode;
        this.vEncInputYuvFormat = vEncInputYuvFormat;
        this.adjustBrMinRatio = adjustBrMinRatio;
        this.adjustBrMaxRatio = adjustBrMaxRatio;
        this.adjustFpsMinRatio = adjustFpsMinRatio;
        this.adjustQualityRatio = adjustQualityRatio;
    }

    public int getVDatasource() {
        return vDatasource;
    }

    public int getVFormat() {
        return vFormat;
    }

    public int getVWidth() {
        return vWidth;
    }

    public int getVHeight() {
        return vHeight;
    }

    public int getVRatioWidth() {
        return vRatioWidth;
    }

    public int getVRatioHeight() {
        return vRatioHeight;
    }

    public int getVBitrate() {
        return vBitrate;
    }

    public int getVFps() {
        return vFps;
    }

    public float getVKeyintervalSec() {
        return vKeyintervalSec;
    }

    public int getVEncProfile() {
        return vEncProfile;
    }

    public int getVEncBframeFlag() {
        return vEncBframeFlag;
    }

    public int getVEncBitrateMode() {
        return vEncBitrateMode;
    }

    public int getVEncInputYuvFormat() {
        return vEncInputYuvFormat;
    }

    public int getAdjustBrMinRatio() {
        return adjustBrMinRatio;
    }

    public int getAdjustBrMaxRatio() {
        return adjustBrMaxRatio;
    }

    public int getAdjustFpsMinRatio() {
        return adjustFpsMinRatio;
    }

    public int getAdjustQualityRatio() {
        return adjustQualityRatio;
    }

    @Override
    public String toString() {
        // Logs only the source, format, size, bit rate, fps and key interval; the profile, B-frame
        // flag, rate mode, input format and the adjust ratios are left out.
        return "VideoEncParam{ds=" + vDatasource + ", format=" + vFormat + ", " + vWidth + "x" + vHeight
                + ", bitrate=" + vBitrate + ", fps=" + vFps + ", key=" + vKeyintervalSec + "s}";
    }
}
