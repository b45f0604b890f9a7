package com.message.presentation.util;

import java.io.File;

/**
 * FileUtils under another name, plus the live wallpaper's files: the wallpaper video in the Live2d
 * folder and its config in the app's files folder.
 */
public class FileHelper {

    public static boolean deleteFile(String fileName) { return FileUtils.deleteFile(fileName); }

    public static File getTempFile(String name) { return FileUtils.getTempFile(name); }

    public static File getSoundResDir() { return FileUtils.getSoundResDir(); }

    public static boolean isFileNonEmpty(String fileName) { return FileUtils.isFileNonEmpty(fileName); }

    public static File getImgRecordDir() { return FileUtils.getImgRecordDir(); }

    public static boolean copyFileSafe(String src, String dst) { return FileUtils.copyFileSafe(src, dst); }

    public static boolean writeFile(String filePath, String data) { return FileUtils.writeStringToFile(filePath, data); }

    public static String readFileToString(String fileName) { return FileUtils.readFileToString(fileName); }

    public static File getEditAudioPath(String name) { return FileUtils.getEditAudioFile(name); }

    public static File ensurePath(String path, boolean isFile) { return FileUtils.ensurePath(path, isFile); }

    public static File createLive2dFile(String fileName) { return FileUtils.createLive2dFile(fileName); }

    public static void clearDirectory(String dirPath) { FileUtils.clearDirectory(dirPath); }

    public static File getLiveWallPaper(String name) {
        return new File(FileUtils.getLive2dDir(), name);
    }

    public static File getWraperConfigFile() {
        return new File(FileUtils.getAppFilesDir(), "wraper_config.json");
    }
}
