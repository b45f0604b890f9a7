/* Stand-in for the native side of com.mivino.hulua (the Live2D engine: render thread, messages,
 * touches) and com.peltelor.huluamedia (renderer, ffmpeg, native log; the recorder is recorder.c). The engine is not
 * part of this tree: every function returns a plain value (0, an empty string, an empty array, an
 * empty NativeBundle) so the Java code runs. The engine's start, touches and messages (a capture's
 * answer too) are in hulua.c. */
#include <jni.h>
#include <stddef.h>
#include <stdio.h>
#include <string.h>

/* An empty com.peltelor.huluamedia.jni.NativeBundle: its ints read as 0. */
static jobject new_bundle(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "com/peltelor/huluamedia/jni/NativeBundle");
    if (cls == NULL) {
        return NULL;
    }
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    return init == NULL ? NULL : (*env)->NewObject(env, cls, init);
}

/* com.mivino.hulua.HuluaThread */
JNIEXPORT void JNICALL Java_com_mivino_hulua_HuluaThread_nativeStop(JNIEnv *env, jobject thiz, jlong a0) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_HuluaThread_nativePause(JNIEnv *env, jobject thiz, jlong a0) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_HuluaThread_nativeResume(JNIEnv *env, jobject thiz, jlong a0) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_HuluaThread_nativeStartEngine(JNIEnv *env, jobject thiz, jlong a0) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_HuluaThread_nativeStopEngine(JNIEnv *env, jobject thiz, jlong a0) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_HuluaThread_nativeSurfaceCreated(JNIEnv *env, jobject thiz, jlong a0, jobject a1, jint a2) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_HuluaThread_nativeSurfaceDestroyed(JNIEnv *env, jobject thiz, jlong a0, jobject a1, jint a2) {
}

