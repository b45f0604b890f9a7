package net.ixnefen.videoview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import net.ixnefen.player.IMediaPlayer;

/**
 * A view the player renders into. Aspect ratio modes: 0 fit inside, 1 fill (cropped), 2 the video
 * size, 3 match the parent (stretched), 4 16:9 inside, 5 4:3 inside, 6 fit to the width (placed
 * at the top).
 */
public interface IRenderView {
    View getView();

    /** Whether playback must wait until the surface has the video's size. */
    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(@NonNull IRenderCallback callback);

    void removeRenderCallback(@NonNull IRenderCallback callback);

    /** Shows only this area (in video pixels) of the frame. */
    void setDisplayArea(Rect area);

    /** Where an area of the video (in video pixels) lies on this view. */
    Rect sourceAreaToScreen(Rect area);

    interface ISurfaceHolder {
        void bindToMediaPlayer(IMediaPlayer mp);

        @NonNull
        IRenderView getRenderView();
    }

    interface IRenderCallback {
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }
}
