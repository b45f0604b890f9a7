/*
 * Java side of the native base library: it loads the shared libraries, declares the native entry
 * points and wraps a few of them in small Java helpers. Libraries must be loaded before any native
 * call. globalInit and globalInitWin load them and then call Base_Global_Init or
 * Base_Global_Init2, while initPzvt runs PI_pzvtGlobalInit on its own thread.
 * sNativeLibrariesLoaded records a finished load so later loads do nothing.
 */
package com.ixnefen.ps_native;

public final class PIiLiveBaseJNI {
    /**
     * Read and written under the class lock in the synchronized loaders. It is set only after
     * every listed library loaded, so a throwing loadLibrary leaves it false and a later call
     * starts again from the top.
     */
    private static boolean sNativeLibrariesLoaded = false;

    public static final int NETWORKTYPE_ONLY_IPV4 = 1;
    public static final int NETWORKTYPE_ONLY_IPV6 = 2;
    public static final int NETWORKTYPE_BOTH_IPV4_IPV6 = 3;

    private PIiLiveBaseJNI() {
    }

    public static synchronized void loadNativeLibraries() {
        if (!sNativeLibrariesLoaded) {
            // Loaded in listed order, with the shared C++ runtime first so that later libraries
            // can resolve its symbols.
            System.loadLibrary("c++_shared");
            System.loadLibrary("FraunhoferAAC");
            System.loadLibrary("PI_iLiveBase");
            System.loadLibrary("PI_MediaCore");
            System.loadLibrary("UAC");
            System.loadLibrary("AEC");
            System.loadLibrary("pslstreaming");
            System.loadLibrary("pscocosengine");
            System.loadLibrary("PI_MediaPlayer");
            System.loadLibrary("ac");

            sNativeLibrariesLoaded = true;
        }
    }

    /**
     * Loads a different set of libraries under the same flag, so whichever loader runs first turns
     * the other into a no-op.
     */
    private static synchronized void loadNativeLibrariesWin() {
        if (!sNativeLibrariesLoaded) {
            System.loadLibrary("base_win");
            System.loadLibrary("pi_mediacore");
            System.loadLibrary("pslstreaming");
            System.loadLibrary("win_transcoder");
            System.loadLibrary("sijk-win");
            System.loadLibrary("PI_iRoom");

            sNativeLibrariesLoaded = true;
        }
    }

    /**
     * Loads the same list as loadNativeLibraries without locking, checking or setting the flag.
     * markNativeLibrariesLoaded records such a load afterwards.
     */
    public static void doLoadNativeLibraries() {
        System.loadLibrary("c++_shared");
        System.loadLibrary("FraunhoferAAC");
        System.loadLibrary("PI_iLiveBase");
        System.loadLibrary("PI_MediaCore");
        System.loadLibrary("UAC");
        System.loadLibrary("AEC");
        System.loadLibrary("pslstreaming");
        System.loadLibrary("pscocosengine");
        System.loadLibrary("PI_MediaPlayer");
        System.loadLibrary("ac");
    }

    public static synchronized void markNativeLibrariesLoaded() {
        sNativeLibrariesLoaded = true;
    }

    public static void initPzvt(final int ndSelect) {
        // Runs the native init on a new thread so the caller does not wait. Its returned long is
        // discarded.
        new Thread(){
            public void run() {
                PI_pzvtGlobalInit(ndSelect);
            }
        }.start();
    }

    public static void globalInit(boolean loadNativeLibraries, int netdiagnose,
                                  int format, int comprss, int logcatLevel) {
        if (loadNativeLibraries) {
            loadNativeLibraries();
        }
        // The native argument order puts logcatLevel first, ahead of netdiagnose, format and
        // comprss.
        Base_Global_Init2(logcatLevel, netdiagnose, format, comprss);
    }

    public static void globalInit(int format, int comprss, int isapp) {
        // Always asks for the libraries, but the flag makes a repeat call load nothing.
        loadNativeLibraries();
        Base_Global_Init(format, comprss, isapp);

    }

    public static void globalInitWin(int format, int comprss, int isapp) {
        loadNativeLibrariesWin();
        Base_Global_Init(format, comprss, isapp);

    }

    public static native int Base_Global_Init(int format, int comprss, int isapp);
    public static native int Base_Global_Init2(int logcat_level, int netdiagnose,
                                               int format, int comprss);

    public static final int PZBDATA_SOURCE_ROOMSERVER = 0;
    public static final int PZBDATA_SOURCE_LONGCONNECTION = 1;
    public static native int checkPZBDataAvailability(String domain, int source);

    public static native void PI_stopPzvt();
    public static native long PI_pzvtGlobalInit(int ndSelect);
    public static native void PI_hibernatePzvt();
    public static native int PI_resumePzvt();

    public static final int PZVT_FREQ_HIGH = 0;
    public static final int PZVT_FREQ_LOW = 1;
    public static final int PZVT_FREQ_STOP = 2;
    /**
     * 切换pzvt的频率.
     */
    public static void togglePzvtFrequency(int ndSelect) {
        PI_togglePzvtFrequency(ndSelect);
    }

    public static native void PI_togglePzvtFrequency(int ndSelect);

    public native static void Base_Set_Domain(String domain);
    public static native void Base_Set_Foreground_Status(int status);
    public static native void PI_StartNSTest();
    public static native void PI_StopNSTest();
    public static native NSTestResult PI_GetNSTestResult();
    // 获取服务器时间对时
    public static native int PI_refreshPzvt(int Netdiagnose, PzvtRefreshCallback callback);
    public static native double[] PI_getPzvtData();
    /**
     * Returns -1 when native code gives no data. Otherwise it returns the current time in ms
     * shifted by the sum of the first two elements read as seconds; for example, 0.5 and 0.25 add
     * 750 ms.
     */
    public static long getPzvt() {
        double data[] = PI_getPzvtData();
        if (data == null) {
            return -1;
        }
        return (long)(System.currentTimeMillis() + ((data[0] + data[1]) * 1000));
    }

    //TimerServer
    public static native int psTimerInit();
    public static native void psTimerRelease();
    public static native int psAddTask(PsTimerCallback cb, long delay_ms, String caller);
    public static native int psRemoveTask(int task_id);

    public static native int Add_RS_Domain(int fullCheck);

    public static native String PI_get_audio_delay2(int mS, int outsel);

    public static native String PI_get_device_info();
    public static native int PI_set_device_info(String manufacture, String phonetype, String androidos);
    public static native int PI_set_device_info2(String manufacture, String phonetype, String androidos, int sdktype);


    public static native int checkSoundCardSupport(String manufacture, String phonetype, int MinRhzSupport, int MaxKbpsSupport);

    public static native int[] PI_get_audio_delay(int mS, int outsel);

    public static native void setNetworkIpvx(int tcpType);
    public static native void forceNetworkIpv6(int isForceIpv6);

    public static native String Room_Server_Post(int type, String serverAddress, String server_postion, int timeout_ms);

    public static native String Room_Server_Post_With_Header(int type, String serverAddress, String httpsheader, String server_postion, int timeout_ms);

    public static native String Get_Base_Version();

    /**
     * Called from HttpsUtils once an HTTPS outcome is known, passing back unchanged the opaque
     * value given to httpsRequest.
     */
    public static native void PI_HttpsCallback(HttpsResult httpsResult, long opaque);

    public static native int latencyReport(String reportA, String reportB, String reportC, int valueA, int valueB, int valueC);

}