/* com.mivino.hulua.JniHelper */
JNIEXPORT jboolean JNICALL Java_com_mivino_hulua_JniHelper_nativeDestroyHulua(JNIEnv *env, jclass clazz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_mivino_hulua_JniHelper_getVersion(JNIEnv *env, jclass clazz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_mivino_hulua_JniHelper_getMinVersion(JNIEnv *env, jclass clazz) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_JniHelper_terminateTouchEventFlow(JNIEnv *env, jclass clazz) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_JniHelper_activeService(JNIEnv *env, jclass clazz, jint a0, jboolean a1, jboolean a2) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_JniHelper_resetScript(JNIEnv *env, jclass clazz, jlong a0, jboolean a1) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_JniHelper_activeEffect(JNIEnv *env, jclass clazz, jstring a0, jboolean a1, jboolean a2) {
}

/* com.mivino.hulua.Message.HuluaMessage */
JNIEXPORT jlong JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativeMakeNativeMessage(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePushInt8(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePushInt16(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePushInt32(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePushInt64(JNIEnv *env, jobject thiz, jlong a0, jlong a1) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePushFloat(JNIEnv *env, jobject thiz, jlong a0, jfloat a1) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePushDouble(JNIEnv *env, jobject thiz, jlong a0, jdouble a1) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePushString(JNIEnv *env, jobject thiz, jlong a0, jstring a1) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativeSend(JNIEnv *env, jobject thiz, jlong a0, jboolean a1) {
}
JNIEXPORT jshort JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePopInt8(JNIEnv *env, jobject thiz, jlong a0) {
    return 0;
}
JNIEXPORT jshort JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePopInt16(JNIEnv *env, jobject thiz, jlong a0) {
    return 0;
}
JNIEXPORT jlong JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePopInt64(JNIEnv *env, jobject thiz, jlong a0) {
    return 0;
}
JNIEXPORT jshort JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePopUint8(JNIEnv *env, jobject thiz, jlong a0) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePopUint16(JNIEnv *env, jobject thiz, jlong a0) {
    return 0;
}
JNIEXPORT jlong JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePopUint32(JNIEnv *env, jobject thiz, jlong a0) {
    return 0;
}
JNIEXPORT jfloat JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePopFloat(JNIEnv *env, jobject thiz, jlong a0) {
    return 0;
}
JNIEXPORT jdouble JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePopDouble(JNIEnv *env, jobject thiz, jlong a0) {
    return 0;
}

/* com.mivino.hulua.Play.HuluaPlayHelper */
JNIEXPORT jlong JNICALL Java_com_mivino_hulua_Play_HuluaPlayHelper_nativeInit(JNIEnv *env, jobject thiz, jlong a0, jstring a1, jstring a2, jstring a3) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_Play_HuluaPlayHelper_nativeSurfaceCreated(JNIEnv *env, jobject thiz, jlong a0, jobject a1, jint a2) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_Play_HuluaPlayHelper_nativeSurfaceDestroyed(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_Play_HuluaPlayHelper_nativeStartEngine(JNIEnv *env, jobject thiz, jlong a0) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_Play_HuluaPlayHelper_nativeStopEngine(JNIEnv *env, jobject thiz, jlong a0) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_Play_HuluaPlayHelper_nativeRelease(JNIEnv *env, jobject thiz, jlong a0) {
}

/* com.mivino.hulua.StateManager */
JNIEXPORT void JNICALL Java_com_mivino_hulua_StateManager_nativeSwitchToPreview(JNIEnv *env, jclass clazz, jboolean a0) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_StateManager_nativeSwitchToRecording(JNIEnv *env, jclass clazz, jboolean a0, jboolean a1) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_StateManager_nativeScheduleSaveRecord(JNIEnv *env, jclass clazz, jstring a0, jboolean a1) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_StateManager_nativeSwitchToPlaying(JNIEnv *env, jclass clazz, jstring a0, jboolean a1) {
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_StateManager_nativeSwitchToPlayRecord(JNIEnv *env, jclass clazz, jstring a0, jboolean a1) {
}

/* com.peltelor.huluamedia.HuluaController */
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_HuluaController_nativeSetFilter(JNIEnv *env, jclass clazz, jstring a0, jfloat a1) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_HuluaController_nativeSetFaceBeauty(JNIEnv *env, jclass clazz, jint a0, jfloat a1) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_HuluaController_nativeSetFaceReshape(JNIEnv *env, jclass clazz, jfloat a0) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_HuluaController_nativeActiveEffect(JNIEnv *env, jclass clazz, jstring a0) {
}

/* com.peltelor.huluamedia.NativeConfigs */
JNIEXPORT jobject JNICALL Java_com_peltelor_huluamedia_NativeConfigs_nativeGetConfigs(JNIEnv *env, jclass clazz) {
    return new_bundle(env);
}

/* com.peltelor.huluamedia.cmd.FFMpegCmd */
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_cmd_FFMpegCmd_ffmpegExitTask(JNIEnv *env, jclass clazz) {
}
JNIEXPORT jboolean JNICALL Java_com_peltelor_huluamedia_cmd_FFMpegCmd_ffmpegIsRunning(JNIEnv *env, jclass clazz) {
    return 0;
}
/* ffmpeg itself is not here: a run writes its first input, as it is, to its output (the last argument),
 * so the output file the caller uploads exists; 1 when either can't be opened. */
JNIEXPORT jint JNICALL Java_com_peltelor_huluamedia_cmd_FFMpegCmd_ffmpegRun(JNIEnv *env, jclass clazz, jobjectArray a0) {
    jsize n = (*env)->GetArrayLength(env, a0);
    jstring in = NULL, out = n > 0 ? (jstring) (*env)->GetObjectArrayElement(env, a0, n - 1) : NULL;
    for (jsize i = 0; i + 1 < n && in == NULL; i++) {
        jstring arg = (jstring) (*env)->GetObjectArrayElement(env, a0, i);
        const char *s = (*env)->GetStringUTFChars(env, arg, NULL);
        if (strcmp(s, "-i") == 0) {
            in = (jstring) (*env)->GetObjectArrayElement(env, a0, i + 1);
        }
        (*env)->ReleaseStringUTFChars(env, arg, s);
    }
    if (in == NULL || out == NULL) {
        return 1;
    }
    const char *from = (*env)->GetStringUTFChars(env, in, NULL), *to = (*env)->GetStringUTFChars(env, out, NULL);
    FILE *src = fopen(from, "rb"), *dst = src == NULL ? NULL : fopen(to, "wb");
    char buf[8192];
    size_t len;
    while (dst != NULL && (len = fread(buf, 1, sizeof buf, src)) > 0) {
        fwrite(buf, 1, len, dst);
    }
    int rc = dst == NULL ? 1 : 0;
    if (src != NULL) fclose(src);
    if (dst != NULL) fclose(dst);
    (*env)->ReleaseStringUTFChars(env, in, from);
    (*env)->ReleaseStringUTFChars(env, out, to);
    return rc;
}

/* com.peltelor.huluamedia.jni.AudioProcessor */
JNIEXPORT jlong JNICALL Java_com_peltelor_huluamedia_jni_AudioProcessor_nativeCreate(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_AudioProcessor_nativeSetParams(JNIEnv *env, jobject thiz, jlong a0, jobject a1) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_AudioProcessor_nativeStart(JNIEnv *env, jobject thiz, jlong a0) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_AudioProcessor_nativeDestroy(JNIEnv *env, jobject thiz, jlong a0) {
}

/* com.peltelor.huluamedia.jni.NativeAVTools */
JNIEXPORT jint JNICALL Java_com_peltelor_huluamedia_jni_NativeAVTools_concatVideo(JNIEnv *env, jclass clazz, jobjectArray a0, jstring a1) {
    return 0;
}

/* com.peltelor.huluamedia.jni.NativeFrameFetcher */
JNIEXPORT jlong JNICALL Java_com_peltelor_huluamedia_jni_NativeFrameFetcher_nativeCreate(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_peltelor_huluamedia_jni_NativeFrameFetcher_nativeInit(JNIEnv *env, jobject thiz, jlong a0, jstring a1, jint a2, jint a3) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeFrameFetcher_nativeDestroy(JNIEnv *env, jobject thiz, jlong a0) {
}
JNIEXPORT jintArray JNICALL Java_com_peltelor_huluamedia_jni_NativeFrameFetcher_nativeGetFrame(JNIEnv *env, jobject thiz, jlong a0, jlong a1, jboolean a2) {
    return NULL;
}
JNIEXPORT jintArray JNICALL Java_com_peltelor_huluamedia_jni_NativeFrameFetcher_nativeGetOutSize(JNIEnv *env, jobject thiz, jlong a0) {
    return (*env)->NewIntArray(env, 2);
}

/* com.peltelor.huluamedia.jni.NativeHomeIkon */
JNIEXPORT jlong JNICALL Java_com_peltelor_huluamedia_jni_NativeHomeIkon_nativeCreate(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_peltelor_huluamedia_jni_NativeHomeIkon_nativeStart(JNIEnv *env, jobject thiz, jlong a0, jobject a1, jint a2, jint a3) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeHomeIkon_nativeResume(JNIEnv *env, jobject thiz, jlong a0, jobject a1) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeHomeIkon_nativePause(JNIEnv *env, jobject thiz, jlong a0) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeHomeIkon_nativeDestroy(JNIEnv *env, jobject thiz, jlong a0) {
}

/* com.peltelor.huluamedia.jni.NativeLog */
JNIEXPORT jint JNICALL Java_com_peltelor_huluamedia_jni_NativeLog_nativeInit(JNIEnv *env, jobject thiz, jstring a0, jstring a1) {
    return 0;
}
JNIEXPORT jobject JNICALL Java_com_peltelor_huluamedia_jni_NativeLog_nativeInitConfig(JNIEnv *env, jclass clazz) {
    return new_bundle(env);
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeLog_nativeWrite(JNIEnv *env, jobject thiz, jstring a0) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeLog_nativeSwitchWriteLog(JNIEnv *env, jobject thiz, jboolean a0) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeLog_uploadSuccess(JNIEnv *env, jobject thiz) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeLog_uploadLog(JNIEnv *env, jobject thiz) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeLog_openDebug(JNIEnv *env, jobject thiz) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeLog_closeDebug(JNIEnv *env, jobject thiz) {
}

/* com.peltelor.huluamedia.jni.NativeRender */
JNIEXPORT jlong JNICALL Java_com_peltelor_huluamedia_jni_NativeRender_nativeInit(JNIEnv *env, jobject thiz, jobject a0, jobject a1) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeRender_nativeDestroy(JNIEnv *env, jobject thiz, jlong a0) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeRender_nativeStart(JNIEnv *env, jobject thiz, jlong a0, jintArray a1, jobject a2) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeRender_nativeSetRotation(JNIEnv *env, jobject thiz, jlong a0, jint a1, jboolean a2) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeRender_nativeTakePickture(JNIEnv *env, jobject thiz, jlong a0, jstring a1) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeRender_nativeSetTimeRatio(JNIEnv *env, jobject thiz, jlong a0, jfloat a1) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeRender_nativeSetFaceBeauty(JNIEnv *env, jobject thiz, jlong a0, jfloat a1) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeRender_nativeRenderFrame(JNIEnv *env, jobject thiz, jlong a0, jint a1, jint a2, jboolean a3) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeRender_nativeSetFaceReshape(JNIEnv *env, jobject thiz, jlong a0, jfloat a1) {
}

/* com.peltelor.huluamedia.jni.NativeVideoCompiler */
JNIEXPORT jlong JNICALL Java_com_peltelor_huluamedia_jni_NativeVideoCompiler_nativeCreate(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeVideoCompiler_nativeSetEffect(JNIEnv *env, jobject thiz, jlong a0, jstring a1, jstring a2) {
}
JNIEXPORT jint JNICALL Java_com_peltelor_huluamedia_jni_NativeVideoCompiler_nativePrepare(JNIEnv *env, jobject thiz, jlong a0, jstring a1, jstring a2, jstring a3) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_peltelor_huluamedia_jni_NativeVideoCompiler_nativeStart(JNIEnv *env, jobject thiz, jlong a0, jint a1, jint a2) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeVideoCompiler_nativeDestroy(JNIEnv *env, jobject thiz, jlong a0) {
}
