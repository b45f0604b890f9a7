/*
 * Renders a string into an ARGB_8888 bitmap and keeps a record of each bitmap it returns so that
 * the bitmap can later be recycled. createTextBitmap builds a TextPaint through newPaint, which
 * loads and caches typefaces through getTypeface. It may shrink the size with
 * calculateShrinkTypeFace, lays the text out with StaticLayout, offsets it by the alignment codes
 * and draws it. init must run first: until then, and again after Destroy, createTextBitmap returns
 * null and releaseTextBitmap only logs. The singleton holds the Context, the typeface cache and
 * the bitmap map, and all callers share them.
 */
package com.mivino.hulua.DeviceBridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.mivino.hulua.HuluaLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文本工具类
 */
@Keep
public class TextBridge {
    /**
     * endsWith is case-sensitive, so only paths ending in exactly this lowercase suffix are tried
     * as font files; any other string, .otf included, goes straight to Typeface.create as a family
     * name.
     */
    private static final String FONT_SUFFIX = ".ttf";

    //horizontal align
    private static final int HORIZONTAL_ALIGN_CENTER = 0;
    /**
     * These codes are compared with hAlignment; any value other than 0 or 2, including 1, keeps
     * ALIGN_NORMAL and a zero x offset, so left is also what unknown codes get.
     */
    private static final int HORIZONTAL_ALIGN_LEFT = 1;
    private static final int HORIZONTAL_ALIGN_RIGHT = 2;
    //vertical align
    private static final int VERTICAL_ALIGN_CENTER = 0;
    /**
     * Likewise for vAlignment: only 0 and 2 move the layout, so 1 or any unknown code draws from
     * the top edge.
     */
    private static final int VERTICAL_ALIGN_TOP = 1;
    private static final int VERTICAL_ALIGN_BOTTOM = 2;

    /**
     * Created when the class loads; the constructor is private, so every caller shares this
     * instance and its caches.
     */
    private static TextBridge sInstance = new TextBridge();
    /**
     * Set by init and cleared by Destroy; newPaint passes it to getTypeface to reach the app's
     * assets.
     */
    private Context mContext;

    /**
     * Keyed by the font path exactly as passed; a path that failed to load is never stored, so it
     * is tried again on every call.
     */
    private final Map<String, Typeface> mTypefaceCache = new HashMap<>();

    private volatile boolean mInited = false;

    /**
     * Maps Bitmap.hashCode() to an entry for each bitmap createTextBitmap returned;
     * releaseTextBitmap only recycles bitmaps found here.
     */
    private final Map<Integer, TextBitmapEntry> mTextBridgeCaches = new HashMap<>();


    private TextBridge() {

    }

    @Keep
    public static TextBridge getInstance() {
        return TextBridge.sInstance;
    }

    /**
     * A second call is ignored, even with a different Context, until Destroy clears the flag.
     */
    public void init(Context context) {
        if (mInited) {
            return;
        }

        mContext = context;

        mInited = true;
    }

    /**
     * Drops the cached typefaces and the records of outstanding bitmaps without recycling those
     * bitmaps, then marks the bridge uninitialised so init can run again.
     */
    public void Destroy() {
        mTypefaceCache.clear();
        mTextBridgeCaches.clear();

        mContext = null;
        mInited = false;
    }

    /**
     * Returns the cached typeface for fontPath, loading it on first use: a path starting with the
     * file separator is read from the file system, anything else from the app's assets. Any
     * exception is logged and gives null without caching, and newPaint then falls back to
     * Typeface.create.
     */
    @Nullable
    private Typeface getTypeface(Context context, String fontPath) {
        // cache it
        if (!mTypefaceCache.containsKey(fontPath)) {
            Typeface typeface;
            try {
                if (fontPath.startsWith(File.separator)) {
                    // absolute path
                    typeface = Typeface.createFromFile(fontPath);
                } else {
                    // internal font
                    typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
                }
            } catch (Exception e) {
                HuluaLogger.error("TextBridge: getTypeface " + fontPath + " fail !!!");
                return null;
            }

            mTypefaceCache.put(fontPath, typeface);
        }
        return mTypefaceCache.get(fontPath);
    }

