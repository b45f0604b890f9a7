package com.telvifen.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

/**
 * Once started, asks its provider for a value every interval (on the main thread) and publishes
 * it to the observers, until stopped.
 */
public class ObserveProgressTask extends LiveData<Integer> {

    public interface ValueProvider {
        int getValue();
    }

    private final ValueProvider provider;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            setValue(provider.getValue());
            // An observer may have stopped the task while handling the value.
            if (running) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public ObserveProgressTask(ValueProvider provider, long interval) {
        this.provider = provider;
        this.interval = interval;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
