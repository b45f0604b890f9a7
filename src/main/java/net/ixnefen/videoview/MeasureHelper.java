/*
 * Stores the video size, sample aspect ratio, rotation and aspect mode that a render view passes
 * on, and computes the view's size in doMeasure; the view then reads it back through the two
 * getters. The setters only store values, so nothing changes until the next doMeasure. It also
 * scales rectangles in video pixels to the view's laid-out size, either in view coordinates or
 * offset to the view's position on screen.
 */
package net.ixnefen.videoview;

import android.graphics.Rect;
import android.view.View;

/**
 * Measures a render view from the video size, sample aspect ratio, rotation and aspect mode
 * (see IRenderView), and maps video areas onto the view.
 */
class MeasureHelper {
    private final View view;
    private int videoWidth;
    private int videoHeight;
    private int sarNum;
    private int sarDen;
    private int rotation;
    private int aspectRatio;
    private int measuredWidth;
    private int measuredHeight;

    MeasureHelper(View view) {
        this.view = view;
    }

    void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    void setVideoSampleAspectRatio(int num, int den) {
        sarNum = num;
        sarDen = den;
    }

    void setVideoRotation(int degree) {
        rotation = degree;
    }

    void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    int getMeasuredWidth() {
        return measuredWidth;
    }

    int getMeasuredHeight() {
        return measuredHeight;
    }

    void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At 90 or 270 degrees the video lies sideways, so its width is measured against the
        // height spec and its height against the width spec.
        if (rotation == 90 || rotation == 270) {
            int tmp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tmp;
        }
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        // Mode 3, or a video size that is not yet known, keeps the default size taken from the
        // specs.
        if (aspectRatio == 3 || videoWidth <= 0 || videoHeight <= 0) {
            measuredWidth = width;
            measuredHeight = height;
            return;
        }
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
        float videoRatio = videoWidth / (float) videoHeight;
        // The sample aspect ratio corrects the pixel ratio: 720x576 with 16:15 gives 1.25 x 16/15
        // ≈ 1.33.
        if (sarNum > 0 && sarDen > 0) videoRatio = videoRatio * sarNum / sarDen;
        if (aspectRatio == 4) videoRatio = 16f / 9f;
        if (aspectRatio == 5) videoRatio = 4f / 3f;
        // The fixed ratios are the picture as seen on screen, so they turn with the swapped specs.
        if ((aspectRatio == 4 || aspectRatio == 5) && (rotation == 90 || rotation == 270)) videoRatio = 1 / videoRatio;
        // Math.max(1, ...) avoids a division by zero when the height spec is 0; wider means the
        // video is relatively wider than the available box.
        float specRatio = widthSpecSize / (float) Math.max(1, heightSpecSize);
        boolean wider = videoRatio > specRatio;
        switch (aspectRatio) {
            // Fill: the relatively shorter side covers the spec and the other overflows; for
            // example, ratio 2 in 1000x1000 gives 2000x1000.
            case 1:
                if (wider) {
                    height = heightSpecSize;
                    width = (int) (height * videoRatio);
                } else {
                    width = widthSpecSize;
                    height = (int) (width / videoRatio);
                }
                break;
            // Original size, shrunk only if it is larger: a 640x360 video in 1000x1000 stays
            // 640x360.
            case 2:
                if (wider) {
                    width = Math.min(videoWidth, widthSpecSize);
                    height = (int) (width / videoRatio);
                } else {
                    height = Math.min(videoHeight, heightSpecSize);
                    width = (int) (height * videoRatio);
                }
                break;
            // Fit to width: the height follows from the ratio and can exceed the height spec.
            case 6:
                width = widthSpecSize;
                height = (int) (width / videoRatio);
                break;
            // Fit inside, used by modes 0, 4, 5 and any unlisted value: ratio 16/9 in 1000x1000
            // gives 1000x562.
            default:
                if (wider) {
                    width = widthSpecSize;
                    height = (int) (width / videoRatio);
                } else {
                    height = heightSpecSize;
                    width = (int) (height * videoRatio);
                }
                break;
        }
        measuredWidth = width;
        measuredHeight = height;
    }

    Rect sourceAreaToScreen(Rect area) {
        // With no video size there is no scale, so a copy of the area is returned unchanged.
        if (videoWidth <= 0 || videoHeight <= 0) return new Rect(area);
        // The scale uses the view's laid-out size, so results only hold after layout; for example,
        // a 1920-pixel-wide video on a 960-pixel view scales x by 0.5.
        float sx = view.getWidth() / (float) videoWidth;
        float sy = view.getHeight() / (float) videoHeight;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0] + (int) (area.left * sx), location[1] + (int) (area.top * sy),
                location[0] + (int) (area.right * sx), location[1] + (int) (area.bottom * sy));
    }

    /** The area in this view's own coordinates. */
    Rect sourceAreaToView(Rect area) {
        if (videoWidth <= 0 || videoHeight <= 0) return new Rect(area);
        float sx = view.getWidth() / (float) videoWidth;
        float sy = view.getHeight() / (float) videoHeight;
        return new Rect((int) (area.left * sx), (int) (area.top * sy), (int) (area.right * sx), (int) (area.bottom * sy));
    }
}
