package com.message.presentation.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips the log folder for upload, and unpacks downloaded or bundled zip files.
 */
public class LogZipper {

    /**
     * Packs every file under dirPath into one zip at zipPath, with paths relative to the folder.
     */
    public static void zipLogs(String dirPath, String zipPath) throws IOException {
        File dir = new File(dirPath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            addToZip(out, dir, "");
        }
    }

    private static void addToZip(ZipOutputStream out, File file, String prefix) throws IOException {
        File[] children = file.listFiles();
        if (children == null) return;
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                addToZip(out, child, name + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(child)) {
                copy(in, out);
            }
            out.closeEntry();
        }
    }

    public static void unzip(String zipPath, String targetDir) throws IOException {
        try (InputStream in = new FileInputStream(zipPath)) {
            unzip(in, targetDir);
        }
    }

    /**
     * Unpacks the zip stream under targetDir, making folders as needed; the stream is closed after.
     */
    public static void unzip(InputStream input, String targetDir) throws IOException {
        File root = new File(targetDir);
        try (ZipInputStream zip = new ZipInputStream(input)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(root, entry.getName());
                String rootPath = root.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null) parent.mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zip, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
