/*
 * Runs an ffmpeg-style command through the native ffmpegRun, either as a pre-split array or as one
 * string that resolveCommand splits and whose -i inputs it Base64-decodes. A progress listener is
 * held in a static field for the length of one run, and onNativeCallback_progress forwards values
 * to it. The static initializer loads the native libraries before any native method is used.
 */
package com.peltelor.huluamedia.cmd;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class FFMpegCmd {

    public static synchronized int ffmpegMainRun(String cmd) {
        return ffmpegRun(resolveCommand(cmd));
    }

    /**
     * @param cmd Command line whose "-i" arguments are paths encoded by base64EncodePath.
     * @param listener Listener for the transcoding progress with Integer value.
     */
    public static synchronized int ffmpegMainRun(String cmd, IFFmpegCmdProgress listener) {
        // Both overloads lock the class, so a second run cannot replace this run's listener before
        // it is cleared.
        mProgressInterface = listener;
        int rc = ffmpegMainRun(cmd);
        mProgressInterface = null;
        return rc;
    }

    public static String base64EncodePath(final String path) {
        return Base64.encodeToString(path.getBytes(), Base64.DEFAULT);
    }

    public synchronized static int ffmpegMainRun(String[] cmd)
    {
        return ffmpegRun(cmd);
    }

    public static native void ffmpegExitTask();
    public static native boolean ffmpegIsRunning();
    private static native int ffmpegRun(String[] cmd);

    public static void onNativeCallback_progress(int progress) {
        if (mProgressInterface != null) {
            mProgressInterface.onProgress(progress);
        }
    }

    private static String[] resolveCommand(String cmd) {
        // Splits on runs of spaces only, so no argument may contain a space; for example, "-i X
        // out.mp4" yields three tokens, with X decoded.
        String[] cmdArr=cmd.split(" +");
        int size = cmdArr.length;
        // Stopping at size - 1 keeps cmdArr[i + 1] in range, so a trailing -i stays as is and the
        // last token never has quotes stripped.
        for (int i = 0; i < size - 1; i++) {
            if (cmdArr[i].equals("-i")) {
                try {
                    cmdArr[i + 1] = new String(Base64.decode(cmdArr[i + 1], Base64.DEFAULT), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            else if (cmdArr[i].contains("\"")) {
                cmdArr[i] = cmdArr[i].replace("\"", "");
            }
        }
        return cmdArr;
    }

    private static IFFmpegCmdProgress mProgressInterface;
    static {
        NativeLibsLoader.loadLibrary();
    }
}
