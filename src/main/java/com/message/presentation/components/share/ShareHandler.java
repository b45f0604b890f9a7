/*
 * Base class for per-platform share senders. It prepares a thumbnail, stores it in
 * params.thumbData, then dispatches to the subclass's shareVideo, shareImage, shareWebpage or
 * shareWechatMin. share chooses by imageUrl: an empty value skips the thumbnail, an http address
 * is fetched and decoded through Fresco, and anything else is decoded as a local file. Results
 * reach the single registered ShareListener through notifyResult, and createResult pairs each code
 * with its message. Failures in this class report code 2.
 */
package com.message.presentation.components.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.message.presentation.util.BitmapUtils;
import com.message.presentation.util.StringUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;

public abstract class ShareHandler implements ShareContentSender {

    /**
     * Shared with subclasses, which read its fields and get thumbData filled in before dispatch.
     */
    protected ShareParams params;
    final Activity activity;
    private ShareListener listener;

    public ShareHandler(Activity activity, ShareParams params) {
        this.activity = activity;
        this.params = params;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Results are dropped silently when no listener is set, so setListener must come before share.
     */
    void notifyResult(ShareResult shareResult) {
        if (listener == null) {
            return;
        }

        listener.onResult(shareResult);
    }

    /**
     * An unknown code still yields a result, with a null message.
     */
    protected ShareResult createResult(int code) {
        String msg = null;
        switch (code) {
            case 0:
                msg = "分享成功";
                break;
            case 1:
                msg = "分享取消";
                break;
            case 2:
                msg = "分享失败";
                break;
        }

        return new ShareResult(code, msg);
    }

    public void share() {
        shareContent();
    }


    private void shareByType() {
        // WECHAT_MIN is matched on the exact platform before shareType is consulted, so that path
        // ignores the share type.
        if (params.platform.equals(ShareParams.WECHAT_MIN)){
            shareWechatMin();
        }else {
            String shareType = params.shareType;
            // IMAGE_TEXT is routed to shareVideo; a type matching none of the three sends nothing
            // and reports nothing.
            if (ShareParams.IMAGE_TEXT.equals(shareType)) {
                shareVideo();
            } else if (ShareParams.IMAGE.equals(shareType)) {
                shareImage();
            } else if (ShareParams.WEB_PAGE.equals(shareType)) {
                shareWebpage();
            }
        }


    }

    private void shareContent() {
        String logoUrl = params.imageUrl;
        if (StringUtils.isEmpty(logoUrl)) {
            shareByType();
            return;
        }
        // Any imageUrl with http anywhere in the string counts as remote.
        if (logoUrl.contains("http")) {
            loadImageUrl(params.imageUrl);
        } else {
            // decodeFile returns null for a missing or undecodable file, and that is reported as
            // failure before any platform call.
            Bitmap bitmap = BitmapFactory.decodeFile(logoUrl);
            if (bitmap == null) {
                notifyFailure();
                return;
            }
            onBitmapReady(bitmap);
        }
    }

    public void onBitmapReady(Bitmap bitmap) {
        // 压缩成byte[]

        byte[] bmpBytes = BitmapUtils.toJpegBytes(bitmap, 85, false);
        // Only remote images shared to a platform containing wechat are held under 32 KB, using
        // integer kilobytes: 34,000 bytes gives 33, so it is recompressed, while 33,000 bytes
        // gives 32 and is kept.
        if (params.imageUrl.contains("http") && params.platform.contains("wechat")) {
            if (bmpBytes.length / 1024 > 32) {
                // The bitmap is not recycled on this branch because compressToLimit still reads
                // it; the other branches recycle it once the bytes exist.
                bmpBytes = compressToLimit(bitmap, true);
            } else {
                bitmap.recycle();
            }
        } else {
            bitmap.recycle();
        }

        params.thumbData = bmpBytes;
        shareByType();
    }


    /**
     * Fetches through Fresco's pipeline, decodes as RGB_565 with only the first frame, and
     * delivers callbacks on the UI thread.
     */
    public void loadImageUrl(String logoUrl) {
        if (StringUtils.isEmpty(logoUrl)) {
            notifyFailure();
            return;
        }
        Uri uri = Uri.parse(logoUrl);
        ImageDecodeOptionsBuilder imageDecodeOptionsBuilder = new ImageDecodeOptionsBuilder();
        imageDecodeOptionsBuilder.setBitmapConfig(Bitmap.Config.RGB_565);
        imageDecodeOptionsBuilder.setDecodeAllFrames(false);
        ImageDecodeOptions imageDecodeOptions = new ImageDecodeOptions(imageDecodeOptionsBuilder);
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setImageDecodeOptions(imageDecodeOptions).build(), new Object());
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (!dataSource.isFinished()) {
                    notifyFailure();
                    return;
                }
                CloseableReference<CloseableImage> result = dataSource.getResult();
                if (result != null) {
                    // clone takes a separate reference so the bitmap stays valid while it is
                    // scaled; both references are closed in finally.
                    CloseableReference<CloseableImage> reference = result.clone();
                    try {
                        Bitmap bitmapResource = null;
                        Bitmap sbmp = null;
                        CloseableImage image = reference.get();
                        if (image instanceof CloseableBitmap) {
                            sbmp = ((CloseableBitmap) image).getUnderlyingBitmap();
                            if (sbmp != null && !sbmp.isRecycled()) {
                                // The thumbnail is scaled to 150x150 on both paths, whatever the
                                // source aspect ratio.
                                bitmapResource = Bitmap.createScaledBitmap(sbmp, 150, 150, true);
                            }
                        }
                        // No decoded bitmap: fall back to the file in Fresco's disk cache
                        if (sbmp == null) {
                            // The cache entry is looked up by the same URI string that was used
                            // for the request.
                            ImagePipelineFactory factory = Fresco.getImagePipelineFactory();
                            BinaryResource resource = factory.getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
                            String cachePath = ((FileBinaryResource) resource).getFile().getPath();
                            bitmapResource = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(cachePath), 150, 150, true);
                        }
                        if (bitmapResource != null) {
                            onBitmapReady(bitmapResource);
                        } else {
                            notifyFailure();
                        }
                    } catch (Exception e) {
                        // Any exception here, such as a cache miss that leaves a null resource or
                        // bitmap, reports failure and goes to crash reporting.
                        notifyFailure();
                        CrashReport.postCatchedException(e);
                    } finally {
                        result.close();
                        reference.close();

                    }
                } else {
                    notifyFailure();
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // The failure cause goes to crash reporting before the listener hears code 2.
                Throwable throwable = dataSource.getFailureCause();
                CrashReport.postCatchedException(throwable);
                notifyFailure();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Compresses at quality 100 first, then recompresses at 90, 80, 70 and so on while the output
     * is 32 KB or more; a bitmap that gives 40 KB at 100 and 30 KB at 90 stops after one retry.
     */
    public static byte[] compressToLimit(Bitmap sourceBitmap, boolean shareWX) {
        byte[] bmpBytes;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 90;
        // Integer kilobytes: 32,767 bytes counts as 31 and passes, while 32,768 counts as 32 and
        // is retried.
        while (baos.toByteArray().length / 1024 >= 32) {
            baos.reset();
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        bmpBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmpBytes;
    }


    private void notifyFailure() {
        notifyResult(createResult(2));
    }

    /**
     * Hook for subclasses, called from the activity's onDestroy; empty by default.
     */
    public void onShareDone() {
    }


    /**
     * Empty by default; subclasses that handle WECHAT_MIN override it.
     */
    protected void shareWechatMin() {
    }
}
