/*
 * Collects the device's images and videos from MediaStore, sends each item to subscribers through
 * event subjects, and keeps them in lists and per-directory maps. loadImages and loadVideos first
 * replay items already held, then cancel any earlier scan job and launch a coroutine that runs
 * scanImages or scanVideos. Each scan walks a MediaStore cursor newest-first and skips rows
 * without a path or whose file is gone. For the rest it builds a MediaInfo with a thumbnail path,
 * drops duplicates by file path and publishes the item. Image scans also report non-empty parent
 * directory names through dirSubject and the dirs set, before any directory filter is applied.
 */
package com.message.presentation.components;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.message.presentation.app.PresentationApp;
import com.message.presentation.model.beans.MediaInfo;
import com.message.presentation.util.CoroutineLauncher;
import com.message.presentation.util.CursorUtil;
import com.message.presentation.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

/**
 * 获取手机内图片或者视频的组件
 */
public class MediaManager extends AppComponent {

    public static final String TAG = "X_MediaManager";

    //视频的最小长度，用来过滤视频
    private int minVideoDuration = 3000;

    /**
     * Set to the raw cursor row count at the start of each scan, before any rows are filtered out.
     */
    private int imageCount;
    private int videoCount;

    /**
     * These lists grow across scans and only clear empties them; the contains checks search them
     * to avoid adding a path twice.
     */
    public List<MediaInfo> images = new ArrayList<>();
    public List<MediaInfo> videos = new ArrayList<>();

    /**
     * Replayed items and newly scanned ones go out through the same subjects.
     */
    public EventSubject<MediaInfo> imageSubject = new EventSubject<>();
    public EventSubject<MediaInfo> videoSubject = new EventSubject<>();
    public EventSubject<String> dirSubject = new EventSubject<>();

    /**
     * Holds each non-empty parent directory name seen by scanImages, once per name; getDirs
     * exposes it.
     */
    private Set<String> dirs = new HashSet<>();

    /**
     * Keyed only by the parent directory's name, so folders with the same name under different
     * paths share one list.
     */
    public HashMap<String, List<MediaInfo>> imagesByDir = new HashMap<>();
    public HashMap<String, List<MediaInfo>> videosByDir = new HashMap<>();

    /**
     * Handles of the running scans, kept so that a new load can cancel the previous one.
     */
    private Job imageJob;
    private Job videoJob;

    /**
     * Taken from the app singleton when the object is built, so PresentationApp must be
     * initialized before a MediaManager is created.
     */
    private final ContentResolver resolver = PresentationApp.getInstance().getContext().getContentResolver();


    public static MediaManager newInstance() {
        return new MediaManager();
    }

    @Override
    public void onCreate(Context context) {
    }


    //清除数据
    public void clear() {
        // Leaves imagesByDir, videosByDir and dirs as they are.
        images.clear();
        videos.clear();
    }

    /**
     * 加载图片
     */
    public void loadImages(Activity activity, String dirName) {

        // The replay loops over a copy, so items a running scan adds in the meantime do not change
        // this loop.
        List<MediaInfo> list = new ArrayList<>();

        //先展示已加载的数据，再重新扫描
        if (TextUtils.isEmpty(dirName)) {
            list.addAll(videos);
        } else {
            // A directory that has not been scanned yet has no entry, so nothing is replayed for
            // it.
            if (imagesByDir.get(dirName) != null) {
                list.addAll(imagesByDir.get(dirName));
            }
        }

        for (int i = 0; i < list.size(); i++) {
            imageSubject.onNext(list.get(i));
            // A directory name is sent once per replayed item, so a directory with three items is
            // sent three times.
            dirSubject.onNext(getParentDirName(list.get(i).filePath));
        }

        // Cancels any earlier job before launching, so the field refers to only the newest image
        // scan.
        if (imageJob != null) imageJob.cancel(null);

        imageJob = CoroutineLauncher.Companion.launch(new Function2<CoroutineScope, Continuation<? super Object>, Object>() {

            @Override
            public Object invoke(CoroutineScope scope, Continuation<? super Object> continuation) {
                scanImages(dirName);
                return 1;
            }
        });

    }

