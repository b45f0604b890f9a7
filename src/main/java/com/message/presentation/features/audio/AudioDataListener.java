/*
 * Callback that receives each captured audio buffer together with the count of valid bytes in it.
 */
package com.message.presentation.features.audio;

public interface AudioDataListener {
    void onAudioData(byte[] data, int offset);
}
