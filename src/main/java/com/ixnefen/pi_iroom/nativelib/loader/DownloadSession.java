package com.ixnefen.pi_iroom.nativelib.loader;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Keeps the installed package open while several libraries are taken out of it.
 */
public class DownloadSession {
  private ZipFile apk;
  private String apkPath;

  synchronized ZipFile open(String path) throws IOException {
    if (apk == null || !path.equals(apkPath)) {
      close();
      apk = new ZipFile(new File(path));
      apkPath = path;
    }
    return apk;
  }

  public synchronized void close() {
    if (apk != null) {
      try {
        apk.close();
      } catch (IOException ignored) {
        // nothing left to release
      }
      apk = null;
      apkPath = null;
    }
  }
}
