package com.message.presentation.features.avtools

import com.peltelor.huluamedia.jni.NativeMp3Tools
import com.message.presentation.util.FileHelper
import java.io.File

class FFmpegUtil {

    companion object {

        /**
         * wav 转 mp3，转换成功后删除源 wav 文件
         * @param wavAudioPath      WAV音频的完整文件路径
         * @param sampleRate        采样率
         * @param channelCount      通道数
         * @param resultCallBack    回调 (转换结果, mp3文件完整路径)
         */
        fun wavToMp3(wavAudioPath: String,
                     sampleRate: Int,
                     channelCount: Int,
                     resultCallBack: (Int, String) -> Unit ) {

            // 目标文件，文件名称取 wav 的文件名
            val wavName = File(wavAudioPath).name
            // The wav name must contain a dot; everything before the first dot becomes the mp3
            // name, so "a.b.wav" gives "a.mp3".
            val targetMp3File = FileHelper.getEditAudioPath(wavName.subSequence(0, wavName.indexOf(".", 0)).toString() + ".mp3")
            val targetMp3Path = targetMp3File.absolutePath
            FileHelper.ensurePath(targetMp3Path, true)

            // 开始转换
            val bitRate = 112640 // 码率
            val result = NativeMp3Tools.wmaToMp3(wavAudioPath, targetMp3Path, sampleRate, channelCount, bitRate)

            // The source wav is deleted only when conversion succeeds, so a failed one keeps it.
            if (result == 0) FileHelper.deleteFile(wavAudioPath)

            resultCallBack(result, targetMp3Path)
        }
    }

}