    /**
     * Estimates wrapped height by greedy breaking: breakText reports how many characters fit in
     * textWidth from j, each non-zero result counts one line, and a zero result skips one
     * character so the loop always advances. Example: 25 characters with 10 fitting per line give
     * 3 lines; with ascent -28 and descent 7 the result is floor(3 * 35) = 105. Line spacing is
     * not counted.
     */
    private static float getTextHeight(String text, float textWidth, float fontSize,
                                       Typeface textTypeface) {
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG |
                TextPaint.SUBPIXEL_TEXT_FLAG);
        textPaint.setTextSize(fontSize);
        textPaint.setTypeface(textTypeface);
        int lineCount = 0;
        for (int j = 0, length = text.length(); j < length; ) {
            int nSize = textPaint.breakText(text, j, length, true, textWidth, null);
            if (nSize != 0) {
                j += nSize;
                lineCount++;
            } else {
                j++;
            }
        }
        float lineHeight = Math.abs(textPaint.ascent()) + Math.abs(textPaint.descent());
        return (float) Math.floor(lineCount * lineHeight);

    }

    /**
     * Shrinks the size on textPaint in place until the text fits expWidth by expHeight; the
     * typeface returned is the paint's own and is not changed, so callers rely on the paint's new
     * size. A zero width or height leaves the paint as it is. overflow chooses the measuring:
     * false uses the unwrapped width and the getTextHeight estimate, true lays the text out
     * wrapped at expWidth.
     */
    private static Typeface calculateShrinkTypeFace(String text, int expWidth, int expHeight,
                                                    Layout.Alignment layoutAlignment,
                                                    float fontSize, TextPaint textPaint,
                                                    boolean overflow) {
        if (expWidth == 0 || expHeight == 0) {
            return textPaint.getTypeface();
        }

        int nWidth = expWidth;
        int nHeight = expHeight;
        StaticLayout staticLayout;
        // Starting the measurements one above the box and the size one above fontSize forces at
        // least one pass; that pass decrements to fontSize, which the paint already holds.
        float textHeight = nHeight + 1;
        float textWidth = nWidth + 1;
        float nTestSize = fontSize + 1;
        if (!overflow) {
            do {
                if (textWidth <= nWidth && textHeight <= nHeight) {
                    break;
                }
                // as long as the height or width is larger than the expected value, it is always necessary to shrink
                nTestSize--;
                //calculate by myself
                textWidth = (float) Math.ceil(StaticLayout.getDesiredWidth(text, textPaint));
                textHeight = getTextHeight(text, (int) textWidth, nTestSize, textPaint.getTypeface());

                textPaint.setTextSize(nTestSize);
            } while (nTestSize > 0);

            // If nothing fits even at size 1, the loop ends at 0 and the original size is
            // restored, so text too big for the box is drawn at full size rather than shrunk.
            if (nTestSize <= 0) {
                //if textview's W and H is smaller than text's W and H, setting fontsize is 1, it won't draw anything
                //we need to reset fontsize.
                textPaint.setTextSize(fontSize);
            }

        } else {
            do {
                if (textWidth <= nWidth && textHeight <= nHeight) {
                    break;
                }
                // as long as the height or width is larger than the expected value, it is always necessary to shrink
                nTestSize--;

                //get by actual result
                staticLayout = new StaticLayout(text, textPaint, nWidth, layoutAlignment, 1.0F, 0,
                        false);
                // StaticLayout.getWidth returns the width the layout was built with, here nWidth,
                // so in this branch only the height can fail the check.
                textWidth = staticLayout.getWidth();
                // The top of the line after the last one is the bottom of the text, the full
                // laid-out height.
                textHeight = staticLayout.getLineTop(staticLayout.getLineCount());

                textPaint.setTextSize(nTestSize);
            } while (nTestSize > 0);

            if (nTestSize <= 0) {
                //if textview's W and H is smaller than text's W and H, setting fontsize is 1, it won't draw anything
                //we need to reset fontsize.
                textPaint.setTextSize(fontSize);
            }
        }
        return textPaint.getTypeface();
    }

    /**
     * release the text bitmap
     *
     * @param bitmap bitmap created in {@link #createTextBitmap}
     * @return return false if the bitmap is null or not exists in the text bitmap cache
     */
    @Keep
    public boolean releaseTextBitmap(Bitmap bitmap) {
        // Before init, or after Destroy has cleared the map, the bitmap is neither looked up nor
        // recycled, yet true is returned.
        if (!mInited) {
            HuluaLogger.warn("TextBridge: releaseTextBitmap: not inited yet !!!");
            return true;
        }

        if (bitmap == null) {
            HuluaLogger.error("TextBridge: ReleaseTextBitmap: bitmap is null !!!");
            return false;
        }

        // Uses the same hashCode key that createTextBitmap stored; the entry is removed before
        // recycle, so a repeat call for this bitmap no longer finds it and returns false.
        TextBitmapEntry textBitmapEntry = mTextBridgeCaches.get(bitmap.hashCode());
        if (textBitmapEntry == null) {
            HuluaLogger.error("TextBridge: ReleaseTextBitmap: bitmap is null !!!");
            return false;
        }

        HuluaLogger.info("TextBridge: ReleaseTextBitmap: bitmap " + bitmap.hashCode() + " is " +
                "released !!!");
        mTextBridgeCaches.remove(bitmap.hashCode());
        // recycle frees the pixel memory, so the caller must not draw this bitmap afterwards.
        bitmap.recycle();
        return true;
    }

    /**
     * 构造文本图
     *
     * @param contentBytes 文本字符串
     * @param fontPath     字体
     * @param fontSize     文本字体大小
     * @param r            文本颜色R值
     * @param g            文本颜色G值
     * @param b            文本颜色B值
     * @param a            文本颜色A值
     * @param hAlignment   文本水平对齐方式
     * @param vAlignment   文本垂直对齐方式
     * @param bitmapWidth  目标图片宽度
     * @param bitmapHeight 目标图片高度
     * @param lineHeight   文本行高
     * @param isBold       文本是否加粗
     * @param isItalics    文本是否使用斜体
     * @param isUnderline  文本是否使用下划线
     * @param underlineX   下划线X轴偏移
     * @param underlineY   下划线Y轴偏移
     * @param underlineR   下划线颜色R值
     * @param underlineG   下划线颜色G值
     * @param drawOutline  文本是否使用描边
     * @param outlineR     文本描边颜色R值
     * @param outlineG     文本描边颜色G值
     * @param outlineB     文本描边颜色B值
     * @param outlineA     文本描边颜色A值
     * @param outlineSize  文本描边宽度
     * @param longHori     文本是否横向拉长
     * @param labelType    文本类型
     * @return 文本图，失败时为 null
     */
    @Keep
    public Bitmap createTextBitmap(byte[] contentBytes, String fontPath, int fontSize,
                                   int r, int g, int b, int a,
                                   int hAlignment, int vAlignment,
                                   int bitmapWidth, int bitmapHeight,
                                   float lineHeight, boolean isBold, boolean isItalics,
                                   boolean isUnderline, float underlineX, float underlineY,
                                   float underlineR, float underlineG,
                                   boolean drawOutline, int outlineR, int outlineG,
                                   int outlineB, int outlineA, float outlineSize,
                                   boolean longHori, int labelType) {
        if (!mInited) {
            HuluaLogger.warn("TextBridge: createTextBitmap: not inited yet !!!");
            return null;
        }
        // Null or empty content gives null without a log; the bytes are decoded with the platform
        // default charset, which is UTF-8 on Android.
        if (contentBytes == null || contentBytes.length == 0) {
            return null;
        }
        String text = new String(contentBytes);
        // 0 centres, 2 aligns to the opposite edge (the right for left-to-right text), and
        // anything else keeps ALIGN_NORMAL.
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        switch (hAlignment) {
            case HORIZONTAL_ALIGN_CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case HORIZONTAL_ALIGN_RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                break;
        }

        TextPaint textPaint = newPaint(fontPath, fontSize, isItalics);
        // In outline mode the paint stays in STROKE and only one draw is made, so the glyphs are
        // hollow, stroked at outlineSize.
        if (drawOutline) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(outlineSize);
        }
        // plain text + bold
        textPaint.setFakeBoldText(isBold);
        StaticLayout staticLayout;
        // A non-positive bitmapWidth means the text sets the width: the unwrapped width of the
        // whole string at the starting size.
        int actualWidth = bitmapWidth;
        if (actualWidth <= 0) {
            actualWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(text, textPaint));
        }
        // labelType 1 without longHori always lays the text out at its own unwrapped width and
        // ignores bitmapWidth for wrapping.
        if (labelType == 1 && !longHori) {
            actualWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(text, textPaint));
            // lineHeight is passed as StaticLayout's spacingAdd, extra pixels added to every line
            // on top of the font's own height, with a spacing multiplier of 1.
            staticLayout = new StaticLayout(text, textPaint, actualWidth, alignment, 1.0F,
                    lineHeight, false);

        } else {
            // Only labelType 2 shrinks the size to fit bitmapWidth by bitmapHeight, with longHori
            // choosing the wrapped measurement; other types wrap at actualWidth at the original
            // size.
            if (labelType == 2) {
                // shrink the font size until the text fits the bitmap
                calculateShrinkTypeFace(text, bitmapWidth, bitmapHeight, alignment, fontSize,
                        textPaint, longHori);
            }
            staticLayout = new StaticLayout(text, textPaint, actualWidth, alignment, 1.0F,
                    lineHeight, false);
        }

        // The layout width equals actualWidth, and the height is the bottom of the last line.
        int layoutWidth = staticLayout.getWidth();
        int layoutHeight = staticLayout.getLineTop(staticLayout.getLineCount());

        // The bitmap is at least the requested width; a non-positive bitmapHeight falls back to
        // the laid-out height.
        int potentionWidth = Math.max(layoutWidth, bitmapWidth);
        int potentionHeight = bitmapHeight;

        if (potentionHeight <= 0) {
            potentionHeight = layoutHeight;
        }
        // For labelType 1 without longHori a positive bitmapWidth wins. Every other case caps the
        // width at the text's unwrapped width at the final size. Example: bitmapWidth 200 and text
        // measuring 120.4 give min(121, 200) = 121.
        if (labelType == 1 && !longHori) {
            if (bitmapWidth > 0) {
                potentionWidth = bitmapWidth;
            }
        } else {
            potentionWidth = Math.min((int) Math.ceil(StaticLayout.getDesiredWidth(text,
                    textPaint)), potentionWidth);
        }

        // Neither size can be negative here, but either can be zero, for example when the measured
        // text width is 0; null is returned before any bitmap is made.
        if (potentionWidth == 0 || potentionHeight == 0) {
            HuluaLogger.error("TextBridge: createTextBitmap: bitmap width/height is 0 !!!");
            return null;
        }

        // draw the text into a bitmap of the exact size
        int renderX = 0;
        int renderY = 0;

        // The layout box can be wider than the bitmap, and then the offset is negative. Example:
        // bitmap 121 and layout 200 centred give (121 - 200) / 2 = -39. StaticLayout centres the
        // text within its 200, so the text's middle lands at 100 - 39 = 61, about the middle of
        // 121.
        if (hAlignment == HORIZONTAL_ALIGN_CENTER) {
            renderX = (potentionWidth - layoutWidth) / 2;
        } else if (hAlignment == HORIZONTAL_ALIGN_RIGHT) {
            renderX = potentionWidth - layoutWidth;
        }
        // When the box is shorter than the text the offset goes negative; centred text then loses
        // its overflow at both the top and the bottom.
        if (vAlignment == VERTICAL_ALIGN_CENTER) {
            renderY = (potentionHeight - layoutHeight) / 2;
        } else if (vAlignment == VERTICAL_ALIGN_BOTTOM) {
            renderY = potentionHeight - layoutHeight;
        }

        Bitmap bitmap;
        try {
            // createBitmap throws IllegalArgumentException for a size it cannot accept; that is
            // logged here and turned into null.
            bitmap = Bitmap.createBitmap(potentionWidth, potentionHeight, Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            HuluaLogger.error("TextBridge: createTextBitmap: createBitmap fail, " +
                    potentionWidth + " " + potentionHeight);
            return null;
        }

        //Draw text using Canvas
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(renderX, renderY);
        // The colour is set only after all measuring; in outline mode the outline colour is drawn
        // and r, g, b and a are not used.
        if (drawOutline) {
            textPaint.setARGB(outlineA, outlineR, outlineG, outlineB);
        } else {
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setARGB(a, r, g, b);
        }

        staticLayout.draw(canvas);
        // Each bitmap returned is recorded under its hashCode so that releaseTextBitmap can
        // recognise and recycle it; the caller holds it until then.
        TextBitmapEntry textBitmapEntry = new TextBitmapEntry();
        textBitmapEntry.bitmap = bitmap;
        mTextBridgeCaches.put(bitmap.hashCode(), textBitmapEntry);
        return bitmap;
    }


    /**
     * Builds an anti-aliased paint at fontSize. A .ttf path is loaded through getTypeface; if that
     * fails, and for any other string, the value is used as a family name for Typeface.create.
     * Only that path applies isItalics, so an italic request has no effect on a loaded .ttf.
     */
    private TextPaint newPaint(String fontPath, int fontSize, boolean isItalics) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(fontSize);


        paint.setAntiAlias(true);

        if (fontPath.endsWith(FONT_SUFFIX)) {
            Typeface typeface = getTypeface(mContext, fontPath);
            if (typeface == null) {
                // fall back to a system font of that name
                paint.setTypeface(Typeface.create(fontPath, isItalics ? Typeface.ITALIC : Typeface.NORMAL));

            } else {
                paint.setTypeface(typeface);
            }
        } else {
            paint.setTypeface(Typeface.create(fontPath, isItalics ? Typeface.ITALIC : Typeface.NORMAL));
        }
        return paint;
    }

    /**
     * Holds the bitmap recorded in mTextBridgeCaches.
     */
    public static class TextBitmapEntry {
        Bitmap bitmap;
    }

    /**
     * Steps the size up from 1, measuring the bounds of a sample string with both tall capitals
     * and descenders, until the bounds' height is within 2 pixels of height or above it. size
     * grows before the check, so the result is one more than the size measured last. Example: if
     * size 30 first gives height 38 for a target of 40, 31 is returned.
     */
    private static int getFontSizeAccordingHeight(int height) {
        TextPaint paint = new TextPaint();
        Rect bounds = new Rect();
        paint.setTypeface(Typeface.DEFAULT);
        boolean found = false;
        int size = 1;
        while (!found) {
            paint.setTextSize(size);
            paint.getTextBounds("SghMNy", 0, "SghMNy".length(), bounds);
            size++;
            if (height - bounds.height() <= 2) {
                found = true;
            }
        }
        return size;
    }

    /**
     * Null or empty input gives an empty string; otherwise text wider than width at fontSize in
     * the default typeface is cut at the end with an ellipsis, and text that fits comes back
     * unchanged.
     */
    private static String getStringWithEllipsis(String string, float width, float fontSize) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        TextPaint paint = new TextPaint();
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(fontSize);
        return TextUtils.ellipsize(string, paint, width, TextUtils.TruncateAt.END).toString();

    }
}
