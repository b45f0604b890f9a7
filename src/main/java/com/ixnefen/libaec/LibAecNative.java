/*
 * Wraps the native audio-processing engine and decides which standalone player backend it plays
 * through. initialize runs once: it creates the native instance, builds one echo-cancelled and one
 * plain StandaloneAudioTrack, and picks ALSA, OpenSL or AudioTrack from device support. Later
 * switches go through the public changeStandalonePlayer, which picks a target and delegates to the
 * private overload, the only place that updates the shared current-impl field. APMToggleAec turns
 * a mode number into the full echo-canceller parameter set by querying DeviceUtil.
 */
package com.ixnefen.libaec;

import android.content.Context;
import android.media.AudioManager;

import com.ixnefen.audio_mixer.AudioMixer;
import com.ixnefen.utils.DeviceUtil;

/**
 * Native interface for libaec library.
 */
public class LibAecNative {
    public static final boolean UAC_INTEGRATE_IN_AEC = true;

    public static final int STANDALONE_PLAYER_SAMPLE_RATE = 48000;
    public static final int STANDALONE_PLAYER_CHANNELS = 2;
    public static final int STANDALONE_PLAYER_CHANNELS_ALSA = 2;
    private static final String TAG = "LibAecNative";

    /**
     * Backend ids passed as is to APMChangeStandalonePlayer and stored in
     * sActualStandalonePlayerImpl.
     */
    private static final int STANDALONE_PLAYER_IMPL_AUDIO_TRACK = 1;
    private static final int STANDALONE_PLAYER_IMPL_OPEN_SL = 2;
    private static final int STANDALONE_PLAYER_IMPL_ALSA = 3;
    private static final int STANDALONE_PLAYER_IMPL_UAC = 4;

    private static boolean sInitialized;
    private static int sActualStandalonePlayerImpl;
    private static StandaloneAudioTrack sAecTrack;
    private static StandaloneAudioTrack sNoAecTrack;

    /**
     * A second call returns at once. sInitialized is set only after the first player has been
     * chosen and started.
     */
    public static synchronized void initialize(Context applicationContext) {
        if (sInitialized) {
            return;
        }
        Logging.d(TAG, "APMInit " + BuildConfig.VERSION_NAME + ", useAlsa " + DeviceUtil.useAlsa() + ", supportOpenSL " + DeviceUtil.supportOpenSL());
        APMCreateInstance();
        AudioMixer.globalInitialize();
        sAecTrack = new StandaloneAudioTrack(applicationContext, (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE), true);
        sNoAecTrack = new StandaloneAudioTrack(applicationContext, (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE), false);

        // Preference order is ALSA, then OpenSL, then AudioTrack as the fallback.
        if (DeviceUtil.useAlsa()) {
            sActualStandalonePlayerImpl = STANDALONE_PLAYER_IMPL_ALSA;
        } else if (DeviceUtil.supportOpenSL()) {
            sActualStandalonePlayerImpl = STANDALONE_PLAYER_IMPL_OPEN_SL;
        } else {
            sActualStandalonePlayerImpl = STANDALONE_PLAYER_IMPL_AUDIO_TRACK;
        }
        changeStandalonePlayer(sActualStandalonePlayerImpl, STANDALONE_PLAYER_SAMPLE_RATE, STANDALONE_PLAYER_CHANNELS);
        sInitialized = true;
    }

    /**
     * True only while the current backend is AudioTrack.
     */
    public static synchronized boolean needModifyAudioSetting() {
        return sActualStandalonePlayerImpl == STANDALONE_PLAYER_IMPL_AUDIO_TRACK;
    }

    /**
     * When disabling, the engine's last echo delay is saved through DeviceUtil before the toggle.
     * Hardware echo cancellation is used only if the caller asks for it and DeviceUtil allows it
     * for this mode.
     */
    public static int APMToggleAec(boolean enable, boolean useHw, int mode) {
        if (!enable) {
            DeviceUtil.saveEcLastDelay(APMGetEcLastDelay());
        }
        // Arguments bind to APMToggleAec2 by position, not by name. For example, ecTurnDownRender
        // fills delayMs and ecFeaSuppressionBottomLine fills suppressionRangeStart, so new
        // arguments must keep this order.
        return APMToggleAec2(enable, useHw && DeviceUtil.ecUseHw(mode), DeviceUtil.ecMobile(mode), DeviceUtil.ecEnableAgc(mode), DeviceUtil.ecEnableNs(mode),
                DeviceUtil.ecTurnDownRender(mode), DeviceUtil.ecNeaOnlyLinear(mode), DeviceUtil.ecNeaUpdateLinearParam(mode), DeviceUtil.ecNedEnrExitThreshold(mode),
                DeviceUtil.ecNedEnrThreshold(mode), DeviceUtil.ecNedTriggerThreshold(mode), DeviceUtil.ecNedHoldDuration(mode), DeviceUtil.ecFeaSuppression(mode),
                DeviceUtil.ecFeaSuppressionBottomLine(mode), DeviceUtil.ecDaSuppressionBottomLine(mode), DeviceUtil.ecNesBanComfortNoise(mode), DeviceUtil.ecFmpNeNonActivity(mode),
                DeviceUtil.ecFmpNeLowPower(mode), DeviceUtil.ecFmpLowPowerThreshold(mode), DeviceUtil.ecFmpLowPowerExitThreshold(mode),
                DeviceUtil.ecFmpTriggerThreshold(mode), DeviceUtil.ecFmpHoldDuration(mode), DeviceUtil.ecFmpRampDuration(mode), DeviceUtil.ecFmpRampExitDuration(mode),
                DeviceUtil.ecForceFarendActivity(mode), DeviceUtil.ecLastDelay(mode));
    }

