/*
 * Immutable holder of one audio encoding's settings, read through getters. toString prints them on
 * one line, for example AudioEncParam{ds=1, format=2, bitrate=64000, 44100Hz x2}.
 */
package com.ixnefen.transcoder;

/**
 * One audio encoding of a PushConfig.
 */
public class AudioEncParam {
    private final int aDatasource;
    private final int aFormat;
    private final int aBitrate;
    private final int aSampleRate;
    private final int aChannelNum;

    public AudioEncParam(int aDatasource, int aFormat, int aBitrate, int aSampleRate, int aChannelNum) {
        this.aDatasource = aDatasource;
        this.aFormat = aFormat;
        this.aBitrate = aBitrate;
        this.aSampleRate = aSampleRate;
        this.aChannelNum = aChannelNum;
    }

    public int getADatasource() {
        return aDatasource;
    }

    public int getAFormat() {
        return aFormat;
    }

    public int getABitrate() {
        return aBitrate;
    }

    public int getASampleRate() {
        return aSampleRate;
    }

    public int getAChannelNum() {
        return aChannelNum;
    }

    @Override
    public String toString() {
        // Sample rate and channel count are printed without labels, as rate in Hz followed by x
        // and the channel count.
        return "AudioEncParam{ds=" + aDatasource + ", format=" + aFormat + ", bitrate=" + aBitrate
                + ", " + aSampleRate + "Hz x" + aChannelNum + "}";
    }
}
