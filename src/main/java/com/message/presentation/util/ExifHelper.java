/*
 * Copies a fixed set of EXIF tags from a source image onto a target file, writes a user comment,
 * bumps stored date tags and converts between rotation degrees and EXIF orientation constants. The
 * path and stream overloads of copyExif open the source as an ExifHelper and hand it to the
 * ExifInterface overload, which opens the target, copies each tag and saves. If that full copy
 * throws, a second pass still tries to store only the comment, and the method reports false. Every
 * error is logged or printed rather than thrown.
 */
package com.message.presentation.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExifHelper extends ExifInterface {
    public static final String USER_COMMENT = TAG_USER_COMMENT;
    public static final String MEDIA_ID_PREFIX = "ep_media_id:";
    public static final String EMPTY = "";
    private static final String TAG = "EP_ExifCompat";

    /**
     * Reads EXIF from the file at the given path; an IOException while reading propagates to the
     * caller.
     */
    public ExifHelper(String filename) throws IOException, RuntimeException {
        super(filename);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public ExifHelper(InputStream inStream) throws IOException, RuntimeException {
        super(inStream);
    }

    /**
     * Returns false when the source file cannot be read; a RuntimeException from the constructor
     * is not caught here and propagates.
     */
    public static boolean copyExif(String source, String target, boolean copyOrientation, String comment) {
        ExifHelper exifHelper= null;
        boolean result =false;
        try {
            exifHelper = new ExifHelper(source);
            return copyExif(exifHelper, target, copyOrientation, comment);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Missing source tags are written as empty strings through nullToEmpty, and when
     * copyOrientation is false the target keeps its own orientation. True is returned only once
     * saveAttributes has finished.
     */
    public static boolean copyExif(ExifInterface exif, String target, boolean copyOrientation, String comment) {
        try {
            ExifHelper newExif = new ExifHelper(target);
            newExif.setAttribute(TAG_APERTURE_VALUE, nullToEmpty(exif.getAttribute(TAG_APERTURE_VALUE)));
            newExif.setAttribute(TAG_F_NUMBER, nullToEmpty(exif.getAttribute(TAG_F_NUMBER)));
            newExif.setAttribute(TAG_DATETIME, nullToEmpty(exif.getAttribute(TAG_DATETIME)));
            newExif.setAttribute(TAG_EXPOSURE_TIME, nullToEmpty(exif.getAttribute(TAG_EXPOSURE_TIME)));
            newExif.setAttribute(TAG_FLASH, nullToEmpty(exif.getAttribute(TAG_FLASH)));
            newExif.setAttribute(TAG_FOCAL_LENGTH, nullToEmpty(exif.getAttribute(TAG_FOCAL_LENGTH)));
            newExif.setAttribute(TAG_IMAGE_LENGTH, nullToEmpty(exif.getAttribute(TAG_IMAGE_LENGTH)));
            newExif.setAttribute(TAG_IMAGE_WIDTH, nullToEmpty(exif.getAttribute(TAG_IMAGE_WIDTH)));
            // The "ISO" key is copied as a literal name alongside TAG_ISO_SPEED_RATINGS.
            newExif.setAttribute("ISO", nullToEmpty(exif.getAttribute("ISO")));
            newExif.setAttribute(TAG_ISO_SPEED_RATINGS, nullToEmpty(exif.getAttribute(TAG_ISO_SPEED_RATINGS)));
            newExif.setAttribute(TAG_MAKE, nullToEmpty(exif.getAttribute(TAG_MAKE)));
            newExif.setAttribute(TAG_MODEL, nullToEmpty(exif.getAttribute(TAG_MODEL)));
            if (copyOrientation) {
                newExif.setAttribute(TAG_ORIENTATION, nullToEmpty(exif.getAttribute(TAG_ORIENTATION)));
            }
            newExif.setAttribute(TAG_GPS_ALTITUDE, nullToEmpty(exif.getAttribute(TAG_GPS_ALTITUDE)));
            newExif.setAttribute(TAG_GPS_ALTITUDE_REF, nullToEmpty(exif.getAttribute(TAG_GPS_ALTITUDE_REF)));
            newExif.setAttribute(TAG_GPS_DATESTAMP, nullToEmpty(exif.getAttribute(TAG_GPS_DATESTAMP)));
            newExif.setAttribute(TAG_GPS_LATITUDE, nullToEmpty(exif.getAttribute(TAG_GPS_LATITUDE)));
            newExif.setAttribute(TAG_GPS_LATITUDE_REF, nullToEmpty(exif.getAttribute(TAG_GPS_LATITUDE_REF)));
            newExif.setAttribute(TAG_GPS_LONGITUDE, nullToEmpty(exif.getAttribute(TAG_GPS_LONGITUDE)));
            newExif.setAttribute(TAG_GPS_LONGITUDE_REF, nullToEmpty(exif.getAttribute(TAG_GPS_LONGITUDE_REF)));
            newExif.setAttribute(TAG_GPS_PROCESSING_METHOD, nullToEmpty(exif.getAttribute(TAG_GPS_PROCESSING_METHOD)));
            newExif.setAttribute(TAG_GPS_TIMESTAMP, nullToEmpty(exif.getAttribute(TAG_GPS_TIMESTAMP)));
            newExif.setAttribute(TAG_WHITE_BALANCE, nullToEmpty(exif.getAttribute(TAG_WHITE_BALANCE)));
            newExif.setAttribute(USER_COMMENT, comment);
            newExif.saveAttributes();
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        // Fallback pass: a fresh ExifHelper is opened over the target so that only the comment is
        // written, and only when it is non-empty; the result stays false even if this succeeds.
        try {
            if (!TextUtils.isEmpty(comment)) {
                ExifHelper newExif = new ExifHelper(target);
                newExif.setAttribute(USER_COMMENT, comment);
                newExif.saveAttributes();
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return false;
    }

    /**
     * Same contract as the path overload, except that the EXIF data is read from the stream.
     */
    public static boolean copyExif(InputStream inputStream, String target, boolean copyOrientation, String comment) {
        ExifHelper exifHelper= null;
        boolean result =false;
        try {
            exifHelper = new ExifHelper(inputStream);
            return copyExif(exifHelper, target, copyOrientation, comment);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Does nothing for a null or empty comment; any failure is printed and not rethrown.
     */
    public static void setUserComment(String target, String comment) {
        try {
            if (!TextUtils.isEmpty(comment)) {
                ExifHelper exifHelper = new ExifHelper(target);
                exifHelper.setAttribute(USER_COMMENT, comment);
                exifHelper.saveAttributes();
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Adds one second to the stored DateTime, sets DateTimeDigitized to the current time, and
     * saves both back into the same file.
     */
    public static void updateDateTime(String filePath) {
        // A null or empty path returns before any file access.
        if (TextUtils.isEmpty(filePath)) return;
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("");
        try {
            ExifInterface exif = new ExifHelper(filePath);
            String date = nullToEmpty(exif.getAttribute(TAG_DATETIME));

            // Add 1 second to the original date time.
            SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance();
            sdf.applyPattern("");
            Date dt = null;
            try {
                dt = sdf.parse(date);
                dt.setTime(dt.getTime() + 1000);
                date = formatter.format(dt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing threw, date still holds the original text, so the tag is written back
            // unchanged.
            exif.setAttribute(TAG_DATETIME, date);
            exif.setAttribute(TAG_DATETIME_DIGITIZED, formatter.format(new Date()));
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the text and maps it through degreesToExifOrientation, so "90" gives
     * ORIENTATION_ROTATE_90, while null or "abc" throws inside and gives ORIENTATION_UNDEFINED.
     */
    public static int stringDegreesToExifOrientation(String degrees) {
        try {
            int orientation = degreesToExifOrientation(Integer.valueOf(degrees));
            return orientation;

        } catch (Throwable ig) {
            ig.printStackTrace();
        }
        return ExifInterface.ORIENTATION_UNDEFINED;
    }
    /**
     * Only exact values match, so -90, 360 or 45 all return ORIENTATION_UNDEFINED.
     */
    public static int degreesToExifOrientation(int degrees) {
        switch (degrees) {
            case 0:
                return ExifInterface.ORIENTATION_NORMAL;
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }
    /**
     * Flipped, transposed and undefined orientations all fall to the default and read as 0
     * degrees.
     */
    public static int exifOrientationToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return 0;

            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Lets setAttribute always receive a string even when the source has no such tag.
     */
    private static String nullToEmpty(String s) {
        return s == null ? EMPTY : s;
    }
}
