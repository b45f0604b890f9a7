/*
 * Resolves, creates and inspects the app's storage folders and files on Android, and picks
 * external or internal locations from the external storage state. Many getters route through
 * getDefaultCacheDir(), getAppFilesDir() or appContext directly, so init must store a Context
 * before they run. Getters gated by isStorageAvailable() and isExternalStorageMounted() return
 * null unless external storage reports MEDIA_MOUNTED, and they create their folder through
 * ensureDir before returning it. The remaining helpers copy, rename, delete, size and trim files,
 * read and write text, and detect a MIME type by comparing the first 12 bytes of a file with the
 * private signature tables at the end.
 */
package com.message.presentation.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.message.presentation.app.PresentationApp;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Everything here is static; the only mutable shared state is appContext.
 */
public class FileUtils
{
    /**
     * MIME strings; the image and video ones among them are what getMimeTypeFromBytes returns when
     * a signature matches.
     */
    public static final String MIME_GIF = "image/gif";
    public static final String MIME_JPEG = "image/jpeg";
    public static final String MIME_PNG = "image/png";
    public static final String MIME_BMP = "image/bmp";
    public static final String MIME_WEBP = "image/webp";
    public static final String MIME_AVC = "video/avc";
    public static final String MIME_3GPP = "video/3gpp";
    public static final String MIME_FYUSE = "fyuse/fyuse";
    public static final String MIME_QUICKTIME = "video/quicktime";
    /**
     * Returned as the "nothing found" value by getFileExtension, getMimeType and
     * getMimeTypeFromBytes instead of null.
     */
    public static final String EMPTY_STRING = "";
    /**
     * Extensions keep their leading dot, the same shape getFileExtension returns; clearEditVideos
     * matches names with EXT_MP4 through endsWith.
     */
    public static final String EXT_GIF = ".gif";
    public static final String EXT_JPG = ".jpg";
    public static final String EXT_JPEG = ".jpeg";
    public static final String EXT_PNG = ".png";
    public static final String EXT_BMP = ".bmp";
    public static final String EXT_WEBP = ".webp";
    public static final String EXT_MP4 = ".mp4";
    public static final String EXT_3GP = ".3gp";
    public static final String EXT_MOV = ".mov";


    /**
     * Null until init runs; the no-argument getters dereference it and so throw if called earlier.
     */
    static Context appContext;

    public static final String LOG_TAG = "file_path";

    /**
     * Rejects null up front so this path can never leave appContext null after a call.
     */
    public static void init(final Context context)
    {
        if (context == null) throw new NullPointerException();
        appContext = context;

    }

    /**
     * Delegates to getCacheDir with the stored appContext, so init must have run.
     */
    @Deprecated
    public static File getDefaultCacheDir() {
        //通过系统函数获取缓存路径
        return getCacheDir(appContext);
    }

    /**
     * Same resolution as getDefaultCacheDir, returned as a path string.
     */
    @Deprecated
    public static String getDefaultCacheDirPath() {
        //通过系统函数获取缓存路径
        return getCacheDir(appContext).getPath();
    }

