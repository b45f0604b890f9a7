/*
 * Bridges a Cocos game running in a WebView with native code in both directions. Messages from
 * JavaScript enter through postMessage, are encoded by the native sender into a reusable byte
 * buffer, and are sent as data frames on the configured transcoder data source. The other way, a
 * background thread polls a native command buffer and posts each command to the UI thread, which
 * hands it to the page's cc.game.parse_touches. The two native handles are created in the
 * constructor and freed in release, and a handle of 0 makes the other methods do nothing.
 */
package com.ixnefen.game.cocos;

import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderCallbacks;

import org.json.JSONObject;

/**
 * Cocos context receiver
 */

public class CocosPushInterFace implements TranscoderCallbacks.a{

    private static final String TAG = "CocosPushInterFace";

    /**
     * Native handles: the sender encodes outgoing messages, and the buffer queues incoming
     * commands.
     */
    private long nativePSCocosSender;
    private long nativePSCocosBuffer;

    private Transcoder transcoder;
    private int dataSource;
    private int frameCount;
    /**
     * Output area for nativePush, 30 * 1024 = 30720 bytes, reused on every call.
     */
    private byte buffer[];
    private static final int PSCOCOS_KEY_FLAG = 0x01;
    private static final String PSCOCOS_PREFIX = "pscocos";

    public CocosPushInterFace(){
        this.dataSource = 0;
        this.frameCount = 0;
        this.transcoder = null;
        this.nativePSCocosSender = 0;
        this.buffer = new byte[1024*30];
        this.bufferReadThread = null;
        this.nativePSCocosBuffer = 0;

        nativePSCocosSender = nativePSCocosSender == 0 ? nativeSetup() : nativePSCocosSender;
        nativePSCocosBuffer = nativePSCocosBuffer == 0 ? nativeSetupBuffer() : nativePSCocosBuffer;
        PSLog.s(TAG, "create "+ nativePSCocosSender);
    }
    // CocosPushInterFace remote control begin: data exchange between the cocos engine and the native buffer
    public long getPscocosRemoteCtrlBuffer()
    {
        return nativePSCocosBuffer;
    }

    /**
     * Passes the native buffer handle, the caller's value and its length to native code, and
     * returns the native result as is.
     */
    public int setPSCocosRemoteCtrlFlag(long buffer, int len)
    {
        return nativeSetPSCocosRemoteCtrlFlag(nativePSCocosBuffer, buffer, len);
    }
    // CocosPushInterFace remote control end

