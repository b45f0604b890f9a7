/*
 * Static bridge to the native library: native entry points for initialisation, teardown, versions,
 * touch events, services, effects and script reset, plus kept static callbacks that native code
 * invokes. Each callback forwards at once to the Hulua singleton, either to its message processing
 * or to its sound manager, and passes any return value straight back.
 */
package com.mivino.hulua;

import android.content.Context;

import androidx.annotation.Keep;

public class JniHelper {
    public static native boolean nativeInitHulua(Context context, String bootstrapDir, String runtimeBuiltInDir, String license);

    public static native boolean nativeDestroyHulua();

    public static native int getVersion();

    public static native int getMinVersion();

    public static native void sendTouchEventArray(int action, int handleId, int ticket, int action2, float[] data);

    public static native void sendTouchEvent(int action, int label, int state, int handle, float params, float params2);

    /**
     * Keeps these static callbacks under their names in minified builds, because they are meant to
     * be called from native code.
     */
    @Keep
    public static void JniCallbackScheduleMessageProcess() {
        Hulua.getInstance().processMessages();
    }

    @Keep
    public static int JniCallbackCreateSound(String key) {
        // Returns the sound manager's id for the loaded key; that id is what
        // JniCallbackDestroySound and the soundId argument of JniCallbackPlaySound take.
        return Hulua.getInstance().getSoundManager().loadSound(key);
    }

    @Keep
    public static void JniCallbackDestroySound(int id) {
        Hulua.getInstance().getSoundManager().unloadSound(id);
    }

    @Keep
    public static int JniCallbackPlaySound(int soundId, float channelLevel, float mPan, int soundInfoId, boolean isMusic, float param) {
        // The sound manager's return value goes back to the caller unchanged.
        return Hulua.getInstance().getSoundManager().playSoundWithOptions(soundId, channelLevel, mPan, soundInfoId, isMusic, param);
    }

    public static native void terminateTouchEventFlow();

    public static native void activeService(int id, boolean enable, boolean persist);

    public static native void resetScript(long hContext, boolean resetCtx);

    public static native void activeEffect(String id, boolean enable, boolean persist);


}
