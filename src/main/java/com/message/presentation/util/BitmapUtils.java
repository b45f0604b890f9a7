/*
 * Holds bitmap helpers for saving files, QR codes, JPEG bytes, screen-fitting decodes, scaling and
 * blur. Every file save goes through write, which creates the parent folders and compresses into
 * the file. compressMediaInfos chains decodeScaled, scaleByFactor and write to make upload copies,
 * recycling each intermediate bitmap as it goes. fastBlur shrinks the picture, runs boxBlur over
 * its pixel array and scales the result back up.
 */
package com.message.presentation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.message.presentation.model.beans.MediaInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Decoding, scaling, blurring and saving of bitmaps.
 */
public class BitmapUtils {

    /**
     * Null and already recycled bitmaps are skipped, so callers may pass any bitmap they own
     * without checking it first.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Writes the bitmap to path. format is "png", "jpg" or "webp"; empty text picks it from the
     * path's extension (PNG for .png, JPEG otherwise). True when the file was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, String format) {
        if (bitmap == null || path == null) return false;
        // Without a format, the text after the last dot is used and matched without regard to
        // case; for example, "/a/b.PNG" gives PNG. A path with no dot yields the whole path as the
        // type, which falls through to JPEG.
        String type = format == null || format.isEmpty() ? path.substring(path.lastIndexOf('.') + 1) : format;
        Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(type) ? Bitmap.CompressFormat.PNG
                : "webp".equalsIgnoreCase(type) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        return write(bitmap, path, compressFormat, 100);
    }

    public static boolean saveJpeg(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) return false;
        return write(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
    }

    private static boolean write(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; a folder that still does not exist makes the stream
        // throw an IOException, which becomes false.
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The stream is closed when the try block ends, and the return value is compress's own
            // success flag.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The QR code of content, black on white, at least width x height pixels; null when it can't be
     * encoded.
     */
    public static Bitmap createQrCode(String content, int width, int height) {
        BitMatrix matrix;
        try {
            // Encoding failures and rejected arguments both end in null instead of an exception.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // The matrix is larger than asked when the code needs more modules than the size holds.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        // The pixel array is row-major ARGB at index y * w + x; set modules are opaque black and
        // all others are opaque white.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public static byte[] toJpegBytes(Bitmap bitmap, int quality, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // When recycle is true, the bitmap can't be used after this call.
        if (recycle) recycleBitmap(bitmap);
        return out.toByteArray();
    }

    public static byte[] drawableToJpegBytes(Drawable drawable) {
        // A BitmapDrawable's bitmap still belongs to the drawable, so it is compressed without
        // being recycled.
        if (drawable instanceof BitmapDrawable) {
            return toJpegBytes(((BitmapDrawable) drawable).getBitmap(), 85, false);
        }
        // Drawables without a natural size report -1, and taking the maximum with 1 keeps
        // createBitmap from getting a size below 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        // This bitmap was created in this method, so it is recycled once its bytes are taken.
        return toJpegBytes(bitmap, 85, true);
    }

    /**
     * Decodes the file, halving its size until it fits in the screen.
     */
    public static Bitmap decodeScaledFile(String path) {
        return decodeScaled(path, DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
    }

    private static Bitmap decodeScaled(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only outWidth and outHeight and allocates no pixels; a file that
        // can't be read leaves them negative, so the loop does not run and the second decode
        // returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the next halving would still reach either limit. For example,
        // 4000x3000 against 1080x1920 goes to 2, because 2000 ≥ 1080, then stops, because 1000 <
        // 1080 and 750 < 1920. That decodes at 2000x1500, which can still be larger than the
        // limits.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The bitmap with both sides divided by factor.
     */
    public static Bitmap scaleByFactor(Bitmap bitmap, float factor) {
        // Each side is rounded and kept at 1 pixel or more, so any factor gives a valid bitmap
        // size.
        int width = Math.max(1, Math.round(bitmap.getWidth() / factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() / factor));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Each picture is decoded to fit maxWidth x maxHeight and saved as JPEG of the given quality in
     * outputDir; its thumbnailPath then names that file, which is what gets uploaded. False when a
     * picture cannot be read or written.
     */
    public static boolean compressMediaInfos(List<MediaInfo> mediaInfos, String outputDir, int maxWidth, int maxHeight, int quality) {
        for (MediaInfo mediaInfo : mediaInfos) {
            Bitmap bitmap = decodeScaled(mediaInfo.filePath, maxWidth, maxHeight);
            // Returning false partway through leaves the earlier items already updated and their
            // files already written.
            if (bitmap == null) return false;
            // This is the larger of the two overshoot ratios, so both sides end up within the
            // limits. For 2000x1500 against 1080x1920 it is max(1.85, 0.78) = 1.85, which gives
            // 1080x810.
            float factor = Math.max((float) bitmap.getWidth() / maxWidth, (float) bitmap.getHeight() / maxHeight);
            if (factor > 1f) {
                Bitmap scaled = scaleByFactor(bitmap, factor);
                recycleBitmap(bitmap);
                bitmap = scaled;
            }
            String path = new File(outputDir, FileNameUtils.genRandomUUID() + ".jpg").getAbsolutePath();
            boolean written = write(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
            recycleBitmap(bitmap);
            if (!written) return false;
            mediaInfo.thumbnailPath = path;
        }
        return true;
    }

    /**
     * A blurred copy: the bitmap is shrunk, box-blurred three times, and scaled back up. radius is
     * in pixels of the original.
     */
    public static Bitmap fastBlur(Bitmap bitmap, int radius) {
        // Radius 25 gives a scale of 3 and a per-pass radius r of 8. Any radius below 16 keeps the
        // scale at 1 and blurs at full size.
        int scale = Math.max(1, radius / 8);
        int width = Math.max(1, bitmap.getWidth() / scale);
        int height = Math.max(1, bitmap.getHeight() / scale);
        // The copy gives a mutable ARGB_8888 bitmap, so setPixels can write the blurred pixels
        // back into it.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, radius / scale);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // Three rounds of horizontal and vertical box passes approximate a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            pixels = boxBlur(pixels, width, height, r, true);
            pixels = boxBlur(pixels, width, height, r, false);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap result = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        // createScaledBitmap can return its input when the size is unchanged (scale 1), so small
        // is recycled only when it is not the result.
        if (result != small) small.recycle();
        return result;
    }

    /**
     * Each output pixel is the per-channel mean of up to 2r+1 neighbours along its row or column.
     * The window is clipped at the edges, so border pixels average fewer values.
     */
    private static int[] boxBlur(int[] in, int width, int height, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    // A horizontal pass reads along row line; a vertical pass reads down column
                    // line, stepping by width.
                    int p = in[horizontal ? line * width + k : k * width + line];
                    // The unsigned shift keeps alpha in 0..255 even though the packed int is
                    // negative when alpha is high.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
                out[horizontal ? line * width + i : i * width + line] =
                        (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | (blue / count);
            }
        }
        return out;
    }
}
