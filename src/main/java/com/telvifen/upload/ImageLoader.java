/*
 * Wrappers over the Fresco image pipeline. fetchImage decodes an image and hands it to a caller's
 * subscriber. The other helpers bind a URL or local file path to a SimpleDraweeView through
 * FrescoImageBuilder, optionally with a postprocessor or controller listener.
 */
package com.telvifen.upload;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.message.presentation.util.FrescoImageBuilder;

public class ImageLoader {


    public static void fetchImage(String url, int width,
                                  int height, DataSubscriber<CloseableReference<CloseableImage>> subscriber) {
        ResizeOptions resizeOptions = null;
        // Resizing is requested only when both dimensions are positive; a zero or negative width
        // or height leaves the resize options unset.
        if (width > 0 && height > 0) {
            resizeOptions = new ResizeOptions(width, height);
        }
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(resizeOptions)
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(request, null);
        // Subscriber callbacks go through the UI thread executor, so the subscriber may touch
        // views. The callback runs immediately when the result arrives on the main thread, and is
        // posted to it otherwise.
        dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }

    @Deprecated
    public static void loadWithPostprocessor(SimpleDraweeView sim, String url, BasePostprocessor listener) {
        FrescoImageBuilder.create()
                .setView(sim)
                .setUri(url)
                .setPostprocessor(listener)
                .bind();
    }

    @Deprecated
    public static void loadImage(SimpleDraweeView view, String url) {
        // Delegates with a null listener, so the image binds with no load callbacks.
        loadImageWithListener(view, url, null);
    }

    @Deprecated
    public static void loadImageWithListener(SimpleDraweeView view, String url, @Nullable BaseControllerListener<ImageInfo> controllerListener) {
        FrescoImageBuilder.create()
                .setView(view)
                .setUri(url)
                .setControllerListener2(controllerListener)
                .bind();
    }

    public static void loadLocalFile(SimpleDraweeView view, String file) {
        // A null or empty path returns early and leaves the view showing whatever it had.
        if (TextUtils.isEmpty(file)) {
            return;
        }

        FrescoImageBuilder.create()
                .setView(view)
                .setResizeOptions2(480, 480)
                .setUri("file://" + file)
                .bind();
    }
}
