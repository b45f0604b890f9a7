package com.ixnefen.pi_iroom.nativelib.loader;

import android.content.Context;

import com.ixnefen.pi_iroom.impl.AndroidPSLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Takes a native library out of the installed package (lib/ABI/NAME) into a file of the app.
 */
public class LibraryDownloader {
  private static final String TAG = "LibraryDownloader";

  /**
   * Copies the library of the first ABI that has it to dest. When no ABI has it, or reading
   * fails, dest does not exist afterwards.
   */
  public void extract(Context context, String[] abis, String mappedName, File dest, DownloadSession session) {
    String apkPath = context.getApplicationInfo().sourceDir;
    try {
      ZipFile apk = session.open(apkPath);
      for (String abi : abis) {
        ZipEntry entry = apk.getEntry("lib/" + abi + "/" + mappedName);
        if (entry == null) {
          continue;
        }
        try (InputStream in = apk.getInputStream(entry); OutputStream out = new FileOutputStream(dest)) {
          byte[] buffer = new byte[16 * 1024];
          int n;
          while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
          }
        }
        dest.setReadable(true, false);
        AndroidPSLogger.logSevere(TAG, "extracted " + entry.getName() + " to " + dest);
        return;
      }
      AndroidPSLogger.logError(TAG, mappedName + " not in " + apkPath);
    } catch (IOException e) {
      AndroidPSLogger.logError(TAG, "extract " + mappedName + " fail: " + e);
      dest.delete();
    }
  }
}