    public static synchronized long changeStandalonePlayer(boolean isRequestedUacPlayer, boolean likeAudioTrack, int outputSampleRate, int outputChannels) {
        Logging.d(TAG, "changeStandalonePlayer uac " + isRequestedUacPlayer + ", audioTrack " + likeAudioTrack + ", " + outputSampleRate + " " + outputChannels + ", " + BuildConfig.VERSION_NAME);

        // Once ALSA is active it is never replaced, and any request returns handle 0.
        if (sActualStandalonePlayerImpl == STANDALONE_PLAYER_IMPL_ALSA) {
            Logging.d(TAG, "changeStandalonePlayer current is ALSA, ignored");
            return 0;
        }
        final int targetImpl;
        // A UAC request wins. Otherwise AudioTrack is chosen if the caller wants AudioTrack
        // behaviour or OpenSL is unsupported, and OpenSL in all other cases. For example, with uac
        // false, audioTrack false and OpenSL supported, the target is OPEN_SL, and the call
        // returns 0 if that is already active.
        if (isRequestedUacPlayer) {
            targetImpl = STANDALONE_PLAYER_IMPL_UAC;
        } else if (likeAudioTrack || !DeviceUtil.supportOpenSL()) {
            targetImpl = STANDALONE_PLAYER_IMPL_AUDIO_TRACK;
        } else {
            targetImpl = STANDALONE_PLAYER_IMPL_OPEN_SL;
        }
        if (targetImpl == sActualStandalonePlayerImpl) {
            Logging.d(TAG, "changeStandalonePlayer already that impl, ignored");
            return 0;
        }

        Logging.d(TAG, "changeStandalonePlayer from " + playerImpl(sActualStandalonePlayerImpl) + " to " + playerImpl(targetImpl));
        return changeStandalonePlayer(targetImpl, outputSampleRate, outputChannels);
    }

    /**
     * Native code receives both tracks. Only for AudioTrack with a nonzero handle are the Java
     * tracks bound to that handle and started, always at 48000 Hz and 2 channels, whatever rate
     * and channels were requested. The requested impl is recorded as current whatever handle comes
     * back.
     */
    private static synchronized long changeStandalonePlayer(int standalonePlayerImpl, int outputSampleRate, int outputChannels) {
        long handle = APMChangeStandalonePlayer(standalonePlayerImpl, outputSampleRate, outputChannels, sAecTrack, sNoAecTrack);
        if (standalonePlayerImpl == STANDALONE_PLAYER_IMPL_AUDIO_TRACK && handle != 0) {
            sAecTrack.setNativeAudioTrack(handle);
            sAecTrack.initPlayout(STANDALONE_PLAYER_SAMPLE_RATE, STANDALONE_PLAYER_CHANNELS);
            sAecTrack.startPlayout();
            sNoAecTrack.setNativeAudioTrack(handle);
            sNoAecTrack.initPlayout(STANDALONE_PLAYER_SAMPLE_RATE, STANDALONE_PLAYER_CHANNELS);
            sNoAecTrack.startPlayout();
        }
        sActualStandalonePlayerImpl = standalonePlayerImpl;
        return handle;
    }

    private static native void APMCreateInstance();
    private static native long APMChangeStandalonePlayer(int standalonePlayerImpl, int outputSampleRate, int outputChannels, StandaloneAudioTrack aecTrack, StandaloneAudioTrack noAecTrack);

    public static native void APMToggleChannel(long handle, boolean enabled);

    public static native int GetPlayerDelay();

    private static native int APMToggleAec2(boolean enable, boolean useHw, boolean mobile, boolean enableAgc, boolean enableNs,
                                            int delayMs, boolean enableNeaOnlyLinear, boolean enableNeaUpdateLinearParam, int enrExitHangover, int enrThreshold, int triggerThreshold, int triggerHangover,
                                            boolean enableFea, int suppressionRangeStart, int daRange, boolean enableNesBanCN,
                                            boolean enableFmpNeNonActivity, boolean enableFmpNeLowPower, int fmpEstimateLevelThreshold, int fmpEstimateLevelExitThreshold, int fmpTriggerLevelThreshold, int fmpHoldSteps, int fmpRampSteps, int fmpRampExitSteps,
                                            boolean forceActivityListenKey, int lastDelay);
    private static native int APMGetEcLastDelay();
    public static native int APMProcessStream(int streamHandle, int dataHandle, int length, byte[] data, int sampleRate, int channel);
    public static native void UACTestWithAec();
    public static native void UACTestAlone();
    public static native void UACTestStop();
    public static native void testAgc(int start_vol, int min_vol, int max_vol, boolean enable);
    public static native boolean supportAlsa();

    /**
     * Builds a log label. Any id not listed, including 1, prints as AUDIO_TRACK.
     */
    private static String playerImpl(int impl) {
        switch (impl) {
            case STANDALONE_PLAYER_IMPL_OPEN_SL:
                return "OPEN_SL";
            case STANDALONE_PLAYER_IMPL_ALSA:
                return "ALSA";
            case STANDALONE_PLAYER_IMPL_UAC:
                return "UAC";
            default:
                return "AUDIO_TRACK";
        }
    }

}
