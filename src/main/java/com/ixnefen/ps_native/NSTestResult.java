package com.ixnefen.ps_native;

/**
 * Result of the network speed test (PI_StartNSTest ... PI_GetNSTestResult), filled by native code:
 * code 0 when a result is there, and the measured figures as text.
 */
public class NSTestResult {
    public int code;
    public String detail;

    @Override
    public String toString() {
        return "NSTestResult{code=" + code + ", " + detail + "}";
    }
}
