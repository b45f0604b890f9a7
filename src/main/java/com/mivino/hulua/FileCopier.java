package com.mivino.hulua;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a packaged zip stream into a directory, overwriting files of the same name.
 */
class FileCopier {

    /**
     * Closes the stream. Returns false when the directory can't be made or reading or writing
     * fails; files written before the failure stay.
     */
    static boolean copy(InputStream in, String destDir) {
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            HuluaLogger.error("FileCopier: can't create " + destDir);
            return false;
        }
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            HuluaLogger.error("FileCopier: copy to " + destDir + " fail: " + e.getMessage());
            return false;
        }
    }
}
