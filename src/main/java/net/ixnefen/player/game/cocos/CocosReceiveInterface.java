package net.ixnefen.player.game.cocos;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import net.ixnefen.player.PILog;
import net.ixnefen.videoview.PIVideoView;

import org.json.JSONObject;

/**
 * The watching side of a cocos game: the anchor's game input arrives in the stream as data
 * frames; a reader thread takes each one from the player and replays it in the game page.
 */
public class CocosReceiveInterface {
    private final WebView webView;
    private final PIVideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running = true;

    public CocosReceiveInterface(WebView webView, PIVideoView videoView) {
        this.webView = webView;
        this.videoView = videoView;
        new Thread(this::readLoop, "CocosReceive").start();
    }

    private void readLoop() {
        while (running) {
            String frame = videoView.popCocosFrame();
            if (frame == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            handler.post(() -> {
                if (running) webView.evaluateJavascript("cc.game.parse_touches(" + JSONObject.quote(frame) + ")", null);
            });
        }
    }

    public void stopEngine() {
        PILog.pI("CocosReceiveInterface stopEngine");
        running = false;
    }
}