    private Thread bufferReadThread;
    /**
     * operateCount counts every read, null ones included, and logging fires only on each multiple
     * of operateLogStep (reads 100, 200, ...).
     */
    private long operateCount = 0;
    private long operateLogStep = 100;
    /**
     * A no-argument Handler is tied to the Looper of the thread that builds this object, so the
     * posted evaluateJavascript calls run on that thread.
     */
    private Handler handler = new Handler();
    private WebView webview = null;
    public void setWebview(WebView webview){
        this.webview = webview;
    }
    /**
     * Each call starts a new thread and keeps only the latest in bufferReadThread. The loop runs
     * until the buffer handle is 0 or the native abort flag is set by release.
     */
    public void startReadThread(){
        bufferReadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                PSLog.s(TAG, "native Buffer = "+ nativePSCocosBuffer);
                while(nativePSCocosBuffer != 0 && getBufferAbort(nativePSCocosBuffer) == 0){
                    String cmd = nativeReadBuffer(nativePSCocosBuffer);
                    operateCount += 1;
                    if (operateCount % operateLogStep == 0) {
                            if (cmd == null) {
                                PSLog.s(TAG, "read null in ReadThread, buffer = "+ nativePSCocosBuffer);
                            } else {
                                PSLog.s(TAG, cmd);
                            }
                    }
                    // Reads are dropped when there is nothing to deliver, no WebView is attached
                    // yet, or the device is below API 19, where evaluateJavascript does not exist.
                    if (cmd==null || webview == null || Build.VERSION.SDK_INT < 19){
                        continue;
                    }
                    if(operateCount % operateLogStep == 0){
                        PSLog.s(TAG, "parse jsOperate");
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // pass the command as a properly escaped JS string literal
                            webview.evaluateJavascript("cc.game.parse_touches("+JSONObject.quote(cmd)+")", null);
                        }
                    });
                }
            }
        });
        bufferReadThread.start();
    }


    /**
     * Called from page JavaScript on the WebView's bridge thread. It is synchronized with release
     * and requestKeyFrame, so the sender handle cannot be freed during a push.
     */
    @JavascriptInterface
    public synchronized void postMessage(String message) {
        if(nativePSCocosSender == 0) {
            //do nothing
            return;
        }
        // A message must be longer than the 7-character prefix "pscocos".
        if (message.length() <= PSCOCOS_PREFIX.length()) {
            //short error string, do nothing
            return;
        }
        if (transcoder == null) {
            //transcoder is null, do nothing
            return;
        }

        if (dataSource == 0) {
            //publisher dataSource incorrect
            return;
        }

        // Messages with the prefix are only logged and never encoded or sent.
        if(message.startsWith(PSCOCOS_PREFIX)) {
            PSLog.s(PSCOCOS_PREFIX, message);
        } else {
            int encodeRet = nativePush(nativePSCocosSender, message, message.length(), buffer, buffer.length);
            if (encodeRet > 0) {
                // The native result packs two values. Dividing by 10 gives the byte count, and a
                // last digit of 1 sets the frame flag; for example, 2351 sends 235 bytes with the
                // flag true. Milliseconds times 1,000,000 gives a timestamp in nanoseconds.
                transcoder.sendDataFrame(dataSource, buffer,encodeRet / 10, encodeRet % 10 == 1, System.currentTimeMillis() * 1000000);
            } else {
                //encodeRet <= 0, didn't need to send data message
            }
        }
    }
    
    public void setTranscoder(Transcoder _transcoder) {
        PSLog.s(TAG, "setTranscoder "+_transcoder);
        transcoder=_transcoder;
    }

    public void setDataSource(int _dataSource) {
        PSLog.s(TAG, "setDataSource "+_dataSource);
        dataSource=_dataSource;
    }

    public synchronized void release() {
        PSLog.s(TAG, "release");
        if(nativePSCocosSender != 0) {
            nativeRelease(nativePSCocosSender);
        }
        // Setting the abort flag makes the read loop's getBufferAbort check fail so the thread
        // ends. The join repeats until the thread is dead, even after an interrupt, and the
        // interrupt status is restored afterward.
        if(bufferReadThread != null){
            // stop other thread and wait
            setBufferAbort(nativePSCocosBuffer, 1);
            boolean interrupted = false;
            try {
                while (bufferReadThread.isAlive()) {
                    try {
                        bufferReadThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        interrupted = true;
                    }
                }
            }finally {
                bufferReadThread=null;
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // The buffer is freed only after the reader thread has finished, so nativeReadBuffer no
        // longer touches it.
        if(nativePSCocosBuffer != 0) {
            nativeReleaseBuffer(nativePSCocosBuffer);
        }
        // Zeroed handles make postMessage, requestKeyFrame and the read loop condition return
        // early after release.
        nativePSCocosSender=0;
        nativePSCocosBuffer=0;
    }

    @Override
    public synchronized void requestKeyFrame() {
        if (nativePSCocosSender == 0) {
            PSLog.e(TAG, "requestKeyFrameWhen sender == NULL");
            return;
        }
        nativeRequestKeyFrame(nativePSCocosSender);
    }

    /**
     * Bit rate and fps requests from the transcoder are accepted and ignored.
     */
    @Override
    public void changeBitRate(int i) {

    }

    @Override
    public void changeFps(int i) {

    }

    native long nativeSetup();
    native long nativeSetupBuffer();
    native void nativeRelease(long instance);
    native long nativeReleaseBuffer(long instance);
    native long nativeRequestKeyFrame(long instance);
    native int nativePush(long instance, String message, int msgLen, byte[] buffer, int bufferLen);
    native String nativeReadBuffer(long instance);
    native int nativeSetPSCocosRemoteCtrlFlag(long instance, long flag_, int flag);
    native int getBufferAbort(long instance);
    native int setBufferAbort(long instance, int abort);
}
