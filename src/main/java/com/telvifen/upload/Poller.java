/*
 * Repeatedly asks a ValueProvider for an integer on the main looper and republishes each result
 * through a PublishSubject that callers observe with a lifecycle owner. start posts the polling
 * task, which sends the value as a message and reschedules itself after intervalMs. Polling ends
 * when the provider returns NO_VALUE or stop is called.
 */
package com.telvifen.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.message.presentation.model.livedata.PublishSubject;

/**
 * 用来轮询
 */
public class Poller {
    public static final int NO_VALUE = Integer.MIN_VALUE;
    public static final int DEFAULT_INTERVAL = 5; //milliseconds
    private static final int WHAT_VALUE = 1;

    public interface ValueProvider {
        int getValue();
    }

    private int intervalMs = DEFAULT_INTERVAL;
    PublishSubject<Integer> values = new PublishSubject<>();
    private ValueProvider valueProvider;

    public Poller(ValueProvider provider) {
        this.valueProvider = provider;
    }

    public Poller(ValueProvider provider, int intervalMs) {
        this.valueProvider = provider;
        this.intervalMs = intervalMs;
    }

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            int value = valueProvider.getValue();
            // Returning NO_VALUE ends the loop without publishing anything; start must be called
            // again to resume.
            if (value == NO_VALUE) {
                return;
            } else {
                // The value travels as a message to handleMessage on the main thread before it is
                // published. The next poll is scheduled only after a value was sent.
                handler.obtainMessage(WHAT_VALUE, value).sendToTarget();
                handler.postDelayed(pollTask, intervalMs);
            }
        }
    };

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_VALUE) {
                if (msg.obj == null) {
                    return;
                }
                Integer value = (Integer) msg.obj;
                Poller.this.values.onNext(value);
            }
        }
    };

    public void observe(LifecycleOwner owner, @NonNull Observer<? super Integer> observer) {
        values.observe(owner, observer);
    }

    public void removeObserver(@NonNull Observer<? super Integer> observer) {
        values.removeObserver(observer);
    }

    public void start() {
        handler.post(pollTask);
    }

    public void stop() {
        // Removes only a pending poll; value messages already queued are still delivered and
        // published.
        handler.removeCallbacks(pollTask);
    }
}
