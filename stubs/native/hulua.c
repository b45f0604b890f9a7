/* Stand-in for the Live2D engine's native library (libhulua: render thread, messages, touches),
 * which is not part of this tree. Nothing is drawn. The engine starts (nativeInitHulua true,
 * nativeStart a non-zero handle); a touch and a capture request go to the Java stand-in of its
 * message queue (stubs/java com.mivino.hulua.EngineStandIn, whose top says how a touch's area is
 * picked and what each answer holds), which schedules the Java side's message run
 * (JniHelper.JniCallbackScheduleMessageProcess), and the messages are read back from it here. */
#include <jni.h>

static jclass engine(JNIEnv *env) {
    return (*env)->FindClass(env, "com/mivino/hulua/EngineStandIn");
}

static jmethodID engine_method(JNIEnv *env, jclass cls, const char *name, const char *sig) {
    return cls == NULL ? NULL : (*env)->GetStaticMethodID(env, cls, name, sig);
}

/* Called by the recorder's capture (media.c): the engine answers the capture request. */
void hulua_capture(JNIEnv *env) {
    jclass cls = engine(env);
    jmethodID m = engine_method(env, cls, "capture", "()V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, m);
    }
}

/* com.mivino.hulua.HuluaThread */
JNIEXPORT jlong JNICALL Java_com_mivino_hulua_HuluaThread_nativeStart(JNIEnv *env, jobject thiz, jstring a0, jstring a1, jstring a2, jint a3, jint a4, jint a5, jboolean a6) {
    static jlong last_handle;
    return ++last_handle;
}

/* com.mivino.hulua.JniHelper */
JNIEXPORT jboolean JNICALL Java_com_mivino_hulua_JniHelper_nativeInitHulua(JNIEnv *env, jclass clazz, jobject a0, jstring a1, jstring a2, jstring a3) {
    return JNI_TRUE;
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_JniHelper_sendTouchEventArray(JNIEnv *env, jclass clazz, jint width, jint height, jint action, jint count, jfloatArray values) {
    jclass cls = engine(env);
    jmethodID m = engine_method(env, cls, "touches", "(IIII[F)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, m, width, height, action, count, values);
    }
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_JniHelper_sendTouchEvent(JNIEnv *env, jclass clazz, jint width, jint height, jint action, jint pointer, jfloat x, jfloat y) {
    jclass cls = engine(env);
    jmethodID m = engine_method(env, cls, "touch", "(IIIIFF)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, m, width, height, action, pointer, x, y);
    }
}

/* com.mivino.hulua.Message.EngineMessageProcessor */
JNIEXPORT jlongArray JNICALL Java_com_mivino_hulua_Message_EngineMessageProcessor_nativeAcquireMessages(JNIEnv *env, jobject thiz) {
    jclass cls = engine(env);
    jmethodID m = engine_method(env, cls, "acquire", "()[J");
    return m == NULL ? NULL : (jlongArray) (*env)->CallStaticObjectMethod(env, cls, m);
}
JNIEXPORT void JNICALL Java_com_mivino_hulua_Message_EngineMessageProcessor_nativeFreeMessages(JNIEnv *env, jobject thiz, jlongArray messages, jint count) {
    jclass cls = engine(env);
    jmethodID m = engine_method(env, cls, "free", "([J)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, m, messages);
    }
}

/* com.mivino.hulua.Message.HuluaMessage: a message's id is its first field. */
static jint pop_int(JNIEnv *env, jlong handle) {
    jclass cls = engine(env);
    jmethodID m = engine_method(env, cls, "popInt", "(J)I");
    return m == NULL ? 0 : (*env)->CallStaticIntMethod(env, cls, m, handle);
}
JNIEXPORT jint JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePopMessageId(JNIEnv *env, jobject thiz, jlong handle) {
    return pop_int(env, handle);
}
JNIEXPORT jint JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePopInt32(JNIEnv *env, jobject thiz, jlong handle) {
    return pop_int(env, handle);
}
JNIEXPORT jstring JNICALL Java_com_mivino_hulua_Message_HuluaMessage_nativePopString(JNIEnv *env, jobject thiz, jlong handle) {
    jclass cls = engine(env);
    jmethodID m = engine_method(env, cls, "popString", "(J)Ljava/lang/String;");
    return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, cls, m, handle);
}
