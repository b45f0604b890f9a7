/*
 * Carries the outcome of one HTTPS call from HttpsUtils to the native PI_HttpsCallback. For a
 * deflate response the raw bytes go in returnData with compressType DEFAULT_ENCODING_VALUE;
 * otherwise the decoded text goes in returnString.
 */
package com.ixnefen.ps_native;

import java.util.Arrays;

public class HttpsResult {

    public final static int RETURN_SUCESS = 0;
    public final static int RETURN_ERROR = -1;
    public final static int DEFAULT_ENCODING_VALUE = 1;

    /**
     * RETURN_SUCESS once a response was received. RETURN_ERROR on failure or timeout, in which
     * case httpCode and the other fields stay zero or null.
     */
    int returnCode; // HTTPS request status
    String returnString;
    byte[] returnData;
    int httpCode;
    long contentLength;
    int compressType; // ContentEncoding

    public HttpsResult() {
    }

    public HttpsResult(int returnCode, int httpCode, String returnString, byte[] returnData, long contentLength, int compressType) {
        this.returnCode = returnCode;
        this.httpCode = httpCode;
        this.returnString = returnString;
        this.returnData = returnData;
        this.contentLength = contentLength;
        this.compressType = compressType;
    }

    @Override
    public String toString() {
        return "HttpsResult{" +
                "returnCode=" + returnCode +
                ", httpCode=" + httpCode +
                ", returnString='" + returnString + '\'' +
                ", returnData=" + Arrays.toString(returnData) +
                ", contentLength=" + contentLength +
                ", compressType=" + compressType +
                '}';
    }
}
