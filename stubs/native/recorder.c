/* Stand-in for the native audio recorder of com.peltelor.huluamedia (NativeRecorder) and its mp3
 * encoder (NativeMp3Tools), as on a device whose microphone heard silence: a recording started with
 * a wav path writes there, when it stops, one second of silent 16-bit PCM wav at the sample rate and
 * channels the Java recorder gave; the encoder turns such a wav into silent MPEG-1 Layer III frames
 * of the same length, the mp3 that the app uploads and plays. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

void hulua_capture(JNIEnv *env);

typedef struct {
    char wav[4096];
    int rate;
    int channels;
} Recorder;

static void put32(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }

/* com.peltelor.huluamedia.jni.NativeMp3Tools: in, out, then the caller's sample rate, channels, bit rate */
JNIEXPORT jint JNICALL Java_com_peltelor_huluamedia_jni_NativeMp3Tools_wmaToMp3(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jint a2, jint a3, jint a4) {
    const char *in = (*env)->GetStringUTFChars(env, a0, NULL);
    const char *out = (*env)->GetStringUTFChars(env, a1, NULL);
    unsigned char head[44];
    int result = -1;
    FILE *wav = fopen(in, "rb");
    if (wav != NULL && fread(head, 1, 44, wav) == 44 && memcmp(head, "RIFF", 4) == 0) {
        unsigned byteRate = head[28] | head[29] << 8 | head[30] << 16 | (unsigned) head[31] << 24;
        unsigned size = head[40] | head[41] << 8 | head[42] << 16 | (unsigned) head[43] << 24;
        /* 44.1 kHz, 128 kbit/s, mono: 417-byte frames of 1152 samples; all-zero side info is silence */
        int frames = byteRate == 0 ? 0 : (int) ((double) size / byteRate * 44100 / 1152) + 1;
        unsigned char frame[417] = {0xFF, 0xFB, 0x90, 0xC0};
        FILE *mp3 = fopen(out, "wb");
        if (mp3 != NULL) {
            for (int i = 0; i < frames; i++) fwrite(frame, 1, sizeof frame, mp3);
            result = fclose(mp3) == 0 ? 0 : -1;
        }
    }
    if (wav != NULL) fclose(wav);
    (*env)->ReleaseStringUTFChars(env, a0, in);
    (*env)->ReleaseStringUTFChars(env, a1, out);
    return result;
}

/* com.peltelor.huluamedia.jni.NativeRecorder */
JNIEXPORT jlong JNICALL Java_com_peltelor_huluamedia_jni_NativeRecorder_nativeInit(JNIEnv *env, jobject thiz, jlong a0, jintArray a1) {
    Recorder *r = calloc(1, sizeof(Recorder));
    r->rate = 44100;
    r->channels = 1;
    return (jlong) (intptr_t) r;
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeRecorder_nativeDestroy(JNIEnv *env, jobject thiz, jlong a0) {
    free((Recorder *) (intptr_t) a0);
}
/* mp4 (video) and wav outputs; only the wav is written */
JNIEXPORT jint JNICALL Java_com_peltelor_huluamedia_jni_NativeRecorder_nativeStart(JNIEnv *env, jobject thiz, jlong a0, jstring a1, jstring a2) {
    Recorder *r = (Recorder *) (intptr_t) a0;
    r->wav[0] = 0;
    if (a2 != NULL) {
        const char *path = (*env)->GetStringUTFChars(env, a2, NULL);
        snprintf(r->wav, sizeof r->wav, "%s", path);
        (*env)->ReleaseStringUTFChars(env, a2, path);
    }
    return 0;
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeRecorder_nativeEncode(JNIEnv *env, jobject thiz, jlong a0, jint a1, jlong a2) {
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeRecorder_nativeStop(JNIEnv *env, jobject thiz, jlong a0) {
    Recorder *r = (Recorder *) (intptr_t) a0;
    if (r == NULL || r->wav[0] == 0) return;
    unsigned byteRate = r->rate * r->channels * 2, size = byteRate;
    unsigned char head[44] = "RIFF....WAVEfmt ";
    put32(head + 4, 36 + size);
    put32(head + 16, 16);
    head[20] = 1; head[22] = r->channels;
    put32(head + 24, r->rate);
    put32(head + 28, byteRate);
    head[32] = r->channels * 2; head[34] = 16;
    memcpy(head + 36, "data", 4);
    put32(head + 40, size);
    FILE *f = fopen(r->wav, "wb");
    if (f == NULL) return;
    fwrite(head, 1, sizeof head, f);
    char *silence = calloc(1, size);
    fwrite(silence, 1, size, f);
    free(silence);
    fclose(f);
    r->wav[0] = 0;
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeRecorder_nativeEncodeAudio(JNIEnv *env, jobject thiz, jlong a0, jbyteArray a1, jint a2) {
}
/* as NativeAudioRecorder calls it: sample rate, channels, record mode */
JNIEXPORT jboolean JNICALL Java_com_peltelor_huluamedia_jni_NativeRecorder_nativeInitAudio(JNIEnv *env, jobject thiz, jlong a0, jint a1, jint a2, jint a3) {
    Recorder *r = (Recorder *) (intptr_t) a0;
    if (a1 > 0) r->rate = a1;
    if (a2 > 0) r->channels = a2;
    return JNI_TRUE;
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeRecorder_nativeCaptureImage(JNIEnv *env, jobject thiz, jlong a0, jint a1, jstring a2) {
    hulua_capture(env);
}
JNIEXPORT void JNICALL Java_com_peltelor_huluamedia_jni_NativeRecorder_nativeHuluaSwitchToRecording(JNIEnv *env, jclass clazz, jboolean a0, jboolean a1) {
}
