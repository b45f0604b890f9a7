/*
 * Decides whether software and hardware echo cancellation should be on, then applies that choice
 * to the audio route, a GUI controller and a peer callback. updateAec derives the two flags from
 * the configured mode, the last push/play status and the current audio device. It hands them to
 * toggleAec, which records them, changes the route when that is allowed and notifies listeners.
 * Device changes arrive through onAudioDeviceChanged and are replayed on the executor. stop does
 * nothing unless start ran first, and most methods hold the instance lock.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.AecApi;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.api.CallbackExecutor;
import com.ixnefen.pi_iroom.api.GuiWrapper;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.utils.LogUtil;
import com.ixnefen.pi_iroom.utils.Platform;

import java.util.concurrent.Executor;

public class AecManager implements AudioDeviceManager.Callback {

    private static final String TAG = "AecManager";

    /**
     * Mode values that updateAec understands. It also handles the raw values 5 to 10, and any
     * other value makes it return without changing anything.
     */
    public static final int AEC_MODE_OFF = 1;
    public static final int AEC_MODE_SOFTWARE = 2;
    public static final int AEC_MODE_HARDWARE = 3;
    public static final int AEC_MODE_BOTH = 4;

    private final Logger logger;
    private final AudioDeviceManager audioDeviceManager;
    private final AecApi audioState;
    private final CallbackExecutor resourceRegistry;
    private final Executor executor;
    /**
     * When true, start and toggleAec never call changeAudioRoute.
     */
    private final boolean routeLocked;

    private int aecMode;
    /**
     * Device changes re-run updateAec only while this is true. The constructor, setAecMode and
     * refreshAecEnabled derive it from the mode, and setAecEnabled overrides it.
     */
    private boolean aecEnabled;
    /**
     * Last pair passed to toggleAec, compared there so that repeated requests are dropped.
     */
    private boolean hwAecOn;
    private boolean swAecOn;
    /**
     * In modes 3 and 5, lets software AEC stay on while a headset is active. It starts as true.
     */
    private boolean hwAecAllowed;

    private AudioDeviceManager.AudioDevice audioDevice = AudioDeviceManager.AudioDevice.NONE;
    private boolean started;
    private GuiWrapper aecController;
    private final PIiRoomShared.PeerCallback peerCallback;
    /**
     * Last status from setPushPlayStatus. updateAec turns AEC on for status 3, and mode 5 also
     * turns hardware AEC on for status 2.
     */
    private int pushPlayStatus;
    private boolean audioInterrupted;
    

    AecManager(AecApi sdk, AudioDeviceManager manager, Logger logger, CallbackExecutor cleaner, Executor executor, int aecMode,
               boolean routeLocked, PIiRoomShared.PeerCallback peerCallback) {
        this.audioState = sdk;
        this.audioDeviceManager = manager;
        this.logger = logger;
        this.resourceRegistry = cleaner;
        this.executor = executor;
        this.aecMode = aecMode;
        this.routeLocked = routeLocked;
        // Only modes 3 and 5 start with device-change updates enabled.
        this.aecEnabled = isHardwareMode(this.aecMode);
        this.hwAecAllowed = true;
        this.peerCallback = peerCallback;
        this.logger.s(TAG, "init AecMode " + aecMode);
    }

    synchronized void start() {
        audioDeviceManager.start(this);
        started = true;

        // If the route may not be changed, the earpiece fix replaces any routing. Otherwise AEC
        // flags stored before start are applied now: the route follows hwAecOn and the controller
        // receives both flags. With AEC off or no controller, the route is set as for hardware AEC
        // off.
        if (routeLocked || !audioState.canModifyAudioSettings()) {
            // not change route but fix
            audioDeviceManager.fixAndroidPhoneCallToEarpiece();
        } else {
            if ((swAecOn || hwAecOn) && aecController != null) {
                audioDeviceManager.changeAudioRoute(hwAecOn);
                aecController.toggleAec(swAecOn, hwAecOn, getAudioRouteMode());
            } else {
                audioDeviceManager.changeAudioRoute(false);
            }
        }
    }

    synchronized void stop() {
        if (!started) {
            return;
        }

        // AEC is turned off while aecController is still set, so the controller and the peer see
        // the off state. The device manager's stop then goes through resourceRegistry instead of
        // running here.
        toggleAec(false, false);
        resourceRegistry.execute(audioDeviceManager::stop);
        started = false;
        aecController = null;
    }

    void setAecEnabled(boolean enabled) {
        synchronized (this) {
            aecEnabled = enabled;
        }
    }

    /**
     * Drops any setAecEnabled override and goes back to the value derived from the mode.
     */
    void refreshAecEnabled() {
        synchronized (this) {
            aecEnabled = isHardwareMode(aecMode);
        }
    }

    synchronized void setAecMode(int aecMode) {
        logger.s(TAG, "setAecMode " + aecMode);
        this.aecMode = aecMode;
        aecEnabled = isHardwareMode(this.aecMode);
        updateAec(true, true);
    }

    synchronized void setHwAecAllowed(boolean allow) {
        hwAecAllowed = allow;
        updateAec(true, true);
    }

    /**
     * Only records the flag. Clearing it re-evaluates nothing, so a later updateAec call is
     * needed.
     */
    synchronized void setAudioInterrupted(boolean audioInterrupted) {
        this.audioInterrupted = audioInterrupted;
    }

    synchronized void toggleAec(boolean swAecOn, boolean hwAecOn) {
        logger.s(TAG, "toggleAec sw " + swAecOn + ", hw " + hwAecOn);
        // A repeated pair returns before any route change or notification.
        if (this.swAecOn == swAecOn
            && this.hwAecOn == hwAecOn) {
            logger.e(TAG, "toggleAec to same");
            return;
        }

        this.swAecOn = swAecOn;
        this.hwAecOn = hwAecOn;

        // Without a controller the flags are stored and the peer is told, but the route is
        // untouched. start applies stored flags if a controller is set by then.
        if (aecController != null) {
            if (!routeLocked && audioState.canModifyAudioSettings()) {
                audioDeviceManager.changeAudioRoute(hwAecOn);
            }

            aecController.toggleAec(swAecOn, hwAecOn, getAudioRouteMode());
        }

        peerCallback.onAecStatusChanged(hwAecOn);
    }

    synchronized void setAecController(GuiWrapper controller) {
        this.aecController = controller;
    }

    synchronized AudioDeviceManager.AudioDevice getAudioDevice() {
        return audioDevice;
    }

    // call must in sync
    private boolean isHeadsetActive() {
        // Parsed as WIRED_HEADSET || (BLUETOOTH && iOS), so Bluetooth counts as a headset on iOS
        // only.
        return audioDevice == AudioDeviceManager.AudioDevice.WIRED_HEADSET
               || audioDevice == AudioDeviceManager.AudioDevice.BLUETOOTH
                  && Platform.isIOS();
    }


    // call must in sync; 2 for a hardware aec mode with a headset, else 1
    private int getAudioRouteMode() {
        return isHardwareMode(aecMode) && isHeadsetActive() ? 2 : 1;
    }

    @Override
    synchronized public void onAudioDeviceChanged(AudioDeviceManager.AudioDevice audioDevice) {
        logger.s(TAG, "onAudioDeviceChanged: " + audioDevice);
        this.audioDevice = audioDevice;
        executor.execute(this::notifyAudioDeviceChanged);
    }
    
    /**
     * Runs on the executor. The peer hears of each device change, but AEC is re-evaluated only
     * while aecEnabled is set.
     */
    private void notifyAudioDeviceChanged() {
        peerCallback.onAudioDeviceChanged(audioDevice);
        if (!aecEnabled) {
            return;
        }

        updateAec(true, true);
    }

    synchronized void setPushPlayStatus(int status) {
        logger.s(TAG, "setStatus: " + LogUtil.pushPlayStatus(status));
        this.pushPlayStatus = status;
    }

    /**
     * needEnable and needDisable choose which direction of change may be applied. Example: mode 3,
     * status 3, a wired headset and hwAecAllowed give hw off and sw on. On Android,
     * updateAec(true,false) applies that pair because sw is on. On iOS or Windows only hw is
     * checked, so the same pair is applied only when needDisable is true.
     */
    synchronized void updateAec(boolean needEnable, boolean needDisable) {
        if (audioInterrupted) {
            logger.e(TAG, "updateAec but audio interrupt");
            return;
        }

        boolean hwAecOn = false;
        boolean swAecOn = false;
        switch (aecMode) {
            case AEC_MODE_OFF:
                // do nothing
                break;

            // Hardware AEC mirrors software AEC in these modes.
            case AEC_MODE_SOFTWARE:
            case AEC_MODE_BOTH:
                swAecOn = pushPlayStatus == 3;
                hwAecOn = swAecOn;
                break;

            // A headset drops hardware AEC, and it keeps software AEC only if hwAecAllowed.
            case AEC_MODE_HARDWARE:
                hwAecOn = pushPlayStatus == 3 && !isHeadsetActive();
                swAecOn = pushPlayStatus == 3 && (hwAecAllowed || !isHeadsetActive());
                break;

            // Like mode 3, but hardware AEC also turns on for status 2.
            case 5:
                hwAecOn = (pushPlayStatus == 3 || pushPlayStatus == 2) && !isHeadsetActive();
                swAecOn = pushPlayStatus == 3 && (hwAecAllowed || !isHeadsetActive());
                break;

            // Modes 6 to 10 ignore both the status and the device.
            case 6:
                hwAecOn = true;
                break;

            case 7:
            case 8:
                swAecOn = true;
                break;

            case 9:
            case 10:
                hwAecOn = true;
                swAecOn = true;
                break;

            default:
                return;
        }

        // On any platform other than Android, iOS or Windows, nothing is toggled here.
        if (Platform.isAndroid()) {
            if (needEnable && (swAecOn || hwAecOn) || needDisable && !swAecOn && !hwAecOn) {
                toggleAec(swAecOn, hwAecOn);
            }
        } else if (Platform.isIOS() || Platform.isWindows()) {
            if (needEnable && hwAecOn || needDisable && !hwAecOn) {
                toggleAec(swAecOn, hwAecOn);
            }
        }
    }

    private boolean isHardwareMode(int mode) {
        return mode == AEC_MODE_HARDWARE || mode == 5;
    }
}
