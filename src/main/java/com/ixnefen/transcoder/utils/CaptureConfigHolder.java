package com.ixnefen.transcoder.utils;

import com.ixnefen.uac.LibUAC;
import com.ixnefen.utils.DeviceUtil;

/**
 * Answers which audio capture backend this device uses, in the order TranscoderCore picks it:
 * 1 ALSA, 3 UAC, 2 OpenSL, 0 Java (AudioRecord).
 */
public class CaptureConfigHolder {
    public int get() {
        if (DeviceUtil.useAlsa()) return 1;
        if (LibUAC.available()) return 3;
        if (DeviceUtil.supportOpenSL()) return 2;
        return 0;
    }
}
