/*
 * Wraps one PIVideoView that plays a peer stream inside a parent layout, at the position of a
 * UserWindow. The constructor does all setup: it picks empty audio or video callbacks, registers
 * pzb data, sets the stream mode, inserts and sizes the view, builds player options and sets the
 * URL. The control, record, screenshot and target-update methods then act on that view, and info
 * and rendering events go back to the PlayerListener. stopPlay removes the view and nulls it,
 * after which most methods log an error and return -1, null or 0, or do nothing. The url and
 * pzb_data lists of the play target are indexed by play_stream_mode minus one.
 */
package com.ixnefen.pi_iroom.impl;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnefen.libaec.BuildConfig;
import com.ixnefen.pi_iroom.api.CallbackExecutor;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.api.Player;
import com.ixnefen.pi_iroom.api.ScheduledScreenshotCallback;
import com.ixnefen.pi_iroom.data.PIiRoomConfig;
import com.ixnefen.pi_iroom.data.PlayTargetSpec;
import com.ixnefen.pi_iroom.data.PlayerExtraOptions;
import com.ixnefen.pi_iroom.data.UsAct;
import com.ixnefen.pi_iroom.data.UsCapSpec;
import com.ixnefen.pi_iroom.utils.Action;
import com.ixnefen.pi_iroom.utils.AndroidPlayerExtraOptions;
import com.ixnefen.pi_iroom.utils.PlayRequestInfo;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.utils.UrlUtils;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.utils.DeviceUtil;

import java.util.List;

import net.ixnefen.player.IMediaPlayer;
import net.ixnefen.player.PIFeatures;
import net.ixnefen.player.PIMediaPlayer;
import net.ixnefen.player.PIOptions;
import net.ixnefen.player.misc.EmptyAVCallback;
import net.ixnefen.videoview.PICallbacks;
import net.ixnefen.videoview.PIVideoView;

public class PeerPlayer implements Player, IMediaPlayer.OnInfo2Listener, PIVideoView.PIVideoViewListener {
    private static final String TAG = "PeerPlayer";
    private static final String START_ON_PREPARED_OPTION = "start-on-prepared";
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private final Logger logger;
    private final CallbackExecutor callbackExecutor;
    private final Player.PlayerListener eventListener;
    private final PIiRoomConfig config;
    /**
     * Replaced by updatePlayTarget; the getters and event callbacks read the current value.
     */
    private PlayTargetSpec playTarget;
    /**
     * Null after stopPlay; each method that uses it checks for null first.
     */
    private PIVideoView videoView;
    /**
     * Guards the test PCM dump so that it starts at most once per player.
     */
    private boolean audioDumped;

