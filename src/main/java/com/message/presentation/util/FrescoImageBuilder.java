/*
 * A fluent builder that gathers a target view, an image URI, resize and decode settings, a
 * postprocessor and a controller listener, then bind builds a Fresco ImageRequest and controller
 * and installs them on the view. The setters only store fields, and nothing is loaded until bind
 * runs, so the view and a URI must be set first. Decoding defaults to RGB_565, and bind switches
 * to ARGB_8888 for URIs ending in ".png". An empty URI detaches any controller, which clears the
 * view.
 */
package com.message.presentation.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoImageBuilder {
    private SimpleDraweeView view;
    private String uri;
    private ResizeOptions resizeOptions;
    private BaseControllerListener<ImageInfo> controllerListener;
    private BasePostprocessor postprocessor;
    /**
     * RGB_565 stores 2 bytes per pixel and has no alpha channel, so transparency is lost unless
     * the config is changed.
     */
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    /**
     * Instances come only from create().
     */
    private FrescoImageBuilder(){

    }

    public static FrescoImageBuilder create() {
        return new FrescoImageBuilder();
    }

    public FrescoImageBuilder setView(SimpleDraweeView view) {
        this.view = view;
        return this;
    }

    public FrescoImageBuilder setUri(@Nullable String uri) {
        this.uri = uri;
        return this;
    }

    public FrescoImageBuilder setFileUri(@Nullable String uri) {
        this.uri = "file://"+uri;
        return this;
    }
    public FrescoImageBuilder setResourceUri(Context context, int resId) {
        Resources r = context.getResources();
        String resourceUri =  ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + r.getResourcePackageName(resId) + '/' +
                r.getResourceTypeName(resId) + '/' +
                r.getResourceEntryName(resId);
        this.uri = resourceUri;
        return this;
    }

    public FrescoImageBuilder setControllerListener(BaseControllerListener<ImageInfo> controllerListener) {
        this.controllerListener = controllerListener;
        return this;
    }

    public FrescoImageBuilder setResizeOptions(int width, int height) {
        this.resizeOptions = new ResizeOptions(width, height);
        return this;
    }

    /**
     * Alias that delegates to setResizeOptions.
     */
    public FrescoImageBuilder setResizeOptions2(int width, int height) { return setResizeOptions(width, height); }

    /**
     * Alias that delegates to setControllerListener.
     */
    public FrescoImageBuilder setControllerListener2(BaseControllerListener<ImageInfo> controllerListener) { return setControllerListener(controllerListener); }

    public FrescoImageBuilder setPostprocessor(BasePostprocessor postprocessor) {
        this.postprocessor = postprocessor;
        return this;
    }

    public FrescoImageBuilder setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
        return this;
    }

    /**
     * Without a view there is nothing to bind, so the call returns silently.
     */
    public void bind(){
        if(null == view){
            return;
        }

        if(TextUtils.isEmpty(uri)){
            view.setController(null);
            return;
        }

        // The check is case-sensitive and overwrites the field, so a reused builder keeps
        // ARGB_8888 for later URIs.
        if (uri.endsWith(".png")) {
            bitmapConfig = Bitmap.Config.ARGB_8888;

        }
        ImageDecodeOptionsBuilder builder = new ImageDecodeOptionsBuilder();
        builder.setBitmapConfig(bitmapConfig);
        builder.setDecodeAllFrames(false);
        ImageDecodeOptions options = new ImageDecodeOptions(builder);

        // autoRotate applies the image's EXIF orientation, and a null postprocessor or resize
        // option leaves that step off.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setRotationOptions(RotationOptions.autoRotate())
                .setProgressiveRenderingEnabled(true)
                .setPostprocessor(postprocessor)
                .setResizeOptions(resizeOptions).setImageDecodeOptions(options)
                .build();

        AbstractDraweeController controller =
                Fresco
                        .newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setTapToRetryEnabled(false)
                        .setOldController(view.getController())
                        .setControllerListener(controllerListener)
                        .setAutoPlayAnimations(true)
                        .build();
        view.setController(controller);
    }
}
