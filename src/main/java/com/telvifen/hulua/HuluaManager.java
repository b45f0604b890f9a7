package com.telvifen.hulua;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.mivino.hulua.Hulua;
import com.mivino.hulua.HuluaConfiguration;
import com.mivino.hulua.HuluaException;
import com.mivino.hulua.HuluaLogger;
import com.mivino.hulua.HuluaThread;
import com.mivino.hulua.Message.HuluaMessage;
import com.mivino.hulua.Message.MessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The app's side of the Hulua engine: init and start it once, hand it the surfaces to draw on,
 * pause and resume the render thread, and pass the engine's messages to the screens that listen.
 */
public class HuluaManager implements MessageListener {
    /**
     * Sent by the engine when a capture ends: int32 status, 0 = saved.
     */
    private static final int MSG_CAPTURE_RESULT = 12001;

    private static final HuluaManager sInstance = new HuluaManager();

    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Surface> surfaces = new ArrayList<>();
    private final ResultObservable observable = new ResultObservable();
    private String workDir;
    private String runtimeBuiltInDir;
    private HuluaThread thread;

    private HuluaManager() {
    }

    public static HuluaManager getInstance() {
        return sInstance;
    }

    /**
     * Engine files live under the app's files dir: bootstrap, runtime built-ins and the work dir.
     * A failure is logged; the engine then stays off.
     */
    public synchronized void init(Context context, boolean debug) {
        File root = new File(context.getFilesDir(), "hulua");
        workDir = new File(root, "work").getPath();
        runtimeBuiltInDir = new File(root, "runtime").getPath();
        new File(workDir).mkdirs();

        HuluaConfiguration.ConfigBuilder builder = new HuluaConfiguration.ConfigBuilder();
        builder.setContext(context);
        builder.setBootstrapDir(new File(root, "bootstrap").getPath());
        builder.setRuntimeBuiltInDir(runtimeBuiltInDir);
        builder.setListener(this);
        builder.setDebug(debug);
        try {
            Hulua.getInstance().init(builder.build());
        } catch (HuluaException e) {
            HuluaLogger.error("HuluaManager: init fail, " + e.type + ": " + e.desc);
        }
    }

    /**
     * Starts the render thread and its engine, and gives it the surfaces added so far. Needs init
     * first.
     */
    public synchronized void start() {
        if (thread != null) {
            return;
        }
        HuluaThread newThread;
        try {
            newThread = new HuluaThread.ThreadBuilder()
                    .setRuntimeWorkDir(workDir)
                    .setRuntimeBuiltInDir(runtimeBuiltInDir)
                    .build();
        } catch (HuluaException e) {
            HuluaLogger.error("HuluaManager: start fail, " + e.type);
            return;
        }
        if (!newThread.start()) {
            return;
        }
        newThread.startEngine();
        thread = newThread;
        for (Surface surface : surfaces) {
            thread.surfaceCreated(surface);
        }
    }

    public synchronized void pause() {
        if (thread != null) {
            thread.pause();
        }
    }

    public synchronized void resume() {
        if (thread != null) {
            thread.resume();
        }
    }

    public void pauseRender() {
        pause();
    }

    public void resumeRender() {
        resume();
    }

    /**
     * The engine draws on every surface added and not yet removed; adding one twice does nothing.
     */
    public synchronized void addSurface(Surface surface) {
        if (surface == null || surfaces.contains(surface)) {
            return;
        }
        surfaces.add(surface);
        if (thread != null) {
            thread.surfaceCreated(surface);
        }
    }

    public void setSurface(Surface surface) {
        addSurface(surface);
    }

    public synchronized void removeSurface(Surface surface) {
        if (!surfaces.remove(surface)) {
            return;
        }
        if (thread != null) {
            thread.surfaceDestroyed(surface);
        }
    }

    public void detachSurface(Surface surface) {
        removeSurface(surface);
    }

    public void addMessageListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Capture results: observers get the status (0 = saved) on the main thread.
     */
    public ResultObservable getObservable() {
        return observable;
    }

    @Override
    public void onMessagesBegin() {
        for (MessageListener listener : listeners) {
            listener.onMessagesBegin();
        }
    }

    /**
     * Listeners get the message in the order they were added, and all read from the same message.
     */
    @Override
    public void onMessage(HuluaMessage msg) {
        if (msg.getMessageId() == MSG_CAPTURE_RESULT) {
            observable.notifyObservers(msg.popInt32());
            return;
        }
        for (MessageListener listener : listeners) {
            listener.onMessage(msg);
        }
    }

    @Override
    public void onMessagesEnd() {
        for (MessageListener listener : listeners) {
            listener.onMessagesEnd();
        }
    }

    public static class ResultObservable {
        private final List<Function1<? super Integer, Unit>> observers = new CopyOnWriteArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void addObserver(Function1<? super Integer, Unit> observer) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }

        public void removeObserver(Function1<? super Integer, Unit> observer) {
            observers.remove(observer);
        }

        void notifyObservers(final int result) {
            for (final Function1<? super Integer, Unit> observer : observers) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.invoke(result);
                    }
                });
            }
        }
    }
}