    public PeerPlayer(Logger logger, PIiRoomConfig config, CallbackExecutor callbackExecutor, ViewGroup parent, PlayTargetSpec playTarget,
                      UserWindow userWindow, int playerType, PlayerExtraOptions extra, int pzbFailReason,
                      PlayRequestInfo requestInfo, PlayerListener listener) {
        this.logger = logger;
        this.config = config;
        this.callbackExecutor = callbackExecutor;
        this.playTarget = playTarget;
        this.eventListener = listener;

        videoView = new PIVideoView(parent.getContext());
        EmptyAVCallback emptyCallback = new net.ixnefen.player.misc.EmptyAVCallback();
        // Type 3 gives both remote video and audio an empty callback, type 2 only video, type 1
        // only audio; any other value installs none.
        if (playerType == 3) {
            videoView.setRemoteVideoCallback(emptyCallback);
            logger.s(TAG, "setRemoteVideoCallback EmptyHijkAVCallback " + emptyCallback);
            videoView.setRemoteAudioCallback(emptyCallback);
            logger.s(TAG, "setRemoteAudioCallback EmptyHijkAVCallback " + emptyCallback);
        } else if (playerType == 2) {
            videoView.setRemoteVideoCallback(emptyCallback);
            logger.s(TAG, "setRemoteVideoCallback EmptyHijkAVCallbac " + emptyCallback);
        } else if (playerType == 1) {
            videoView.setRemoteAudioCallback(emptyCallback);
            logger.s(TAG, "setRemoteAudioCallback EmptyHijkAVCallback " + emptyCallback);
        }

        videoView.setRenderMode(this.playTarget.render_mode(), this.playTarget.render_mode_param());

        // Registers the first url and pzb entry globally, whatever the stream mode; invalid pzb
        // data is sent as an empty string.
        PIMediaPlayer.psglobal_pzbcinfo(this.playTarget.url().get(0), validatePzbData(this.playTarget.pzb_data().get(0), pzbFailReason));
        int playMode = this.playTarget.play_stream_mode();
        // Mode 5 skips psInitMode; its pzb data is handed to setHttpHost further down instead,
        // unvalidated.
        if (playMode != 5) videoView.psInitMode(playTarget.play_stream_mode(), validatePzbData(getCurrentPzbData(), pzbFailReason));

        if (playTarget.mode() == 0) {
            logger.s(TAG, "setPsdemux " + this.playTarget.veSlotSafely() + " " + this.playTarget.streamGroupSafely());
            videoView.setPsdemux(this.playTarget.veSlotSafely(), this.playTarget.streamGroupSafely());
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(userWindow.getWidth(),
                userWindow.getHeight());

        params.topMargin = userWindow.getTop();
        // setMarginStart is only available from API 17, so older devices fall back to leftMargin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.setMarginStart(userWindow.getLeft());
        } else {
            params.leftMargin = userWindow.getLeft();
        }

        // Finds an existing child tagged with the same UserWindow instance, compared by identity.
        // The new view is inserted at that child's index, so it is drawn beneath it. If none is
        // found, -1 makes addView append it at the end.
        int index = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getTag() == userWindow) {
                index = i;
                break;
            }
        }

        parent.addView(videoView, index);
        videoView.setLayoutParams(params);
        videoView.setTag(userWindow);
        videoView.setParams(1);

        String url = getCurrentUrl();
        // With an empty current URL no options, path or listeners are set, so no info or rendering
        // events reach this player.
        if (!TextUtils.isEmpty(url)) {
            String pzbData = getCurrentPzbData();
            if (playMode == 5 && !TextUtils.isEmpty(pzbData)) {
                logger.s(TAG, "setHttpHost " + pzbData);
                videoView.setHttpHost(pzbData);
            }
            PIOptions piOptions = null;
            // Options from AndroidPlayerExtraOptions are reused and modified in place; only if
            // they are absent or null is the default option object used.
            if (extra instanceof AndroidPlayerExtraOptions) {
                piOptions = ((AndroidPlayerExtraOptions) extra).getPIOptions();
            }
            if (piOptions == null) piOptions = PIOptions.defaultOption();
            piOptions.setPlayerOption("audio-mode", 1L);
            // Set to 0, while startPlay calls start explicitly.
            piOptions.setPlayerOption(START_ON_PREPARED_OPTION, 0L);
            if (config.enableDetectSpeakerAndVolume()) {
                piOptions.enableFeature(PIFeatures.FID_PS_MSC_DETECT_SPEAKER_AND_VOLUME);
            } else {
                piOptions.disableFeature(PIFeatures.FID_PS_MSC_DETECT_SPEAKER_AND_VOLUME);
            }
            if (!TextUtils.isEmpty(playTarget.link_extra_params())) {
                piOptions.setPlayerOption("psp_arrc_param", playTarget.link_extra_params());
            }
            if (config.playerShowBlackWhenAudioOnly()) {//仅音频就播放黑屏video
                piOptions.enableFeature(PIFeatures.FID_PS_SHOW_BLACK_IF_NO_VIDEO);
            }
            // Per-request timing values are passed to the player only when request info was
            // supplied.
            if (requestInfo != null) {
                piOptions.setPlayerOption("psp_pit_type", requestInfo.getPitType());
                piOptions.setPlayerOption("psp_pcb_tick", requestInfo.getPcbTick());
                piOptions.setPlayerOption("psp_plc_tick", requestInfo.getPlcTick());
                piOptions.setPlayerOption("psp_pap_tick", requestInfo.getPapTick());
            }

            videoView.setPIOptions(piOptions);
            logger.s(TAG, "setVideoPath " + url);
            videoView.setVideoPath(url);
            videoView.addPIVideoViewListener(this);
            videoView.addInfo2Listener(this);
        }
    }

    /**
     * Normalizes the URL form first; any nonzero result from the native availability check clears
     * the data to an empty string.
     */
    private String validatePzbData(String pzbData, int pzbFailReason) {
        pzbData = UrlUtils.normalizeUrl(pzbData);
        if (PIiLiveBaseJNI.checkPZBDataAvailability(pzbData, pzbFailReason) != 0) {
            pzbData = "";
        }
        return pzbData;
    }

    @Override
    public synchronized String getCurrentUrl() {
        return playTarget.url().get(playTarget.play_stream_mode() - 1); // playTarget url 以 PlayMode 排序，从 1 开始
    }

    @Override
    public synchronized String getCurrentPzbData() {
        // Same indexing as getCurrentUrl: mode 1 reads entry 0, mode 2 reads entry 1.
        return playTarget.pzb_data().get(playTarget.play_stream_mode() - 1);
    }

    @Override
    public void startPlay() {
        logger.s(TAG, "startPlay");
        if (videoView != null) videoView.start();
    }

    @Override
    public synchronized void restartPlayer(boolean changeUrl, String newUrl) {
        logger.s(TAG, "restart player " + "resetUrl " + changeUrl + ", url " + newUrl);
        eventListener.onPlayerRestart();
        if (videoView != null) {
            videoView.suspend();
            if (changeUrl) {
                logger.s(TAG, "restart changeUrl " + newUrl);
                videoView.setVideoPath(newUrl);
            }
            videoView.start();
        }
    }

    @Override
    public synchronized void resume(int reason) {
        if (videoView != null) {
            videoView.setBackground(0);
            videoView.start();
        }
    }

    @Override
    public synchronized void pause() {
        if (videoView != null) {
            stopRecord();
            videoView.setBackground(1);
            videoView.pause();
        }
    }

    @Override
    public void reconnect(boolean restart) {
        // Does nothing unless restart is true.
        if (videoView != null && restart) {
            logger.s(TAG, "player reconnect");
            videoView.psReconnect(1);
        }
    }

    @Override
    public void retryNoWait() {
        if (videoView != null) {
            logger.s(TAG, "player retryNoWait");
            videoView.retryNoWait();
        }
    }

    @Override
    public void stopPlay(Action action) {
        logger.s(TAG, "stopPlay " + playTarget);
        if (videoView != null) {
            videoView.stopPlayback();
            ((ViewGroup) videoView.getParent()).removeView(videoView);
            videoView = null;
        }
        action.call();
    }

    @Override
    public void setAudioMute(boolean mute) {
        if (videoView != null) {
            videoView.psAudioMute(mute ? 1 : 0);
        }
    }

    @Override
    public synchronized long getExtraTs() {
        return videoView == null ? -1 : videoView.getExtraTs();
    }

    @Override
    public synchronized boolean startRecordWithTs(String path, long startTs, int recordMode) {
        return videoView != null && videoView.record(1, path, 0, startTs, recordMode) == 0;
    }

    @Override
    public synchronized boolean startRecord(String path) {
        return videoView != null && videoView.record(1, path, 0, 0, 0) == 0;
    }

    @Override
    public synchronized void stopRecord() {
        // Start flag 0 stops recording; the other arguments are placeholders.
        if (videoView != null) {
            videoView.record(0, "", 0, 0, 0);
        }
    }

    @Override
    public void updatePlayTarget(PlayTargetSpec playTarget, boolean oneVe, boolean setView, boolean onlyUpdateVeName, int pzbFailReason) {
        if (videoView == null) {
            logger.e(TAG, "updatePlayTarget player is null");
            return;
        }

        logger.s(TAG, "updatePlayTarget " + playTarget + ",isOneVe " + oneVe + ", setView " + setView + ", onlyChangeVeName"
                + onlyUpdateVeName + ", pzbDataSource" + pzbFailReason);
        String oldVeName = this.playTarget.ve_name();
        this.playTarget = playTarget;
        videoView.setRenderMode(this.playTarget.render_mode(), this.playTarget.render_mode_param());

        if (videoView.getTag() instanceof UserWindow) {
            ((UserWindow) videoView.getTag()).setVeName(playTarget.ve_name());
        }

        if (setView) {
            videoView.setView(this.playTarget.ve_name());
            eventListener.onChangeVeName(this.playTarget.getSrid(), this.playTarget.from_uid(), oldVeName, this.playTarget.ve_name());
            logger.s(TAG, "setView " + this.playTarget.ve_name());
        } else if (!onlyUpdateVeName) {
            int mode = this.playTarget.play_stream_mode();
            String url = getCurrentUrl();
            String pzbData = validatePzbData(getCurrentPzbData(), pzbFailReason);
            logger.s(TAG, "setPSMode " + mode + " " + url);
            // Both results are only logged; a failure here does not stop the listener event below.
            int result = videoView.psUpdatePzbInfo(mode, url, pzbData);
            int playModeResult = videoView.setPSMode(mode, url);
            eventListener.onChangeVeName(this.playTarget.getSrid(), this.playTarget.from_uid(), oldVeName, this.playTarget.ve_name());
            logger.s(TAG, "setPSMode result " + result + " " + playModeResult);
        }
    }

    @Override
    public int scheduleScreenshot(long timeMs, String path, ScheduledScreenshotCallback callback) {
        if (videoView == null) {
            logger.e(TAG, "scheduleScreenshot player is null");
            return -1;
        }

        return videoView.scheduleScreenshot(timeMs, path, new PICallbacks.ScheduledScreenshotCallback() {
            @Override
            public void onSuccess(int id, String path) {
                callback.onSuccess(id, path);
            }

            @Override
            public void onCancel(int id) {
                callback.onCancel(id);
            }

            @Override
            public void onFail(int id, Throwable error) {
                callback.onFail(id);
            }
        });
    }

    @Override
    public synchronized void cancelScheduledScreenshot(int id) {
        if (videoView != null) videoView.cancelScheduledScreenshot(id);
        else logger.e(TAG, "cancelScheduledScreenshot player is null");
    }

    @Override
    public void takeUsAct(UsAct usAct) {
        logger.s(TAG, "takeUsAct " + usAct);
        if (videoView != null) {
            // Modes 500 and 300 need device support, 100 is always accepted, and any other mode
            // rejects the act before the view is touched.
            switch (usAct.getAxMode()) {
                case 500:
                    if (!DeviceUtil.supportAxMode(500)) {
                        AndroidPSLogger.logError(TAG, "takeUsAct fail: device not support AX_A50_BASE");
                        return;
                    }
                    break;
                case 300:
                    if (!DeviceUtil.supportAxMode(300)) {
                        AndroidPSLogger.logError(TAG, "takeUsAct fail: device not support AX_ADL_BASE");
                        return;
                    }
                    break;
                case 100:
                    break;
                default:
                    AndroidPSLogger.logError(TAG,"takeUsAct fail: wrong state "+usAct.getAxMode());
                    return;
            }
            int nstest = videoView.setNstestRules(usAct.probe());
            int enable = videoView.usEnablePlay(usAct.getAxMode());
            // Action 1 applies action_param, action 2 sends slot 1 with an empty string, and any
            // other action leaves the parameters unchanged.
            if (usAct.action() == 1) {
                videoView.updateParam(0, usAct.action_param());
            } else if (usAct.action() == 2) {
                videoView.updateParam(1, "");
            }
            logger.s(TAG, "takeUsAct setNstestRules " + nstest + ", usEnablePlay " + enable);
        }
    }

    @Override
    public UsCapSpec getUsCap() {
        logger.s(TAG, "getUsCap");
        // Returns null if there is no view or if either native report string is null.
        if (videoView == null) return null;
        String nsTest = videoView.getNstestCaps();
        String probe = videoView.usReportPlayState();
        if (nsTest == null || probe == null) {
            return null;
        }
        return UsCapSpec.create(playTarget.getKeySafely(), nsTest, probe);
    }

    @Override
    public int sendEventToPusher(String event) {
        if (videoView != null)
            return videoView.userString(event);

        logger.e(TAG, "sendEventToPusher player is null");
        return -1;
    }

    @Override
    public int getArrcTarget() {
        if (videoView == null) {
            logger.e(TAG, "getArrcTarget player is null");
            return -1;
        }

        return videoView.getArrcTarget();
    }

    @Override
    public void setArrcTargets(int axMode, List<Integer> arrcTargets/*size 8*/) {
        if (videoView == null) {
            logger.e(TAG, "setArrcTarget player is null");
            return;
        }
        int[] arrc = new int[8];
        for (int i = 0; i < arrcTargets.size(); i++) {
            arrc[i] = arrcTargets.get(i);
        }
        logger.s(TAG, "setArrcTarget " + axMode + " " + arrc);

        videoView.setArrcTargets(axMode, arrc);
    }

    @Override
    public int getStreamState() {
        if (videoView == null) {
            logger.e(TAG, "getStreamState player is null");
            return -1;
        }

        int state = videoView.getStreamState();
        logger.s(TAG, "getStreamState " + state);
        return state;
    }

    @Override
    public int getPzvtDelay() {
        if (videoView == null) {
            logger.e(TAG, "getPzvtDelay player is null");
            return -1;
        }

        int state = videoView.getPzvtDelay();
        logger.s(TAG, "getPzvtDelay " + state);
        return state;
    }

    private synchronized int getDefaultPlayerType() {
        return 2;
    }

    @Override
    public long getMpathUsage() {
        if (videoView == null) {
            return 0;
        }

        long[] usage = new long[8]; // 0_8 正好八条 path
        String[] pathIps = new String[8];
        int[] pathTypes = new int[8];
        // The native call fills the three parallel arrays in place.
        videoView.psGetMpathUsage(pathTypes, usage, pathIps);

        // Only the first path whose ip starts with "net1" counts; for example, a usage of 5120 in
        // that slot returns 5. Without such a path the result is 0.
        for (int i = 0; i < pathTypes.length; i++) {
            String ip = pathIps[i];
            if (ip != null && ip.startsWith("net1")) {
                return usage[i] / 1024;
            }
        }
        return 0;
    }

    @Override
    public void setVolume(float value) {
        if (videoView == null) {
            logger.e(TAG, "setVolume player is null");
            return;
        }

        videoView.setVolume(value);
    }

    @Override
    public void setVolume(float left, float right) {
        if (videoView == null || videoView.getMediaPlayer() == null) {
            logger.e(TAG, "setVolume player is null");
            return;
        }

        videoView.getMediaPlayer().setVolume(left, right);
    }

    @Override
    public void detectPlayerVolume(boolean on, short ms, float threshold) {
        if (videoView == null) {
            logger.e(TAG, "detectPlayerVolume player is null");
            return;
        }
        videoView.psSwitchVolumeChangeCallback(on, ms, threshold);
    }

    @Override
    public void onAudioRenderingStart() {
        logger.s(TAG, "onAudioRenderingStart " + playTarget.getSrid() + " " + playTarget.from_uid());
        eventListener.onReceiveAudioSuccess(playTarget);
        // The dump only happens in builds with TEST_DUMP_PCM set, on the first audio start while a
        // view exists.
        if (BuildConfig.TEST_DUMP_PCM && !audioDumped && videoView != null) {
            logger.s(TAG, "dump player audio data");
            audioDumped = true;
            videoView.recordAudioData();
        }
    }

    @Override
    public void onVideoRenderingStart() {
        logger.s(TAG, "onVideoRenderingStart " + playTarget.rid()  + " " + playTarget.from_uid());
        eventListener.onReceiveVideoSuccess(playTarget);
    }

    public synchronized PIVideoView getVideoView() {
        return videoView;
    }

    @Override
    public boolean onInfo(int type, int arg1, int arg2, Object obj) {
        switch (type) {
            case 100003:
                eventListener.onVeChangeResult(arg1);
                break;
            case 100004:
            case 110004:
                break;
            case 100005:
                eventListener.onReReceiveSuccess();
                break;
            case 110008:
                if (obj instanceof String) {
                    String newVeName = (String) obj;
                    logger.s(TAG, " onInfo PI_MSG_VIEW_CHANGED newVeName " + newVeName);
                    eventListener.onViewChanged(playTarget, newVeName);
                }
                break;
            case 100002:
                if (obj instanceof String) {
                    eventListener.onReceiveEventFromPusher(playTarget, (String) obj);
                }
                break;
            case 110006:
                eventListener.onIJKNeedRetry(arg1);
                break;
            case 110005:
                eventListener.onPlayerVolumeChange(playTarget, arg1);
                break;
            case 321000:
                eventListener.onCoreStatusResult(playTarget, arg1, (String) obj);
                break;
            case 321001:
                eventListener.onPusherDelay(playTarget, arg1);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onBufferingEnd() {

    }

    public void onVideoSizeChanged(float width, float height) {

    }

    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onPlayerCompleted() {

    }

}
