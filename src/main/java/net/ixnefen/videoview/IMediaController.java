/*
 * Contract for playback controls that are bound to a MediaController.MediaPlayerControl and
 * anchored to a view, with an optional show timeout in milliseconds.
 */
package net.ixnefen.videoview;

import android.view.View;
import android.widget.MediaController;

/**
 * Playback controls shown over the video.
 */
public interface IMediaController {
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    boolean isShowing();

    void show();

    void show(int timeoutMs);

    void hide();
}
