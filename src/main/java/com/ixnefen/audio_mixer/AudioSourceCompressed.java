/*
 * Wraps a native decoder identified by the handle that nativeInit returns, and every other method
 * passes that handle back to native code, so destroy must be the last call.
 */
package com.ixnefen.audio_mixer;

public class AudioSourceCompressed {

  public static final int ERR_EOF = -541478725;

  private final AudioBuffer mBuffer;
  private long mNativeHandle;

  public AudioSourceCompressed(String path, int sampleRate, int channelNum, int bufferSize) {
    mNativeHandle = nativeInit(path, sampleRate, channelNum, bufferSize);
    mBuffer = new AudioBuffer(new byte[7680], 0);
  }

  public int getInputSampleRate() {
    return nativeGetInputSampleRate(mNativeHandle);
  }

  public int getInputChannelNum() {
    return nativeGetInputChannelNum(mNativeHandle);
  }

  /**
   * Reuses one 7680-byte buffer, so each call overwrites the data returned by the previous call,
   * and whatever count nativeRead returns becomes the size unchanged.
   */
  public AudioBuffer read() {
    mBuffer.setSize(nativeRead(mNativeHandle, mBuffer.getBuffer()));
    return mBuffer;
  }

  public void destroy() {
    nativeDestroy(mNativeHandle);
  }

  private static native long nativeInit(String path, int sampleRate, int channelNum, int bufferSize);

  private static native int nativeRead(long nativeHandle, byte[] buffer);

  private static native void nativeDestroy(long nativeHandle);

  private static native int nativeGetInputSampleRate(long nativeHandle);

  private static native int nativeGetInputChannelNum(long nativeHandle);

}
