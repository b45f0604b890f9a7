/*
 * Holds a video's URL, image, path, nullable boxed duration, width and height as public fields.
 */
package com.message.presentation.model.response;

public class LReleaseVideoInfo {

    public String videoUrl;
    public String videoImg;
    public String videoPath;
    public Long duration;
    public int videoWidth;
    public int videoHeight;
}
