/* Stand-in JNI functions of the live-room SDK's native iLiveBase, transcoder and media-core
 * libraries that a room join needs beyond a plain value: the native engine and its room server are
 * not part of this source tree. Room_Server_Post hands the post to the Java stand-in of the room
 * server (stubs/java com.ixnefen.ps_native.RoomServerStandIn); the version getters report the SDK
 * release these stand-ins take the place of, the one the Java side is (1.9.2.0). */
#include <jni.h>

#define STANDIN_SDK_VERSION "1.9.2.0-standin"

static jstring room_server_answer(JNIEnv *env, jstring path, jstring body) {
    jclass server = (*env)->FindClass(env, "com/ixnefen/ps_native/RoomServerStandIn");
    if (server == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jmethodID answer = (*env)->GetStaticMethodID(env, server, "answer",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (answer == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jstring reply = (jstring) (*env)->CallStaticObjectMethod(env, server, answer, path, body);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return reply;
}

JNIEXPORT jstring JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_Room_1Server_1Post(JNIEnv *env, jclass clazz, jint type, jstring path, jstring body, jint timeout) {
    return room_server_answer(env, path, body);
}

JNIEXPORT jstring JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_Room_1Server_1Post_1With_1Header(JNIEnv *env, jclass clazz, jint type, jstring path, jstring header, jstring body, jint timeout) {
    return room_server_answer(env, path, body);
}

JNIEXPORT jstring JNICALL Java_com_ixnefen_ps_1native_PIiLiveBaseJNI_Get_1Base_1Version(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, STANDIN_SDK_VERSION);
}

JNIEXPORT jstring JNICALL Java_com_ixnefen_media_1core_LibMediaCoreNative_GetVersion(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, STANDIN_SDK_VERSION);
}

JNIEXPORT jstring JNICALL Java_com_ixnefen_transcoder_PSJNILib_GetVersion(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, STANDIN_SDK_VERSION);
}

/* The mic of a peer that goes on the mic: the stand-in capture opens (handle 1) and delivers no
 * frames, so a push starts instead of failing on a device that isn't there. */
JNIEXPORT jlong JNICALL Java_com_ixnefen_transcoder_source_NativeAudioCapture_nativeCreate(JNIEnv *env, jclass clazz, jint type, jlong engine) {
    return 1;
}
