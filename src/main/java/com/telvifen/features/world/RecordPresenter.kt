/*
 * Drives one audio recording session with a NativeRecorder and a NativeAudioRecorder built on top
 * of it. Callers use initRecorder, then startRecord and stopRecord, then onDestroy. The recorder
 * lifecycle methods synchronize on the instance. Each recording replaces the previous file and
 * empties the edit audio directory.
 */
package com.telvifen.features.world

import android.content.Context
import com.peltelor.huluamedia.jni.NativeRecorder
import com.peltelor.huluamedia.utils.Sizei
import com.message.presentation.features.audio.NativeAudioRecorder
import com.message.presentation.util.FileUtils
import java.io.File

class RecordPresenter(context: Context){

    var audioFile : File? = null
    var audioRecorder : NativeAudioRecorder? = null
    private var nativeRecorder : NativeRecorder? = null
    var context:Context = context
    private var mp3BitRate:Int = 110 * 1024

    @Synchronized
    fun initRecorder(){
        // Uninitializing first means each call builds fresh recorders, so both null checks below
        // then pass.
        uninitRecorder()
        if (nativeRecorder == null) {
            nativeRecorder = NativeRecorder().apply {
                init(0, Sizei(0, 0), Sizei(0, 0))
            }
        }
        if (audioRecorder == null) {
            // The audio recorder wraps the native one, so it is created after it and released
            // before it in uninitRecorder.
            audioRecorder = NativeAudioRecorder(nativeRecorder!!).apply {
                initialize()
            }
        }
    }

    @Synchronized
    fun uninitRecorder() {
        audioRecorder?.release()
        audioRecorder = null
        nativeRecorder?.destroy()
        nativeRecorder = null
    }

    @Synchronized
    fun startRecord() {
        // The old file and whole directory are removed, so only the new recording remains. An
        // empty path is passed when there is none.
        FileUtils.deleteFile(audioFile?.absolutePath?:"")
        FileUtils.deleteRecursively(FileUtils.getEditAudioDir())
        audioFile = FileUtils.getEditAudioFile("audio_world_${System.currentTimeMillis()}.wav")
        // This needs initRecorder first: a null nativeRecorder is skipped silently, but
        // audioRecorder!! throws.
        nativeRecorder?.start(null, audioFile!!.absolutePath)
        audioRecorder!!.startRecording()
    }

    @Synchronized
    fun stopRecord(){
        audioRecorder?.stopRecording()
        nativeRecorder?.stop()
    }

    /**
     * This is not synchronized, and audioFile keeps pointing at the deleted file.
     */
    fun clearAudioFile(){
        FileUtils.deleteFile(audioFile?.absolutePath?:"")
        FileUtils.deleteRecursively(FileUtils.getEditAudioDir())
    }

    fun onDestroy(){
        // The recorders are released before their files are deleted.
        uninitRecorder()
        clearAudioFile()
    }
}