    /**
     * 返回外部缓存目录，不可用时返回应用内部缓存目录
     */
    public static File getCacheDir(Context context) {
        File cacheDir = null;
        //默认缓存存储到外部存储
        cacheDir = context.getExternalCacheDir();
        //如果外部存储不可用，或者外部存储上无法创建目
        //录，则使用application缓存文件夹
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    /**
     * "video" folder under the external cache (or internal cache fallback); null when storage is
     * not mounted read-write, since isExternalStorageMounted rejects the read-only state that
     * isStorageAvailable accepts.
     */
    public static File getVideoDir()
    {

        if (isStorageAvailable() && isExternalStorageMounted())
        {
            final File dir = new File(getDefaultCacheDir(), "video");
            ensureDir(dir);
            return dir;
        }
        return null;
    }

    /**
     * Returns a path string rather than a File and falls back to the context's internal cache
     * folder instead of returning null.
     */
    public static String getVideoDirPath(Context context)
    {
        String dir = "";
        if (isStorageAvailable() && isExternalStorageMounted())
        {
            // Only this branch's path ends with a separator; the internal branch below does not.
            dir = context.getExternalCacheDir().getAbsolutePath() + File.separator + "video/";
        }else{
            dir = context.getCacheDir().getAbsolutePath() + File.separator + "video";
        }

        // The folder is created on first use; the string is returned whether or not mkdirs
        // succeeded.
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Takes the external branch when the state is exactly "mounted" or when external storage is
     * not emulated, so a non-emulated store in another state still gets the external path.
     */
    public static String getAppRootPath(Context context) {
        String rootPath;
        if ("mounted".equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageEmulated())
            rootPath = Environment.getExternalStorageDirectory().getPath() + "/com.peltelor.live2d/";
        else {
            rootPath = context.getCacheDir().getAbsolutePath();
        }
        return rootPath;
    }

    /**
     * Fixed folder directly under the external storage root with no storage-state check, so this
     * never returns null.
     */
    public static File getLive2dDir()
    {
        final File dir = new File(Environment.getExternalStorageDirectory(), "Live2d");
        ensureDir(dir);
        return dir;
    }

    /**
     * Creates an empty file only when none exists; an existing file is returned as it is. Returns
     * null only if createNewFile throws.
     */
    public static File createCameraFile(String fileName) {
        File cameraFile = new File(getCameraDir(), fileName);
        try {
            if (!cameraFile.exists()) {
                cameraFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return cameraFile;
    }

    /**
     * Calls getLive2dDir first, so both folder levels exist before the file object is returned.
     */
    public static File getChatMusicDir()
    {
        final File dir = new File(getLive2dDir(), "chatmusic");
        ensureDir(dir);
        return dir;
    }

    /**
     * Same create-if-absent pattern as createCameraFile, inside getChatMusicDir().
     */
    public static File createChatMusicFile(String fileName)
    {
        File live2dDir = getChatMusicDir();
        File live2dFile = new File(live2dDir, fileName);
        try
        {
            if (!live2dFile.exists())
            {
                live2dFile.createNewFile();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return live2dFile;
    }

    public static File getCameraDir()
    {
        // Built by concatenating the root's string form with "/DCIM/Camera"; ensureDir creates any
        // missing levels.
        final File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        ensureDir(dir);
        return dir;
    }

    /**
     * Name comes from AppConstants.touchTraceFileName; the file is created empty if absent,
     * otherwise reused.
     */
    public static File createLive2dJpgFile()
    {
        File live2dDir = getLive2dDir();
        if(live2dDir==null){
            return null;
        }
        File live2dFile = new File(live2dDir.getAbsoluteFile(), AppConstants.touchTraceFileName);
        try
        {
            if (!live2dFile.exists())
            {
                live2dFile.createNewFile();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return live2dFile;
    }

    public static File createLive2dFile(String fileName)
    {
        File live2dDir = getLive2dDir();
        if(live2dDir==null){
            return null;
        }
        // A fileName that contains "/" needs its subfolder to exist already; otherwise
        // createNewFile throws and the method returns null.
        File live2dFile = new File(live2dDir.getAbsoluteFile() + "/" + fileName);

        try
        {
            if (!live2dFile.exists())
            {
                live2dFile.createNewFile();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return live2dFile;
    }

    /**
     * "picture" under the cache directory, unlike getPictureDirInApp, which uses the app files
     * directory.
     */
    public static File getPictureDir()
    {

        if (isStorageAvailable() && isExternalStorageMounted())
        {
            final File dir = new File(getDefaultCacheDir(), "picture");
            ensureDir(dir);
            return dir;
        }
        return null;
    }

    /**
     * Returns null for a null or empty name as well as when storage is not mounted read-write.
     */
    public static File getExternalSubDir(final String dir)
    {
        if (isStorageAvailable()
                && isExternalStorageMounted()
                && (dir != null)
                && !TextUtils.isEmpty(dir))
        {
            final File subDir = new File(getDefaultCacheDir(), dir);
            ensureDir(subDir);
            return subDir;
        }
        return null;
    }

    /**
     * A null parent falls back to the default cache directory; the external-storage gate applies
     * even when the given parent is internal.
     */
    public static File getOrCreateDir(File parent, final String dir)
    {
        if (isStorageAvailable()
                && isExternalStorageMounted()
                && (dir != null)
                && !TextUtils.isEmpty(dir))
        {
            final File subDir = new File((parent == null) ? getDefaultCacheDir() : parent, dir);
            ensureDir(subDir);
            return subDir;
        }
        return null;
    }


    /**
     * Uses the stored appContext, so init must have run.
     */
    @Deprecated
    public static File getAppFilesDir()
    {

        return getAppFilesDir(appContext);
    }

    /**
     * On emulated external storage this picks internal getFilesDir(); only non-emulated storage
     * tries getExternalFilesDir(null), and a null there falls back to internal too. Every caller
     * logs the chosen path.
     */
    public static File getAppFilesDir(Context context) {
        File filesDir;
        if (Environment.isExternalStorageEmulated()) {
            filesDir = context.getFilesDir();
        } else {
            filesDir = context.getExternalFilesDir(null);
            if (filesDir != null) {
                ensureDir(filesDir);
            } else {
                filesDir = context.getFilesDir();
            }
        }
        Log.d(LOG_TAG, "app path:"+filesDir.getAbsolutePath());
        return filesDir;
    }

    /**
     * String form of getAppFilesDir(appContext); needs init.
     */
    public static String getAppFilesPath(){

        File filesDir = getAppFilesDir(appContext);
        return filesDir.getPath();
    }

    /**
     * Existence of the ".nomedia" marker is the only check: when it is missing, the folder is
     * created and an empty marker written so the media scanner skips the folder. A createNewFile
     * failure is printed and the path is still returned, ending in "/", e.g.
     * ".../files/huluaWork/".
     */
    public static String getHuluaWorkPath(){
        String path = getAppFilesPath() + "/huluaWork/";
        File huluaWorkDir =  new File(path+".nomedia");
        if (!huluaWorkDir.exists()){
            ensureDir(huluaWorkDir.getParentFile());
            try {
                huluaWorkDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Same marker-file pattern as getHuluaWorkPath, for "filter".
     */
    public static String getFilterPath(){
        String path = getAppFilesPath() + "/filter/";
        File filterDir = new File(path+".nomedia");
        if (!filterDir.exists()){
            ensureDir(filterDir.getParentFile());
            try {
                filterDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Same pattern two levels deep; ensureDir uses mkdirs, so "remote" and "filter" are both
     * created.
     */
    public static String getRemoteFilterPath(){
        String path = getAppFilesPath() + "/remote/filter/";
        File filterDir = new File(path+".nomedia");
        if (!filterDir.exists()){
            ensureDir(filterDir.getParentFile());
            try {
                filterDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Gated on external mount even though getAppFilesDir may resolve to internal storage.
     */
    public static File getAppVideoDir()
    {
        if (isStorageAvailable() && isExternalStorageMounted())
        {
            final File dir = new File(getAppFilesDir(), "video");
            ensureDir(dir);
            Log.d(LOG_TAG, "video path:"+dir.getAbsolutePath());
            return dir;
        }
        return null;
    }

    /**
     * "music" under the app files directory, created on demand.
     */
    public static File getMusicDir(){
        if (isStorageAvailable() && isExternalStorageMounted())
        {
            final File dir = new File(getAppFilesDir(), "music");
            ensureDir(dir);
            Log.d(LOG_TAG, "music path:"+dir.getAbsolutePath());
            return dir;
        }
        return null;
    }

    /**
     * name may include subfolders because the parent is created with mkdirs. An empty file is
     * created if absent; unlike the create* helpers, an IOException is printed and the File is
     * still returned.
     */
    public static File getMusicFile(String name){
        if (isStorageAvailable() && isExternalStorageMounted())
        {
            final File dir = new File(getAppFilesDir(), "music/"+name);
            File parentFile = dir.getParentFile();
            if (!parentFile.exists()){
                parentFile.mkdirs();
            }
            if (!dir.exists()){
                try {
                    dir.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.d(LOG_TAG, "music path:"+dir.getAbsolutePath());
            return dir;
        }
        return null;
    }

    /**
     * "record" under the app files directory; getRecordFile builds on it.
     */
    public static File getRecordDir(){
        if (isStorageAvailable() && isExternalStorageMounted())
        {
            final File dir = new File(getAppFilesDir(), "record");
            ensureDir(dir);
            Log.d(LOG_TAG, "video path:"+dir.getAbsolutePath());
            return dir;
        }
        return null;
    }

    /**
     * Same gated create-on-demand pattern for "soundRes".
     */
    public static File getSoundResDir(){
        if (isStorageAvailable() && isExternalStorageMounted())
        {
            final File dir = new File(getAppFilesDir(), "soundRes");
            ensureDir(dir);
            Log.d(LOG_TAG, "video path:"+dir.getAbsolutePath());
            return dir;
        }
        return null;
    }

    /**
     * Same gated create-on-demand pattern for "videoRes".
     */
    public static File getVideoResDir(){
        if (isStorageAvailable() && isExternalStorageMounted())
        {
            final File dir = new File(getAppFilesDir(), "videoRes");
            ensureDir(dir);
            Log.d(LOG_TAG, "video path:"+dir.getAbsolutePath());
            return dir;
        }
        return null;
    }

    /**
     * "imgRecord" under getAppFilesDir(); getImgRecordFile resolves the same name against the
     * external files directory instead.
     */
    public static File getImgRecordDir()
    {
        if (isStorageAvailable() && isExternalStorageMounted())
        {
            final File dir = new File(getAppFilesDir(), "imgRecord");
            ensureDir(dir);
            Log.d(LOG_TAG, "img path:"+dir.getAbsolutePath());
            return dir;
        }
        return null;
    }

    /**
     * Uses appContext.getExternalFilesDir(null) directly rather than getAppFilesDir(), so the
     * emulated-storage switch does not apply here.
     */
    public static File getXlogDir()
    {
        if (isStorageAvailable() && isExternalStorageMounted())
        {
            final File dir = new File(appContext.getExternalFilesDir(null),"Xlog");
            ensureDir(dir);
            Log.d(LOG_TAG, "img path:"+dir.getAbsolutePath());
            return dir;
        }
        return null;
    }

    /**
     * Alias that returns the same folder as getXlogDir.
     */
    public static File getLogDir() { return getXlogDir(); }

    /**
     * "upload" under the external files directory, built the same way as getXlogDir.
     */
    public static File getUploadDir()
    {
        if (isStorageAvailable() && isExternalStorageMounted())
        {
            final File dir = new File(appContext.getExternalFilesDir(null),"upload");
            ensureDir(dir);
            Log.d(LOG_TAG, "img path:"+dir.getAbsolutePath());
            return dir;
        }
        return null;
    }


    /**
     * "editAudio" under the app files directory; getEditAudioFile builds on it.
     */
    public static File getEditAudioDir(){
        if (isStorageAvailable() && isExternalStorageMounted())
        {
            final File dir = new File(getAppFilesDir(), "editAudio");
            ensureDir(dir);
            Log.d(LOG_TAG, "video path:"+dir.getAbsolutePath());
            return dir;
        }
        return null;
    }

    /**
     * "edit" under the app files directory; clearEditVideos and getEditFile depend on it.
     */
    public static File getEditDir(){
        if (isStorageAvailable() && isExternalStorageMounted())
        {
            final File dir = new File(getAppFilesDir(), "edit");
            ensureDir(dir);
            Log.d(LOG_TAG, "path:"+dir.getAbsolutePath());
            return dir;
        }
        return null;
    }

    public static void clearEditVideos(){
        // requireNonNull throws a NullPointerException when getEditDir returns null because
        // storage is not mounted read-write.
        File[] files = Objects.requireNonNull(getEditDir()).listFiles();
        for (int i = 0; i < files.length; i++) {
            // Deletes only top-level regular files whose names end in ".mp4" (case-sensitive);
            // other files and subfolders stay.
            if (files[i].isFile() && files[i].getName().endsWith(EXT_MP4)) {
                files[i].delete();
            }
        }
    }

    /**
     * Only builds the path; the file itself is not created. Null when the edit folder is
     * unavailable.
     */
    public static File getEditFile(String name){
        File editDir = getEditDir();
        if(editDir==null){
            return null;
        }
        return new File(editDir, name);
    }

    /**
     * Path inside getTempDir without creating the file; null when the temp folder is unavailable.
     */
    public static File getTempFile(String name){
        File tempDir = getTempDir();
        if(tempDir==null){
            return null;
        }
        return new File(tempDir, name);
    }

    /**
     * "picture" under the app files directory, as opposed to getPictureDir's cache location.
     */
    public static File getPictureDirInApp(){
        if (isStorageAvailable() && isExternalStorageMounted())
        {
            final File dir = new File(getAppFilesDir(), "picture");
            ensureDir(dir);
            Log.d(LOG_TAG, "picture path:"+dir.getAbsolutePath());
            return dir;
        }
        return null;
    }

    /**
     * Like getExternalSubDir but rooted at getAppFilesDir(); null for a null or empty name.
     */
    public static File getAppSubDir(final String dir)
    {
        if (isStorageAvailable()
                && isExternalStorageMounted()
                && (dir != null)
                && !TextUtils.isEmpty(dir))
        {
            final File subDir = new File(getAppFilesDir(), dir);
            ensureDir(subDir);
            Log.d(LOG_TAG, "other path:"+subDir.getAbsolutePath());
            return subDir;
        }
        return null;
    }

    /**
     * Creates an empty file in the temp folder if absent and returns null only when the folder is
     * unavailable or creation throws.
     */
    public static File createTempFile(String fileName) {
        File tempDir = getTempDir();
        if(tempDir==null){
            return null;
        }
        File tempFile = new File(tempDir.getAbsoluteFile() + "/" + fileName);

        try {
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tempFile;
    }

    /**
     * Same steps and results as createTempFile.
     */
    public static File ensureTempFile(String fileName) {
        File tempDir = getTempDir();
        if(tempDir == null){
            return null;
        }
        File tempFile = new File(tempDir.getAbsoluteFile() + "/" + fileName);

        try {
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tempFile;
    }

    /**
     * Same steps and results as createTempFile.
     */
    public static File ensureTempFileNamed(String fileName) {
        File tempDir = getTempDir();
        if(tempDir==null){
            return null;
        }
        File tempFile = new File(tempDir.getAbsoluteFile() + "/" + fileName);
        try {
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tempFile;
    }

    public static File getVideoCoverFile() {
        File tempDir = getTempDir();
        if(tempDir == null){
            return null;
        }
        // Fixed name without extension, so every call resolves to the same temp path.
        File tempFile = new File(tempDir.getAbsoluteFile() + "/videocover");
        try {
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tempFile;
    }

    /**
     * Copies in 2048-byte chunks until read returns -1. FileOutputStream creates or truncates
     * output. Only the output stream is closed here; the input stream stays with the caller.
     * Errors are printed, then rethrown.
     */
    public static void copyStreamToFile(InputStream inputStream, File output) throws IOException {
        FileOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[2048];
            outputStream = new FileOutputStream(output);
            int read = 0;

            while (true) {
                read = inputStream.read(buffer);
                // A read of 0 bytes writes nothing and loops again; only a negative count ends the
                // copy.
                if (read <= -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * Path inside getRecordDir without creating the file; null when that folder is unavailable.
     */
    public static File getRecordFile(String name){
        File recordDir = getRecordDir();
        if(recordDir == null){
            return null;
        }
        return new File(recordDir, name);
    }

    public static File getImgRecordFile(String fileName){
        // Resolved against the external files directory without a storage check; this matches
        // getImgRecordDir() only when getAppFilesDir() also picks external storage.
        File file = new File(appContext.getExternalFilesDir(null),"imgRecord/"+fileName);
        // Creates parent folders, so a fileName such as "a/b.jpg" gets "imgRecord/a"; the file
        // itself is not created.
        ensureDir(file.getParentFile());
        return file;
    }

    /**
     * Path inside getEditAudioDir without creating the file; null when that folder is unavailable.
     */
    public static File getEditAudioFile(String name){
        File audioDir = getEditAudioDir();
        if(audioDir == null){
            return null;
        }
        return new File(audioDir, name);
    }

    public static File getPictureFile(String name){
        File pictureDir = getPictureDirInApp();
        if(pictureDir == null){
            return null;
        }
        File file = new File(pictureDir, name);
        // Creates any subfolder named in name, e.g. "x/y.png" creates "picture/x"; the file itself
        // is not created.
        ensureDir(file.getParentFile());
        return file;
    }

    /**
     * "temp" under the app files directory; the temp-file helpers and getVideoCoverFile all
     * resolve through here.
     */
    public static File getTempDir()
    {
        if (isStorageAvailable() && isExternalStorageMounted())
        {
            final File dir = new File(getAppFilesDir(), "temp");
            ensureDir(dir);
            Log.d(LOG_TAG, "temp path:"+dir.getAbsolutePath());
            return dir;
        }
        return null;
    }

    public static boolean isFileExists(String path) { return path != null && new File(path).exists(); }

    /**
     * True only for a non-empty path that exists and has a length above zero.
     */
    public static boolean isFileNonEmpty(final String fileName)
    {
        if (TextUtils.isEmpty(fileName)) return false;
        return new File(fileName).exists() && (new File(fileName).length() > 0);
    }

    /**
     * dir must be non-null; mkdirs creates every missing level, and its result is not checked.
     */
    public static void ensureDir(final File dir)
    {
        if (!dir.exists())
        {
            dir.mkdirs();
        }
    }

    /**
     * Accepts read-only mounts too; the reflection probe runs only if getExternalStorageState
     * throws.
     */
    public static boolean isStorageAvailable()
    {
        boolean result;
        try
        {
            final String state = Environment.getExternalStorageState();
            result = Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        }
        catch (Exception e)
        {
            result = isEmulatedStorageMounted();
        }
        return result;
    }

    /**
     * Reads StorageManager volumes via reflection, using the method handles found on the first
     * volume's class for all volumes. Returns true at the first emulated volume whose state equals
     * MEDIA_MOUNTED; an empty list or any reflection failure gives false.
     */
    public static boolean isEmulatedStorageMounted()
    {
        try
        {
            // Uses PresentationApp's context, not appContext, so it works without init.
            Object sm = PresentationApp.getInstance().getContext().getSystemService(Context.STORAGE_SERVICE);
            Method getVolumeListMethod = sm.getClass().getMethod("getVolumeList");
            Method getVolumeStateMethod = sm.getClass().getMethod("getVolumeState", String.class);
            Object[] obs = (Object[]) getVolumeListMethod.invoke(sm);

            if (obs == null || obs.length == 0)
            {
                return false;
            }
            Method getPath = obs[0].getClass().getMethod("getPath");
            Method isEmulatedMethod = obs[0].getClass().getMethod("isEmulated");
            if (getPath == null || isEmulatedMethod == null)
            {
                return false;
            }
            for (Object ob : obs)
            {
                boolean emulated = (Boolean) isEmulatedMethod.invoke(ob);
                if (!emulated)
                {
                    continue;
                }
                String path = (String) getPath.invoke(ob);
                Object state = getVolumeStateMethod.invoke(sm, path);
                if (state.equals(Environment.MEDIA_MOUNTED))
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Stricter than isStorageAvailable: only MEDIA_MOUNTED passes, so a read-only mount gives
     * false.
     */
    public static boolean isExternalStorageMounted()
    {
        try
        {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state))
            {
                return true;
            }
        }
        catch (Exception e)
        {
            return false;
        }
        return false;
    }


    /**
     * Returns 0 when storage is not available. From API 18 it asks StatFs for bytes directly;
     * earlier it multiplies blocks by block size in long arithmetic, e.g. 1000 blocks × 4096 bytes
     * = 4,096,000, which avoids int overflow on large volumes.
     */
    public static long getAvailableStorageBytes() {
        if (!isStorageAvailable()) {
            return 0;
        }
        final File file = Environment.getExternalStorageDirectory();
        final StatFs statFs = new StatFs(file.getPath());

        long bytes = 0;
        long blocks = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bytes = statFs.getAvailableBytes();
        } else {
            blocks = statFs.getAvailableBlocks();
            final long blockSizeBytes = statFs.getBlockSize();
            bytes = blocks * blockSizeBytes;
        }
        return bytes;
    }

    /**
     * False for an empty path or a missing source; otherwise the result is File.renameTo's.
     */
    public static boolean renameFile(final String fromPath, final String toPath)
    {
        if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) return false;
        final File from = new File(fromPath);
        final File to = new File(toPath);
        return from.exists() && from.renameTo(to);
    }

    /**
     * Fails with false when external storage is not mounted read-write, even for internal paths.
     * Overwrites the destination, needs its parent folder to exist, and copies through one
     * transferTo call over the source's size.
     */
    public static boolean copyFile(String from, String to) {

        if (!isExternalStorageMounted()) return false;

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(from);
            fos = new FileOutputStream(to);
            inChannel = fis.getChannel();
            outChannel = fos.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }

                if (inChannel != null) {
                    inChannel.close();
                }

                if (fos != null) {
                    fos.close();
                }

                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * False for an empty name, an unmounted external store, a missing file or a failed delete;
     * File.delete removes a folder only when it is empty.
     */
    public static boolean deleteFile(final String fileName)
    {
        if (TextUtils.isEmpty(fileName) || !isExternalStorageMounted()) return false;
        final File file = new File(fileName);
        return file.exists() && file.delete();
    }

    /**
     * Sums regular file lengths recursively, e.g. a 100-byte file plus a subfolder holding a
     * 50-byte file gives 150. Returns 0 for an empty path, a non-folder or an unmounted store;
     * after an exception it returns whatever had been summed so far.
     */
    public static long getDirSize(String dirPath)
    {
        long size = 0;
        try
        {
            if (!isExternalStorageMounted() || TextUtils.isEmpty(dirPath))
            {
                return size;
            }

            File file = new File(dirPath);
            if (!file.exists() || !file.isDirectory())
            {
                return size;
            }
            File[] childs = file.listFiles();
            if (childs == null)
            {
                return size;
            }
            for (File child : childs)
            {
                if (child.isFile())
                {
                    size += child.length();
                }
                else if (child.isDirectory())
                {
                    size += getDirSize(child.getAbsolutePath());
                }
            }
            return size;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Deletes depth-first, children before the folder itself, and stops at the first failure,
     * returning false and leaving the remaining entries in place.
     */
    public static boolean deleteRecursively(File file)
    {
        if (file == null) return false;

        if (file.isDirectory())
        {
            String[] files = file.list();
            for (int i = 0; i < files.length; i++)
            {
                boolean success = deleteRecursively(new File(file, files[i]));
                if (!success)
                {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Empties the folder but keeps it; individual delete failures are ignored.
     */
    public static void clearDirectory(String dirPath)
    {
        if (TextUtils.isEmpty(dirPath)) return;
        final File dir = new File(dirPath);
        if (dir != null && dir.exists() && dir.isDirectory())
        {
            File[] files = dir.listFiles();
            if (files == null)
            {
                return;
            }
            for (File f : files)
            {
                if (f.isDirectory())
                {
                    deleteRecursively(f);
                }
                else
                {
                    f.delete();
                }
            }
        }
    }

    /**
     * Deletes top-level entries oldest first until the recursive folder size is at or below
     * limitSize, skipping any whose name contains a non-empty entry of lessReservedList. Example:
     * limit 100 and files A(oldest, 60 bytes), B(40), C(30) give a total of 130; deleting A leaves
     * 70, so it stops. lessReservedList must be non-null.
     */
    public static void trimDirectory(long limitSize, String dirPath, List<String> lessReservedList)
    {
        if (!isExternalStorageMounted() || TextUtils.isEmpty(dirPath)) return;
        final File dir = new File(dirPath);
        if (dir != null && dir.exists() && dir.isDirectory())
        {
            File[] files = dir.listFiles();
            if (files == null)
            {
                return;
            }

            // The size counts nested files, but only top-level entries are deleted, and
            // File.delete cannot remove a folder that still has content.
            long remainingSize = FileUtils.getDirSize(dirPath);
            if (remainingSize <= limitSize)
            {
                return;
            }

            // oldest files first
            Arrays.sort(files, new Comparator<File>(){
                @Override
                public int compare(File  file1, File  file2) {
                    return compareByLastModified(file1, file2);
                }

                // Returns -1, 0 or 1 directly, so timestamps that differ by more than int range
                // still order correctly, which casting a long difference to int would not.
                public int compareByLastModified(File file1, File file2)
                {
                    long time1 = file1.lastModified();
                    long time2 = file2.lastModified();
                    if(time1 < time2)
                    {
                        return -1;
                    }
                    else if(time1 == time2)
                    {
                        return 0;
                    }
                    return 1;
                }
            });

            for (File f : files)
            {
                long fileSize = f.length();
                boolean isInLessReservedList = false;
                // Matching is by substring, so an entry "cfg" protects "app_cfg.json".
                for (String lessReserved : lessReservedList)
                {
                    if (!TextUtils.isEmpty(lessReserved) && f.getName().contains(lessReserved))
                    {
                        isInLessReservedList = true;
                        break;
                    }
                }

                if (!isInLessReservedList)
                {
                    // The size is subtracted only when the delete succeeds, so the loop can end
                    // with the total still above the limit.
                    if (f.delete())
                    {
                        remainingSize -= fileSize;
                    }
                }

                if (remainingSize <= limitSize)
                {
                    return;
                }
            }
        }


    }

    /**
     * Finds a file named "pathName" + split + size + end... whose size on disk matches the size in its name.
     */
    public static File findFileByPattern(String dirPath, String pathName, String split, String end)
    {
        // Example: name "model_2048.zip", split "_", end ".zip", pathName "model" gives splitIndex
        // 5 and endIndex 10, prefix "model" and number "2048", so the file matches when it is 2048
        // bytes long.
        try
        {
            File dir = new File(dirPath);
            if (dir == null || !dir.exists() || !dir.isDirectory())
            {
                return null;
            }
            File[] files = dir.listFiles();
            if (files == null)
            {
                return null;
            }
            for (File f : files)
            {
                if (f == null || !f.exists() || !f.isFile())
                {
                    continue;
                }

                String fileName = f.getName();
                if (TextUtils.isEmpty(fileName))
                {
                    continue;
                }
                // Uses the last split occurrence and the first end occurrence; the number starts
                // at splitIndex + 1, so split is taken as one character.
                int splitIndex = fileName.lastIndexOf(split);
                int endIndex = fileName.indexOf(end);
                // Skips names whose split is at position 0 or missing, or whose end does not come
                // after the split.
                if (splitIndex <= 0 || endIndex <= splitIndex)
                {
                    continue;
                }
                String fileNameRes = fileName.substring(0, splitIndex);
                if (!TextUtils.equals(pathName, fileNameRes))
                {
                    continue;
                }
                long fileSizeRes = f.length();
                // The catch sits outside the loop, so a non-numeric middle part on any candidate
                // ends the whole search with null.
                long fileSize = Long.parseLong(fileName.substring(splitIndex + 1, endIndex));
                if (fileSize == fileSizeRes)
                {
                    return f;
                }
            }
        }
        catch (NumberFormatException e)
        {
        }

        return null;
    }

    /**
     * With isFile, creates missing parent folders and then an empty file; otherwise creates the
     * folder chain. The File is returned even if creation failed; null only for an empty path.
     */
    public static File ensurePath(String path, boolean isFile)
    {
        if (!TextUtils.isEmpty(path))
        {
            final File file = new File(path);
            if (!file.exists())
            {
                if (isFile)
                {
                    try
                    {
                        final File parent = file.getParentFile();
                        if (!parent.exists())
                        {
                            parent.mkdirs();
                        }
                        file.createNewFile();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    file.mkdirs();
                }
            }
            return file;
        }
        return null;
    }

    /**
     * dirName is passed straight to File, so it must be non-null.
     */
    public static boolean ensureDirectory(String dirName)
    {
        final File dir = new File(dirName);
        return makeDirs(dir);
    }

    /**
     * True when anything already exists at the path, even a regular file, or when mkdirs succeeds.
     */
    public static boolean makeDirs(File directory)
    {
        return directory.exists() || directory.mkdirs();
    }

    /**
     * Empty data or path returns true without writing, so an empty string never truncates an
     * existing file. Otherwise the file is overwritten, not appended to, in the platform default
     * charset; any exception gives false.
     */
    public static boolean writeStringToFile(String filePath, String fileData)
    {
        if (TextUtils.isEmpty(fileData) || TextUtils.isEmpty(filePath))
        {
            return true;
        }
        try
        {
            FileWriter fileWriter = new FileWriter(filePath, false);
            fileWriter.write(fileData);
            fileWriter.flush();
            fileWriter.close();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Reads the whole file in 1024-char chunks with the default charset; null for an empty name or
     * any read error.
     */
    public static String readFileToString(String fileName)
    {
        if (TextUtils.isEmpty(fileName))
        {
            return null;
        }
        FileReader fileReader = null;
        try
        {
            fileReader = new FileReader(fileName);
            StringBuilder stringBuilder = new StringBuilder();
            char[] chars = new char[1024];
            int ret;
            while ((ret = fileReader.read(chars)) != -1)
            {
                stringBuilder.append(chars, 0, ret);
            }
            return stringBuilder.toString();
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            if (fileReader != null)
            {
                try
                {
                    fileReader.close();
                }
                catch (IOException e)
                {
                    // ignore
                }
            }
        }
    }

    /**
     * True only for an existing non-directory whose length equals fileSize exactly.
     */
    public static boolean isFileOfSize(String filePath, long fileSize)
    {
        if (TextUtils.isEmpty(filePath))
        {
            return false;
        }
        final File file = new File(filePath);
        return file.exists() && !file.isDirectory() && (file.length() == fileSize);
    }

    /**
     * Copies only the top-level entries, and copyFile fails on folders, so subfolders are not
     * copied. destinationDir is joined to names without a separator, so it must end in one, e.g.
     * "/out/" + "a.png"; per-file results are ignored.
     */
    public static void copyDirectory(String sourceDir, String destinationDir)
    {
        if (TextUtils.isEmpty(sourceDir) || TextUtils.isEmpty(destinationDir)) return;

        final File source = new File(sourceDir);
        if (!source.exists() || !source.isDirectory()) return;
        File[] files = source.listFiles();
        if(files==null || files.length==0){
            return;
        }
        final File destination = new File(destinationDir);

        if (!destination.exists() || !destination.isDirectory())
        {
            destination.mkdirs();
        }

        for (final File file : files)
        {
            FileUtils.copyFile(file.getPath(), destinationDir + file.getName());
        }
    }

    /**
     * check src file exists and copy the src file to dst file.
     *
     * @param src source file path
     * @param dst destination file path
     * @return true if copy successfully, false if failed.
     */
    public static boolean copyFileSafe(String src, String dst) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }
        if (!new File(src).exists()) {
            return false;
        }
        ensurePath(dst, true);
        return copyFile(src, dst);
    }

    /**
     * Null for an empty path, a missing path or a non-folder; otherwise File.listFiles().
     */
    public static File[] listFilesAt(String dir)
    {
        if (TextUtils.isEmpty(dir))
        {
            return null;
        }
        final File file = new File(dir);
        if (file.exists() && file.isDirectory())
        {
            return file.listFiles();
        }
        return null;

    }

    /**
     * Returns from the last "." to the end, dot included, e.g. "a/b.tar.gz" gives ".gz"; with no
     * dot in the file name but one in a folder, "dir.v2/file" gives ".v2/file".
     */
    public static String getFileExtension(@NonNull String filePath) {

        int index = filePath.lastIndexOf(".");
        if (index >= 0) {
            return filePath.substring(index);
        } else {
            return EMPTY_STRING;
        }

    }

    /**
     * Text after the last "/"; with no slash, lastIndexOf gives -1 and the whole string comes
     * back, and a trailing slash gives "".
     */
    public static String getFileName(String filePath){

      return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * Wraps the stream in a reader with the default charset and reads 8192-char chunks until read
     * returns a non-positive count. An IOException is logged and the text read so far is returned;
     * the reader is passed to CursorUtil.closeQuietly.
     */
    @NonNull
    public static String readStreamToString(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();

        char[] buffer = new char[8192];
        int read;
        try {
            while ((read = reader.read(buffer, 0, buffer.length)) > 0) {
                stringBuilder.append(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.w(LOG_TAG, "read stream error");
        } finally {
            CursorUtil.closeQuietly(reader);
        }

        return stringBuilder.toString();
    }

    /**
     * Same loop and error handling as readStreamToString, on a reader the caller supplies.
     */
    @NonNull
    public static String readReaderToString(BufferedReader reader) {
        StringBuilder stringBuilder = new StringBuilder();

        char[] buffer = new char[8192];
        int read;
        try {
            while ((read = reader.read(buffer, 0, buffer.length)) > 0) {
                stringBuilder.append(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.w(LOG_TAG, "read stream error");
        } finally {
            CursorUtil.closeQuietly(reader);
        }

        return stringBuilder.toString();
    }

    /**
     * 插入图片到系统媒体库
     */
    public static void insertImageToMediaStore(Context context, String mimeType, File outputFile) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, TextUtils.isEmpty(mimeType) ? "image/*" : mimeType);
        values.put(MediaStore.Images.Media.DATA, outputFile.getAbsolutePath());
        try {
            if (context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) == null) {
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                        new String[]{outputFile.getAbsolutePath()}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * 通过文件路径 获取文件的 mime type
     */
    @NonNull
    public static String getMimeType(String path) {
        // Reads at most 12 head bytes; bytes not filled by a short file stay zero. Any failure is
        // logged and yields "".
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(new File(path)));
            byte[] buffer = new byte[12];
            inputStream.read(buffer);

            return getMimeTypeFromBytes(buffer);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            CursorUtil.closeQuietly(inputStream);
        }

        Log.e(LOG_TAG, "unknown mime: " + path);
        return EMPTY_STRING;
    }

    /**
     * 通过文件头  获取文件的  mime type
     */
    @NonNull
    public static String getMimeTypeFromBytes(@NonNull byte[] headBytes) {
        // Checks run in this order and the first match wins; the WebP and MP4 checks require
        // exactly 12 bytes, so a longer buffer can only match the prefix signatures.
        if (startsWithMagic(headBytes, GIF89A_MAGIC) || startsWithMagic(headBytes, GIF87A_MAGIC)) {
            return MIME_GIF;
        } else if (startsWithMagic(headBytes, JPEG_MAGIC)) {
            return MIME_JPEG;
        } else if (startsWithMagic(headBytes, PNG_MAGIC)) {
            return MIME_PNG;
        } else if (startsWithMagic(headBytes, BMP_MAGIC)) {
            return MIME_BMP;
        } else if (isWebpHeader(headBytes)) {
            return MIME_WEBP;
        } else if (isMp4Header(headBytes)) {
            return MIME_AVC;
        } else if (startsWithMagic(headBytes, THREEGP_MAGIC)) {
            return MIME_3GPP;
        }
        return EMPTY_STRING;
    }

    /**
     * Prefix comparison; a buffer shorter than magic gives false.
     */
    private static boolean startsWithMagic(byte[] buffer, byte[] magic) {
        if (buffer == null || magic == null) {
            return false;
        }
        if (buffer.length < magic.length) {
            return false;
        }
        for (int i = 0; i < magic.length; i++) {
            if (buffer[i] != magic[i]) return false;
        }
        return true;
    }

    /**
     * Compares buffer[0..3] with the first four table bytes and buffer[8..11] with the last four;
     * buffer[4..7] is not compared.
     */
    private static boolean isWebpHeader(byte[] buffer) {
        if (buffer == null) {
            return false;
        }
        if (buffer.length != 12) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (buffer[i] != WEBP_MAGIC[i]) return false;
        }
        for (int i = 0; i < 4; i++) {
            if (buffer[buffer.length - i - 1] != WEBP_MAGIC[WEBP_MAGIC.length - i - 1]) return false;
        }
        return true;
    }

    /**
     * Compares only buffer[4..7] with MP4_MAGIC[4..7]; the first four bytes of both are never
     * compared.
     */
    private static boolean isMp4Header(byte[] buffer) {
        if (buffer == null) {
            return false;
        }
        if (buffer.length != 12) {
            return false;
        }
        for (int i = 4; i < 8; i++) {
            if (buffer[i] != MP4_MAGIC[i]) return false;
        }
        return true;
    }

    /**
     * Signature tables compared byte by byte by the three helpers above; as static finals they are
     * initialized when the class loads, before any method reads them.
     */
    private static final byte[] GIF87A_MAGIC = {0x47, 0x49, 0x46, 0x38, 0x37, 0x61};
    private static final byte[] GIF89A_MAGIC = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61};
    private static final byte[] JPEG_MAGIC = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF};
    private static final byte[] PNG_MAGIC = {(byte) 0x89, (byte) 0x50, (byte) 0x4E, (byte) 0x47, (byte) 0x0D, (byte) 0x0A, (byte) 0x1A, (byte) 0x0A};
    private static final byte[] BMP_MAGIC = {(byte) 0x42, (byte) 0x4D};
    private static final byte[] WEBP_MAGIC = {0x52, 0x49, 0x46, 0x46, 0x57, 0x45, 0x42, 0x50};
    private static final byte[] MP4_MAGIC = {0x00, 0x00, 0x00, 0x00, 0x66, 0x74, 0x79, 0x70};
    private static final byte[] THREEGP_MAGIC = {0x66, 0x74, 0x79, 0x70, 0x33, 0x67};
}
