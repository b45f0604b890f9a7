package com.message.presentation.features.audio

import com.message.presentation.features.avtools.FFmpegUtil

/**
 * FFmpegUtil.wavToMp3 under other names: turns a recorded wav into an mp3 and, on success, deletes
 * the wav; the callback gets the native result (0 = done) and the mp3 path.
 */
object AudioConverter {

    fun convert(audioPath: String, sampleRate: Int, channelCount: Int, resultCallBack: (Int, String) -> Unit) =
        FFmpegUtil.wavToMp3(audioPath, sampleRate, channelCount, resultCallBack)

    fun convertToMp3(audioPath: String, sampleRate: Int, channelCount: Int, resultCallBack: (Int, String) -> Unit) =
        FFmpegUtil.wavToMp3(audioPath, sampleRate, channelCount, resultCallBack)
}
