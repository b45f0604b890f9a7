/*
 * Carries one data encoding's source, format, size, frame rate, key interval and frame-rate ratio
 * as final fields; StreamingParam.toPushConfig makes one per data encoding.
 */
package com.ixnefen.transcoder;

/**
 * One data (app message) encoding of a PushConfig.
 */
public class DataEncParam {
    private final int dDatasource;
    private final int dFormat;
    private final int dWidth;
    private final int dHeight;
    private final int dFps;
    private final float dKeyintervalSec;
    private final int adjustFpsMinRatio;

    public DataEncParam(int dDatasource, int dFormat, int dWidth, int dHeight, int dFps, float dKeyintervalSec,
                        int adjustFpsMinRatio) {
        this.dDatasource = dDatasource;
        this.dFormat = dFormat;
        this.dWidth = dWidth;
        this.dHeight = dHeight;
        this.dFps = dFps;
        this.dKeyintervalSec = dKeyintervalSec;
        this.adjustFpsMinRatio = adjustFpsMinRatio;
    }

    public int getDDatasource() {
        return dDatasource;
    }

    @Override
    public String toString() {
        // Shows only source and format; size, rates and ratio are left out.
        return "DataEncParam{ds=" + dDatasource + ", format=" + dFormat + "}";
    }
}
