/*
 * Sends app logging to Logcat and, once native logging is set up, to a native log writer, and also
 * runs the diagnostic-log upload. The static helpers all call printLog, which filters by level,
 * adds thread and caller details, prints the message and passes a timestamped line to NativeLog.
 * An upload starts in uploadLogs, which sets up the uploader, dialogs and zip path on the shared
 * singleton and asks the native side to prepare files. The native info callback registered in init
 * then calls uploadInBackground to zip and send those files, and the state callbacks from
 * setupUploadCallbacks finish the cycle. init must run before uploadLogs, because only init
 * registers that callback.
 */
package com.message.presentation.components;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.peltelor.huluamedia.jni.NativeCallbacks;
import com.peltelor.huluamedia.jni.NativeLog;
import com.message.presentation.util.DialogUtil;
import com.message.presentation.util.FileUtils;
import com.message.presentation.util.LogZipper;
import com.message.presentation.util.StringUtils;
import com.message.presentation.view.dialog.LoadingDialog;
import com.message.presentation.view.dialog.ProgressDialog;
import com.message.presentation.view.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public class LogManager {

    /**
     * Shared by every static method; init configures it, and every line written to file goes
     * through it.
     */
    private static volatile NativeLog nativeLog = new NativeLog();
    private static LogManager instance = new LogManager();
    /**
     * Stays false until init finishes, so before that printLog only prints to Logcat.
     */
    private static boolean initialized;
    private static boolean writeLogEnabled = true;
    /**
     * Per-upload state: each uploadLogs call replaces it, and callbacks on the singleton read it
     * later.
     */
    private LogUploader uploader;
    private String zipPath;
    private ProgressDialog progressDialog;
    private LoadingDialog loadingDialog;

    private static String logDir = FileUtils.getLogDir().getAbsolutePath();
    public static String uploadDir = FileUtils.getUploadDir().getAbsolutePath();
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private boolean showDialog = false;

    /**
     * Messages at INFO or above always pass printLog's filter; lower levels pass only when
     * Log.isLoggable enables their tag.
     */
    private static int minLevel = Log.INFO;

    public static LogManager getInstance() {
        return instance;
    }

    /**
     * Turns on native debug output and file writing, points the native logger at the log and
     * upload directories, then registers the callback that continues an upload started by
     * uploadLogs.
     */
    public static void init() {
        nativeLog.openDebug();
        setWriteLog(true);
        nativeLog.init(logDir, uploadDir);
        nativeLog.setInfoCallback(new NativeCallbacks.IInfoCallback() {
            @Override
            public void onInfo(int code, int extra) {
                // Other info codes are ignored; only the prepared-file notice starts zipping and
                // uploading.
                if (code == NativeLog.PREPARE_LOG_FILE_FINISH) {
                    instance.uploadInBackground();
                }
            }
        });
        initialized = true;
    }


    /**
     * Runs the zip step in a coroutine and continues in succ or error; it relies on the uploader,
     * zipPath and dialogs set by the latest uploadLogs call.
     */
    public void uploadInBackground() {
        LCoroutine.Companion.from(new Function2<CoroutineScope, Continuation<? super Object>, Object>() {
                    @Override
                    public Object invoke(CoroutineScope scope, Continuation<? super Object> continuation) {
                        try {
                            // Packs the files the native side placed in uploadDir into a single
                            // archive at zipPath.
                            LogZipper.zipLogs(uploadDir, zipPath);
                        } catch (Exception e) {
                            return 1;
                        }
                        return 1;
                    }
                }
        ).succ(new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object o) {
                // The loose files are cleared once zipped; the archive itself is deleted only when
                // the upload reports success.
                FileUtils.clearDirectory(uploadDir);
                uploader.reset();
                DialogUtil.Companion.dismissDialog(instance.loadingDialog);
                try {
                    // Queues the archive with the uploader; if this throws, a toast appears only
                    // in dialog mode and startUpload is still called below.
                    uploader.addUpdateData(zipPath, 0, 8);
                } catch (Exception e) {
                    if (showDialog) {
                        ToastUtils.makeText("上传文件错误，请重试").show();
                    }
                    e.printStackTrace();
                }
                if (showDialog) {
                    // The loading dialog is dismissed first, so the progress dialog never shows
                    // alongside it.
                    DialogUtil.Companion.showDialog(progressDialog);
                }
                uploader.startUpload();
                return null;
            }
        }).error(new Function2<Integer, String, Unit>() {
            @Override
            public Unit invoke(Integer integer, String s) {
                // This error toast appears whatever showDialog is set to.
                DialogUtil.Companion.dismissDialog(instance.loadingDialog);
                ToastUtils.makeText("上传文件错误，请重试").show();
                return null;
            }
        }).execute(30000L);
    }

    /**
     * 上传日志
     */
    public static void uploadLogs(Context context, Boolean showDialog) {
        // Null, or anything that is not a LifecycleOwner, makes this a no-op: no dialog is shown and no upload
        // starts.
        if (context == null || !(context instanceof LifecycleOwner)) {
            return;
        }
        instance.uploader = new LogUploader((LifecycleOwner) context);
        instance.uploader.reset();
        // Falls back to the literal string "null" when no temp file is available.
        instance.zipPath = FileUtils.getTempFile("log.zip") == null ? "null" : FileUtils.getTempFile("log.zip").getAbsolutePath();
        instance.showDialog = showDialog;
        if (showDialog) {
            instance.progressDialog = new ProgressDialog(context);
        }
        // Runs after showDialog and progressDialog are set, because setupUploadCallbacks reads
        // both to decide whether to forward progress.
        instance.setupUploadCallbacks();
        // Removes leftovers from an earlier attempt so the archive path and upload directory hold
        // only this run's files.
        FileUtils.deleteFile(instance.zipPath);
        FileUtils.clearDirectory(uploadDir);
        instance.loadingDialog = new LoadingDialog(context, "正在上传中");
        DialogUtil.Companion.showDialog(instance.loadingDialog);
        // Asks the native side to prepare the files; the upload then continues asynchronously
        // through the info callback registered in init.
        nativeLog.uploadLog();
    }

    private void setupUploadCallbacks() {
        // Nothing to wire up when no uploader exists yet.
        if (uploader == null) return;

        if (showDialog) {
            uploader.setProgressSubject(new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer progress) {
                    progressDialog.setProgress(progress);
                    return null;
                }
            });

        }
        // State 2 always deletes the archive and reports success; dialog dismissal and toasts
        // happen only in dialog mode, and other states are ignored.
        uploader.observeState(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer state) {
                // 2：上传成功，3：上传失败
                switch (state) {
                    case 2:
                        FileUtils.deleteFile(zipPath);
                        // Releases the uploader and tells the native side that the upload
                        // succeeded.
                        notifyUploadSuccess();
                        if (!showDialog) return null;
                        if (progressDialog != null) {
                            DialogUtil.Companion.dismissDialog(progressDialog);

                        }
                        ToastUtils.makeText("上传诊断信息成功～").show();
                        break;
                    case 3:
                        if (!showDialog) return null;
                        if (progressDialog != null) {
                            DialogUtil.Companion.dismissDialog(progressDialog);
                        }
                        ToastUtils.makeText("上传诊断信息失败，请重试").show();
                        break;
                }
                return null;
            }
        });
    }

    public void notifyUploadSuccess() {
        uploader.onDestroy();
        nativeLog.uploadSuccess();
    }

    /**
     * Keeps the Java flag and the native writer in step; printLog also checks the flag before
     * writing to file.
     */
    public static void setWriteLog(boolean enabled) {
        writeLogEnabled = enabled;
        nativeLog.switchWriteLog(writeLogEnabled);
    }

    /**
     * These category helpers log at INFO with a fixed tag, so they always pass the level filter.
     */
    public static void logSystem(String msg) {
        instance.printLog(Log.INFO, "system", msg);
    }

    public static void logAnalytic(String msg) {
        instance.printLog(Log.INFO, "analytic", msg);
    }

    public static void logDebug(String msg) {
        instance.printLog(Log.INFO, "debug", msg);
    }

    public static void verbose(String tag, String msg) {
        instance.printLog(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        instance.printLog(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        instance.printLog(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        instance.printLog(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        instance.printLog(Log.ERROR, tag, msg);
    }

    /**
     * Cuts tags longer than 23 characters, so a 30-character tag keeps its first 23 and an empty
     * tag becomes an empty string. A message passes if its level is at least minLevel or
     * Log.isLoggable allows the tag. withCaller runs separately for Logcat and for the file line.
     */
    private void printLog(int level, String tag, String msg) {
        String realTag = "";
        if (!StringUtils.isEmpty(tag)) {
            if (tag.length() > 23) {
                realTag = tag.substring(0, 23);
            } else {
                realTag = tag;
            }
        }
        if (level >= minLevel || Log.isLoggable(realTag, level)) {
            Log.println(level, realTag, withCaller(msg));
            // File output waits for init and respects setWriteLog.
            if (initialized && writeLogEnabled) {
                writeToFile(level, realTag, withCaller(msg));
            }
        }
    }

    private void writeToFile(int level, String realTag, String msg) {
        // Indexes by level minus 2 to match Android's constants: VERBOSE 2 gives V, ERROR 6 gives
        // E, ASSERT 7 gives A.
        String levelString = new String[]{"V", "D", "I", "W", "E", "A"}[level - 2];

        // Each line has the form level/[T:tag]__timestamp message, followed by a blank line.
        String logLine = String.format(Locale.US, "%s/[T:%s]__%s\n\n", levelString, realTag, withTimestamp(msg));

        // Drops the line without notice when storage is unavailable or external storage is not
        // mounted.
        if (!FileUtils.isStorageAvailable() || !FileUtils.isExternalStorageMounted()) {
            return;
        }
        nativeLog.write(logLine);
    }

    private String withTimestamp(String msg) {
        // Prepends local time to the second, in the yyyy-MM-dd HH:mm:ss pattern.
        return dateFormat.format(new Date()) + " " + msg;
    }

    private String withCaller(String msg) {
        Throwable ex = new Throwable();
        StackTraceElement[] stackElements = ex.fillInStackTrace().getStackTrace();
        String callerClazz = "<unknown>";
        // Skips the two innermost frames and takes the first one whose short class name lacks
        // XLog; com.a.Foo$Bar becomes Bar, giving Bar.method:line. If no frame qualifies, the
        // caller stays <unknown>.
        for (int i = 2; i < stackElements.length; i++) {
            String className = stackElements[i].getClassName();
            className = className.substring(className.lastIndexOf('.') + 1);
            className = className.substring(className.lastIndexOf('$') + 1);    // Remove inner class name
            if (!className.contains("XLog")) {
                callerClazz = className + "." + stackElements[i].getMethodName() + ":" + stackElements[i].getLineNumber();
                break;
            }
        }

        // Prefixes the message with the thread id, thread name and caller, and puts the message
        // itself on the next line.
        return String.format(Locale.getDefault(), "[tId:%d],[tName:%s] [caller:%s]: \n%s", Thread.currentThread().getId(), Thread.currentThread().getName(), callerClazz, msg);
    }
}
