package com.mivino.hulua;

import android.os.Handler;
import android.os.Looper;

import com.mivino.hulua.DeviceBridge.TextBridge;
import com.mivino.hulua.Message.EngineMessageProcessor;
import com.mivino.hulua.Surface.TouchForwarder;
import com.mivino.hulua.Surface.TouchInterceptable;
import com.mivino.hulua.settings.PrefUtil;
import com.mivino.hulua.sound.SoundService;

/**
 * The engine wrapper, one per process. init loads the native library, copies the built-in packages
 * and starts the native engine; the model commands are on the Live2DManager, which player, manager,
 * modelManager and live2DManager all name.
 */
public class Hulua {
    private static final String LIB_NAME = "hulua";
    private static final Hulua sInstance = new Hulua();

    private final Live2DManager live2DManager = new Live2DManager();
    private final Bridge bridge = new Bridge();
    private final ShareManager shareManager = new ShareManager();
    private final BuiltInPackageManager builtInPackageManager = new BuiltInPackageManager();
    private final TouchForwarder touchForwarder = new TouchForwarder();
    private EngineMessageProcessor messageProcessor;
    private SoundService soundService;
    private TouchInterceptable touchInterceptable;
    private volatile boolean inited;

    private Hulua() {
    }

    public static Hulua getInstance() {
        return sInstance;
    }

    /**
     * A second call after success does nothing. The configuration's listener receives the engine's
     * messages on the main thread.
     */
    public synchronized void init(HuluaConfiguration config) throws HuluaException {
        if (inited) {
            return;
        }
        config.validate();
        try {
            System.loadLibrary(LIB_NAME);
        } catch (UnsatisfiedLinkError e) {
            throw new HuluaException(HuluaExceptionType.NATIVE_LIB_LOAD_ERROR, String.valueOf(e.getMessage()));
        }
        PrefUtil.init(config.context);
        TextBridge.getInstance().init(config.context);
        builtInPackageManager.setConfig(config);
        builtInPackageManager.copyBuiltInPackages();
        BuiltInVersionInfo.getInstance().markInstalled();

        if (soundService == null) {
            soundService = new SoundService(config.context);
        }
        messageProcessor = new EngineMessageProcessor(config.listener);
        messageProcessor.setHandler(new Handler(Looper.getMainLooper()));

        if (!JniHelper.nativeInitHulua(config.context, config.bootstrapDir, config.runtimeBuiltInDir, config.license)) {
            messageProcessor.stop();
            messageProcessor = null;
            throw new HuluaException(HuluaExceptionType.ENGINE_INIT_ERROR, "native engine init fail !!!");
        }
        inited = true;
        HuluaLogger.info("Hulua: init success, " + DeviceInfo.getDeviceInfo());
    }

    /**
     * Called by the native side (JniHelper) when engine messages are waiting.
     */
    void processMessages() {
        EngineMessageProcessor processor = messageProcessor;
        if (processor != null) {
            processor.schedule();
        }
    }

    SoundService getSoundManager() {
        return soundService;
    }

    /**
     * Touches on the view go to the engine; null detaches the view set before.
     */
    public void setTouchInterceptable(TouchInterceptable view) throws HuluaException {
        if (!inited) {
            throw new HuluaException(HuluaExceptionType.NOT_INIT, "setTouchInterceptable before init");
        }
        if (touchInterceptable != null) {
            touchInterceptable.setInterceptor(null);
        }
        touchInterceptable = view;
        if (view != null) {
            view.setInterceptor(touchForwarder);
        }
    }

    /**
     * Turns an engine module on or off by name, e.g. "Live2dAvatar", for this run only.
     */
    public void enableModel(String name, boolean enable) {
        JniHelper.activeEffect(name, enable, false);
    }

    /**
     * @param engineConfig the engine settings, as the engine reads them
     * @param reset        whether settings not named in engineConfig go back to their defaults
     */
    public void applyEngineConfig(String engineConfig, boolean reset) {
        Live2DManager.send("applyEngineConfig", -1, engineConfig, reset);
    }

    public Live2DManager getLive2DManager() {
        return live2DManager;
    }

    public Live2DManager getPlayer() {
        return live2DManager;
    }

    public Live2DManager getManager() {
        return live2DManager;
    }

    public Live2DManager getModelManager() {
        return live2DManager;
    }

    public Bridge getBridge() {
        return bridge;
    }

    public ShareManager getShareManager() {
        return shareManager;
    }

    /**
     * Tells the engine which screen the avatar is shown on, for the suit being worn.
     */
    public static class Bridge {
        private Bridge() {
        }

        /**
         * @param scene 0 home, 1 wear panel, 2 face editor
         */
        public void notifyScene(String suitId, int scene) {
            Live2DManager.send("notifyScene", -1, suitId, scene);
        }

        public void notifyState(String suitId, int state) {
            Live2DManager.send("notifyState", -1, suitId, state);
        }
    }

    /**
     * Holds the text the engine draws on shared pictures and videos.
     */
    public static class ShareManager {
        private String shareInfo = "";

        private ShareManager() {
        }

        public String getShareInfo() {
            return shareInfo;
        }

        public void setShareInfo(String shareInfo) {
            this.shareInfo = shareInfo == null ? "" : shareInfo;
            Live2DManager.send("setShareInfo", -1, this.shareInfo);
        }
    }
}
