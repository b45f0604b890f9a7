/*
 * Sends log messages to a native logger, converting each Level to an integer before calling
 * native_pi_log. The one-letter methods log at a fixed level, and log takes the level as an
 * argument. Each p-prefixed method passes the same level as its plain counterpart.
 */
package net.ixnefen.player;

public class PILog {
    /**
     * These are the integer levels handed to native code, running from 0 for off up to 5.
     */
    private static int PZSP_FLOG_OFF = 0;
    private static int PZSP_FLOG_ERR = 1;
    private static int PZSP_FLOG_SEVERE = 2;
    private static int PZSP_FLOG_NORMAL = 3;
    private static int PZSP_FLOG_WARNING = 4;
    private static int PZSP_FLOG_DEBUG = 5;

    /**
     * TRACE maps to 5 and SILENT to 0, so the number falls as the level rises. ERROR and FATAL
     * both map to 1, so the native side receives the same value for either.
     */
    public enum Level {
        TRACE(PZSP_FLOG_DEBUG),
        DEBUG(PZSP_FLOG_WARNING),
        INFO(PZSP_FLOG_NORMAL),
        WARNING(PZSP_FLOG_SEVERE),
        ERROR(PZSP_FLOG_ERR),
        FATAL(PZSP_FLOG_ERR),
        SILENT(PZSP_FLOG_OFF);

        private int level;

        Level(int level) {
            this.level = level;
        }
    }

    public static void T(String msg) {
        native_pi_log(Level.TRACE.level, msg);
    }

    public static void D(String msg) {
        native_pi_log(Level.DEBUG.level, msg);
    }

    public static void I(String msg) {
        native_pi_log(Level.INFO.level, msg);
    }
    public static void pI(String msg) {
        native_pi_log(Level.INFO.level, msg);
    }

    public static void W(String msg) {
        native_pi_log(Level.WARNING.level, msg);
    }

    public static void E(String msg) {
        native_pi_log(Level.ERROR.level, msg);
    }
    public static void pE(String msg) {
        native_pi_log(Level.ERROR.level, msg);
    }

    public static void F(String msg) {
        native_pi_log(Level.FATAL.level, msg);
    }
    public static void pF(String msg) {
        native_pi_log(Level.FATAL.level, msg);
    }

    /**
     * Passes level 0, the value that SILENT maps to.
     */
    public static void S(String msg) {
        native_pi_log(Level.SILENT.level, msg);
    }
    public static void pS(String msg) {
        native_pi_log(Level.SILENT.level, msg);
    }

    public static void log(Level level, String msg) {
        native_pi_log(level.level, msg);
    }

    /**
     * The native library must be loaded before any method here runs, or the call throws
     * UnsatisfiedLinkError.
     */
    private static native void native_pi_log(int level, String msg);

}
