package com.mivino.hulua.Play;

import android.text.TextUtils;
import android.view.Surface;

import com.mivino.hulua.HuluaException;
import com.mivino.hulua.HuluaExceptionType;
import com.mivino.hulua.HuluaLogger;

/**
 * Java side of a native play helper. Order is build, init, surface and engine calls, then release.
 * Any call before init or after release only logs and returns.
 */
public class HuluaPlayHelper {

    /**
     * Builder class for constructing HuluaPlayHelper instances.
     * Allows setting runtime parameters like working directory and options.
     */
    public static class Builder {
        private String workDir;
        private String builtInDir;
        private String options;

        public Builder() {
            // Initialize with null - values will be set via setter methods
        }

        /**
         * Sets the working directory for the runtime.
         * 
         * @param workDir directory path for runtime to use as working directory
         * @return this builder for method chaining
         */
        public Builder workDir(String workDir) {
            this.workDir = workDir;
            return this;
        }

        /**
         * Sets the built-in directory of the runtime.
         * 
         * @param builtInDir path to the built-in runtime resources
         * @return this builder for method chaining
         */
        public Builder builtInDir(String builtInDir) {
            this.builtInDir = builtInDir;
            return this;
        }

        /**
         * Sets runtime options. A null value is passed on as an empty string.
         * 
         * @param options runtime options
         * @return this builder for method chaining
         */
        public Builder options(String options) {
            this.options = options;
            return this;
        }

        /**
         * Constructs and validates a HuluaPlayHelper instance
         * 
         */
        public HuluaPlayHelper build() throws HuluaException {
            // Both directories are required. A null or empty value fails the build with
            // INVALID_HULUA_THREAD_CONFIGURATION, and no instance is returned.
            if (TextUtils.isEmpty(workDir) || TextUtils.isEmpty(builtInDir)) {
                HuluaLogger.e("HuluaThread: build: invalid runtimeWorkDir or mRuntimBuiltInDir !!!");
                throw new HuluaException(HuluaExceptionType.INVALID_HULUA_THREAD_CONFIGURATION);
            }

            HuluaPlayHelper thread = new HuluaPlayHelper();
            thread.workDir = workDir;
            thread.builtInDir = builtInDir;
            // Native code always receives a non-null options string.
            thread.options = (options == null ? "" : options);
            
            return thread;
        }
    }


    /**
     * Handle to the native object. 0 means not created yet or already released.
     */
    private long nativeHelper  ;
    private String workDir     ;
    private String builtInDir  ;
    private String options     ;

    private HuluaPlayHelper() {
    }

    /**
     * Initialize the native Play Helper 
     * 
     * This must be called before any other operations.
     */
    public void init(long jniContext) {

        // A second init keeps the existing native object instead of replacing it.
        if(nativeHelper != 0) {
            HuluaLogger.e("HuluaPlayHelper: init: but the mNativePlayHelper has been created !!!");
            return;
        }
        nativeHelper = nativeInit(jniContext, workDir, builtInDir, options);
    }

        /**
     * Called when a drawing surface becomes available for rendering.
     * 
     * This method must be called after the HuluaPlayHelper has been successfully initialized
     * via init().
     * 
     * @param surface Android Surface object for rendering
     */
    public void onSurfaceCreated(Surface surface) {
        if(nativeHelper == 0) {
            HuluaLogger.e("HuluaPlayHelper: surfaceCreated: but the mNativePlayHelper is not created yet !!!");
            return;
        }

        // The Surface hash code is the key shared with onSurfaceDestroyed, so the same Surface
        // object must be passed there.
        nativeSurfaceCreated(nativeHelper, surface, surface.hashCode());
    }

    /**
     * Native code learns which surface is gone only from the hash code given in onSurfaceCreated.
     */
    public void onSurfaceDestroyed(Surface surface) {
        if(nativeHelper == 0) {
            HuluaLogger.e("HuluaPlayHelper: surfaceDestroyed: but the mNativePlayHelper is not created yet !!!");
            return;
        }

        nativeSurfaceDestroyed(nativeHelper, surface.hashCode());
    }

    /**
     * Starts the Hulua engine.
     * 
     * Only works if HuluaPlayHelper was previously initialized
     * via init().
     * 
     */
    public void startEngine() {
        if(nativeHelper == 0) {
            HuluaLogger.e("HuluaPlayHelper: startEngine: but the mNativePlayHelper is not created yet !!!");
            return;
        }

        nativeStartEngine(nativeHelper);
    }

    /**
     * Stops the Hulua engine.
     * 
     */
    public void stopEngine() {
        if(nativeHelper == 0) {
            HuluaLogger.e("HuluaPlayHelper: stopEngine: but the mNativePlayHelper is not created yet !!!");
            return;
        }

        nativeStopEngine(nativeHelper);
    }

    /**
     * Release native play helper resources.
     */
    public void release() {
        if(nativeHelper == 0) {
            HuluaLogger.e("HuluaPlayHelper: release: but the mNativeUserData is not created yet !!!");
            return ;
        }

        nativeRelease(nativeHelper);
        // Clearing the handle makes later calls no-ops and lets init create a fresh native object.
        nativeHelper = 0;
    }

    /**
     * A returned 0 leaves the helper uninitialized, so later calls only log.
     */
    native long nativeInit(long jniContext, String runtimeWorkDir, String runtimBuiltInDir, String runtimeOptions);
    native void nativeSurfaceCreated(long nativeHelper, Surface surface, int surfaceHashCode);
    native void nativeSurfaceDestroyed(long nativeHelper, int surfaceHashCode);
    native void nativeStartEngine(long nativeHelper);
    native void nativeStopEngine(long nativeHelper);
    native void nativeRelease(long nativeHelper);

}