    /**
     * 通过ContentProvider的方式对相册中的图片进行扫描
     */
    public void scanImages(String dirName) {
        Cursor cursor = null;
        try {
            // Rows come sorted newest first by DATE_ADDED.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT}, String.format("%1$s != ?", MediaStore.Images.ImageColumns.MIME_TYPE), new String[]{""}, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor != null) {
                imageCount = cursor.getCount();
                // Required columns use getColumnIndexOrThrow, so a missing one throws into the
                // catch below and nothing is published. DATE_ADDED, WIDTH and HEIGHT use
                // getColumnIndex, which returns -1 when a column is absent.
                int mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE);
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE);
                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);

                int addedTimeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);
                int widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                int heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);

                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(dataIndex);

                    if (TextUtils.isEmpty(filePath) || widthIndex == 0 || heightIndex == 0)
                        continue;

                    String parentDirName = getParentDirName(filePath);

                    //重复过滤
                    if (!TextUtils.isEmpty(parentDirName)){
                        // Directory names reach dirSubject for every row that gets this far,
                        // before the filter and the existence and duplicate checks, so subscribers
                        // see repeats.
                        dirSubject.onNext(parentDirName);
                        dirs.add(parentDirName);
                    }

                    if (!TextUtils.isEmpty(dirName)) {
                        parentDirName = getParentDirName(filePath);

                        // With a filter, only files whose immediate parent name equals dirName
                        // exactly go on; for example, /a/Camera/x.jpg matches Camera.
                        if (!matchesFilter(parentDirName, dirName)) {
                            continue;
                        }
                    }

                    MediaInfo mediaInfo = buildImageInfo(cursor, mimeTypeIndex, dataIndex, titleIndex, idIndex, addedTimeIndex, widthIndex, heightIndex);
                    // Drops rows whose file is missing on disk, whose path was already added by an
                    // earlier row, or whose path ends in webp.
                    if (mediaInfo == null || containsVideo(mediaInfo) || mediaInfo.filePath.endsWith("webp"))
                        continue;

                    // Creates the directory's list the first time that directory appears; later
                    // items are added only if their path is not already in it.
                    if (imagesByDir.get(mediaInfo.dir) == null) {
                        List<MediaInfo> list = new ArrayList<>();
                        list.add(mediaInfo);
                        imagesByDir.put(mediaInfo.dir, list);
                    } else {
                        List<MediaInfo> listDir = imagesByDir.get(mediaInfo.dir);
                        if (!containsFile(mediaInfo, listDir))
                            listDir.add(mediaInfo);
                    }

                    videos.add(mediaInfo);
                    imageSubject.onNext(mediaInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed even when a row throws; an exception ends the scan at that row,
            // and items published before it remain.
            CursorUtil.close(cursor);
        }
    }


    /**
     * Linear search by exact file path; an item with an empty path never counts as present.
     */
    public boolean containsFile(MediaInfo mediaInfo, List<MediaInfo> listDir) {
        for (int i = 0; i < listDir.size(); i++) {
            if (!TextUtils.isEmpty(mediaInfo.filePath) && !TextUtils.isEmpty(listDir.get(i).filePath) && mediaInfo.filePath.equals(listDir.get(i).filePath))
                return true;
        }
        return false;
    }

    /**
     * Same path test, run over the images list.
     */
    public boolean containsImage(MediaInfo mediaInfo) {
        for (int i = 0; i < images.size(); i++) {
            if (!StringUtils.isEmpty(mediaInfo.filePath) && !StringUtils.isEmpty(images.get(i).filePath) && mediaInfo.filePath.equals(images.get(i).filePath))
                return true;
        }
        return false;
    }

    /**
     * Same path test, run over the videos list, which scanImages checks before adding an item.
     */
    public boolean containsVideo(MediaInfo mediaInfo) {
        for (int i = 0; i < videos.size(); i++) {
            if (!StringUtils.isEmpty(mediaInfo.filePath) && !StringUtils.isEmpty(videos.get(i).filePath) && mediaInfo.filePath.equals(videos.get(i).filePath))
                return true;
        }
        return false;
    }

    /**
     * 获取文件的上一级目录
     */
    public String getParentDirName(String filePath) {
        // Returns the second-to-last path segment, so /sdcard/DCIM/Camera/a.jpg gives Camera and
        // /a.jpg gives an empty string; a path with no slash makes the index -1 and throws.
        String[] array = filePath.split("/");
        return array[array.length - 2];
    }

    //目录过滤
    public boolean matchesFilter(String parentName, String filter) {
        // An empty filter matches everything; otherwise the names must be equal, including case.
        if (TextUtils.isEmpty(filter))
            return true;
        return parentName.equals(filter);
    }

    /**
     * 获取视频的内容
     */
    public void loadVideos(Activity activity) {

        // Replays previously scanned items to videoSubject before starting a fresh scan.
        for (int i = 0; i < images.size(); i++) {
            videoSubject.onNext(images.get(i));
        }

        if (videoJob != null) videoJob.cancel(null);

        videoJob = CoroutineLauncher.Companion.launch(new Function2<CoroutineScope, Continuation<? super Object>, Object>() {

            @Override
            public Object invoke(CoroutineScope scope, Continuation<? super Object> continuation) {
                scanVideos();
                return 1;
            }
        });

    }

    /**
     * 通过ContentProvider的方式对相册中的视频进行扫描
     */
    public void scanVideos() {
        Cursor cursor = null;
        try {
            // The selection keeps only rows whose DURATION, in milliseconds, is greater than
            // minVideoDuration, so a clip of exactly 3000 ms is left out; results come newest
            // first.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.Video.VideoColumns.WIDTH, MediaStore.Video.VideoColumns.HEIGHT}, String.format("%1$s > %2$d", MediaStore.Video.VideoColumns.DURATION, minVideoDuration), null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor != null) {
                videoCount = cursor.getCount();
                int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
                int mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE);
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
                int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE);
                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID);

                int addedTimeIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED);
                int widthIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH);
                int heightIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT);

                while (cursor.moveToNext()) {

                    String filePath = cursor.getString(dataIndex);
                    // Unlike scanImages, there is no directory filter and no dirSubject output
                    // here.
                    if (TextUtils.isEmpty(filePath))
                        continue;

                    //图片视频不进行重复扫描
                    MediaInfo mediaInfo = buildVideoInfo(cursor, dataIndex, durationColumn, mimeTypeIndex, titleIndex, idIndex, addedTimeIndex, widthIndex, heightIndex);
                    // Skips missing files and any path already held, so a rescan does not add
                    // duplicates.
                    if (mediaInfo == null || containsImage(mediaInfo))
                        continue;

                    images.add(mediaInfo);
                    videoSubject.onNext(mediaInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtil.close(cursor);
        }
    }

    /**
     * Returns null when the path no longer exists on disk; otherwise it fills the fields from the
     * current row and then looks up the thumbnail.
     */
    private MediaInfo buildImageInfo(Cursor cursor, int mimeTypeIndex, int dataIndex, int titleIndex, int idIndex, int addedTimeIndex, int widthIndex, int heightIndex) {
        String mimeType = cursor.getString(mimeTypeIndex);
        String filePath = cursor.getString(dataIndex);
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        MediaInfo mediaInfo = new MediaInfo();

        // 1：图片
        mediaInfo.type = 1;
        String title = cursor.getString(titleIndex);
        mediaInfo.filePath = filePath;
        mediaInfo.mimeType = mimeType;
        mediaInfo.title = title;
        mediaInfo.id = cursor.getInt(idIndex);
        mediaInfo.addTime = cursor.getLong(addedTimeIndex);

        mediaInfo.mediaWidth = cursor.getInt(widthIndex);
        mediaInfo.mediaHeight = cursor.getInt(heightIndex);
        // This is the parent directory name that scanImages uses as the imagesByDir key.
        mediaInfo.dir = getParentDirName(filePath);

        Cursor thumbCursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID}, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{String.valueOf(mediaInfo.id)}, null);

        // If no thumbnail is stored, asks MediaStore to generate one and queries again.
        if (thumbCursor.getCount() == 0) {
            thumbCursor.close();
            thumbCursor = createThumbnail(mediaInfo);
        }

        if (thumbCursor.moveToFirst()) {
            mediaInfo.thumbnailPath = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
            // Copies the original's EXIF orientation onto the thumbnail so that both display the
            // same way up.
            fixOrientation(mediaInfo.filePath, mediaInfo.thumbnailPath);
        }

        thumbCursor.close();
        return mediaInfo;
    }

    /**
     * Writes only when the orientations differ; if either file cannot be read, the error is logged
     * and nothing changes.
     */
    private void fixOrientation(String filePath, String thumbnailPath) {
        try {
            ExifInterface exifFile = new ExifInterface(filePath);
            ExifInterface exifFileThumb = new ExifInterface(thumbnailPath);

            // A missing tag counts as ORIENTATION_NORMAL on both sides, so two untagged files need
            // no write.
            int fileOrientation = exifFile.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int thumbOrientation = exifFileThumb.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (fileOrientation != thumbOrientation) {
                exifFileThumb.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(fileOrientation));
                exifFileThumb.saveAttributes();
            }
        } catch (IOException e) {
            Log.e(TAG, "check if need rotate thumbnail failed", e);
        } catch (Exception e) {
            Log.e(TAG, "check if need rotate thumbnail failed", e);
        }
    }

    /**
     * Returns the live set, not a copy; later scans keep adding to it.
     */
    public Set<String> getDirs() {
        return dirs;
    }

    private Cursor createThumbnail(MediaInfo mediaInfo) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;                     // Disable Dithering mode
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // MICRO_KIND asks for the small thumbnail size; the returned bitmap is not kept, and the
        // path is read from the query that follows.
        MediaStore.Images.Thumbnails.getThumbnail(resolver, mediaInfo.id, MediaStore.Images.Thumbnails.MICRO_KIND, opts);

        return resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID}, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{String.valueOf(mediaInfo.id)}, null);
    }

    /**
     * Works like buildImageInfo but leaves dir unset, and when MediaStore has no thumbnail row it
     * leaves thumbnailPath unset instead of generating one.
     */
    private MediaInfo buildVideoInfo(Cursor cursor, int dataIndex, int durationIndex, int mimeTypeIndex, int titleIndex, int idIndex, int addedTimeIndex, int widthIndex, int heightIndex) {
        String filePath = cursor.getString(dataIndex);
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        MediaInfo mediaInfo = new MediaInfo();
        // 0：视频
        mediaInfo.type = 0;
        int duration = cursor.getInt(durationIndex);
        String mimeType = cursor.getString(mimeTypeIndex);
        String title = cursor.getString(titleIndex);
        mediaInfo.filePath = filePath;
        mediaInfo.mimeType = mimeType;
        mediaInfo.duration = duration;
        mediaInfo.title = title;
        mediaInfo.mediaWidth = cursor.getInt(widthIndex);
        mediaInfo.mediaHeight = cursor.getInt(heightIndex);
        mediaInfo.id = cursor.getInt(idIndex);
        mediaInfo.addTime = cursor.getLong(addedTimeIndex);

        Cursor thumbCursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(mediaInfo.id)}, null);

        if (thumbCursor.moveToFirst()) {
            mediaInfo.thumbnailPath = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
        }
        thumbCursor.close();
        return mediaInfo;
    }

    @Override
    public void onDestroy() {
    }
}
