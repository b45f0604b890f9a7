// Stands in for Fresco's native JPEG transcoder (the nativeimagetranscoder AAR, left out: its library is
// built for Android ABIs only). Fresco looks this class up by name; it hands out Fresco's own Java transcoder.
package com.facebook.imagepipeline.nativecode;

import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;

public class NativeJpegTranscoderFactory extends SimpleImageTranscoderFactory {

    public NativeJpegTranscoderFactory(int maxBitmapSize, boolean useDownSamplingRatio, boolean ensureTranscoderLibraryLoaded) {
        super(maxBitmapSize);
    }
}
