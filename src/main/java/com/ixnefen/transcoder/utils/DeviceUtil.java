package com.ixnefen.transcoder.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the SDK keeps its log files.
 */
public class DeviceUtil {
    public static final int LOG_DIR_LOCATION_INTERNAL = 0;
    public static final int LOG_DIR_LOCATION_EXTERNAL_PRIVATE = 1;
    public static final int LOG_DIR_LOCATION_EXTERNAL_PUBLIC = 2;

    /**
     * The directory named dirName under the app's files dir (0), its external files dir (1) or the
     * external storage root (2); created if missing. Falls back to the files dir when external
     * storage is not there.
     */
    public static String getLogDir(Context context, int location, String dirName) {
        File base;
        switch (location) {
            case LOG_DIR_LOCATION_EXTERNAL_PRIVATE:
                base = context.getExternalFilesDir(null);
                break;
            case LOG_DIR_LOCATION_EXTERNAL_PUBLIC:
                base = Environment.getExternalStorageDirectory();
                break;
            default:
                base = context.getFilesDir();
                break;
        }
        if (base == null) base = context.getFilesDir();
        File dir = new File(base, dirName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
