/*
 * Turns push and play requests for one named stream into legacy command JSON and hands them to the
 * peer's changeBehavior. Every instance method first checks isReady and does nothing without a
 * peer and a stream name. Before each command the peer hook is either cleared or, for play modes 4
 * and 5, replaced with a fixed hook. The static preloadPlayTarget builds a change request and a
 * matching result for PIiRoom.preload without using any instance.
 */
package com.telvifen.features.chatroom.controller;

import com.ixnefen.pi_iroom.PIiRoom;
import com.ixnefen.pi_iroom.PIiRoomPeer;
import com.ixnefen.pi_iroom.data.ChangeRefreshRequestSpec;
import com.ixnefen.pi_iroom.data.ChangeRefreshResultSpec;
import com.ixnefen.pi_iroom.data.CmdSpec;
import com.ixnefen.pi_iroom.data.LegacyCmdSpec;
import com.ixnefen.pi_iroom.data.PlayTargetSpec;
import com.ixnefen.pi_iroom.data.RxConfigSpec;
import com.ixnefen.pi_iroom.impl.AndroidPSLogger;
import com.ixnefen.pi_iroom.utils.JsonConverter;
import com.ixnefen.pi_iroom.utils.PeerHook;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.utils.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Controller of a single user stream (connection) in a live room
 * <p>
 * It wraps the peer behavior changes for cmd push & cmd play
 */
public class RoomStreamController {

    public final static String rtmpUrlPrefix = "rtmp://video-center-bj.alivecdn.com/demo/";
    public final static String vhostQuery = "?vhost=test.live.app.new.example";
    public final static String httpUrlPrefix = "http://test.live.app.new.example/demo/";
    public final static String flvSuffix = ".flv?pbsize=8192";

    /**
     * Shared by every instance and by the static helpers to serialize LegacyCmdSpec objects.
     */
    private static final JsonConverter jsonConverter = JsonConverter.getInstance(AndroidPSLogger.getInstance());

    private final PIiRoomPeer peer;
    private String streamName;
    private String pushUrl;

    /**
     * Sent along with the push command only when pushUrl is non-empty.
     */
    private String cdnPlayUrl;

    /**
     * Holds the most recent hook installed for modes 4 and 5; it is not cleared when another mode
     * sets the peer hook to null.
     */
    private PeerHook peerHook;

    public RoomStreamController(PIiRoomPeer peer, String streamName) {
        this.peer = peer;
        this.streamName = streamName;
    }

    public RoomStreamController(PIiRoomPeer peer, String streamName, String pushUrl, String cdnPlayUrl) {
        this.peer = peer;
        this.streamName = streamName;
        this.pushUrl = pushUrl;
        this.cdnPlayUrl = cdnPlayUrl;
    }

    /**
     * The url list has five slots indexed by playMode - 1, so playMode must be 1 to 5. With
     * playMode 3, url goes into index 2 and the other slots stay empty. A value of 0 or 6 throws
     * IndexOutOfBoundsException. The joined rooms and the play target both name the given stream.
     */
    public static void preloadPlayTarget(String roomId, String peer, String stream, int playMode, String url) {
        ChangeRefreshRequestSpec reqSpec = ChangeRefreshRequestSpec.change(
                "1.9.2.0-20191211-1100R",
                DeviceUtil.getDeviceId(),
                PIiRoom.getGroupId(), roomId, false,
                Collections.singletonList(buildPlayCmd(stream, true, playMode)), "", "");
        List<String> urls = Arrays.asList("", "", "", "", "");
        urls.set(playMode - 1, url);
        PlayTargetSpec playTargetSpec = PlayTargetSpec.builder()
                .play_stream_mode(playMode)
                .force_start(false)
                .srid(stream)
                .mode(0)
                .slot(0)
                .to_uid("")
                .from_uid(peer)
                .pzb_data(Arrays.asList("", "", "", "", ""))
                .url(urls)
                .build();
        RxConfigSpec rxConfig = RxConfigSpec.create(-1, -1, -1, -1, -1, -1, -1, -1, 5000, 3, -1L);
        ChangeRefreshResultSpec change_refresh = ChangeRefreshResultSpec.builder()
                .rs_result(0)
                .joined_srooms(Collections.singletonList(stream))
                .play_targets(Collections.singletonList(playTargetSpec))
                .rx_config(rxConfig)
                .build();
        PIiRoom.preload(PIiRoom.getNdSelect(), PIiRoom.getGroupId(), reqSpec, change_refresh, false);
    }

    /**
     * Modes 4 and 5 map to play_mode 4, and any other mode maps to play_mode 2. The leave flag
     * adds leave_origin_behavior 1 to the command.
     */
    private static CmdSpec buildPlayCmd(String stream, boolean leaveStream, int mode) {
        LegacyCmdSpec.Builder builder = LegacyCmdSpec.builder().push_mode(1).play_stream_mode(mode);
        if (mode == 5 || mode == 4) {
            builder.play_mode(4);
        } else {
            builder.play_mode(2);
        }
        if (leaveStream) {
            builder.leave_origin_behavior(1);
        }
        return CmdSpec.create(stream, jsonConverter.legacyCmdToJson(builder.build()));
    }

    /**
     * Stops playing by sending a push command with the leave flag, after clearing the hook. It
     * returns false without sending anything when not ready.
     */
    public boolean stopPlaying() {
        if (!isReady()) {
            return false;
        }
        peer.setPeerHook(null);
        peer.changeBehavior(false, Collections.singletonList(buildPushCmd(streamName, true)));
        return true;
    }

    public void switchPlayMode(int mode) {
        if (!isReady()) {
            return;
        }
        // The installed hook answers false to onPeerJoined2 and true to onPeerLeft2; all other
        // modes clear the hook instead.
        if (mode == 4 || mode == 5) { // L4或L5 在改变播放模式
            peerHook = new PeerHook() {
                @Override
                public boolean onPeerJoined2(String room, String stream) {
                    return false;
                }

                @Override
                public boolean onPeerLeft2(String s, String s1) {
                    return true;
                }
            };
            peer.setPeerHook(peerHook);
        } else {
            peer.setPeerHook(null);
        }

        // Differs from startPlayMode only in setting the leave flag and returning nothing.
        peer.changeBehavior(false, Collections.singletonList(buildPlayCmd(streamName, true, mode)));

    }

    public boolean startPlayMode(int mode) {
        if (!isReady()) {
            return false;
        }
        if (mode == 4 || mode == 5) { // L4或L5 在改变播放模式
            peerHook = new PeerHook() {
                @Override
                public boolean onPeerJoined2(String room, String stream) {
                    return false;
                }

                @Override
                public boolean onPeerLeft2(String s, String s1) {
                    return true;
                }
            };
            peer.setPeerHook(peerHook);
        } else {
            peer.setPeerHook(null);
        }

        // Sent without the leave flag, and reports true once the command is handed to the peer.
        peer.changeBehavior(false, Collections.singletonList(buildPlayCmd(streamName, false, mode)));
        return true;
    }

    public void pushStream() {
        if (!isReady()) {
            return;
        }
        peer.setPeerHook(null);
        peer.changeBehavior(false, Collections.singletonList(buildPushCmd(streamName, false)));
    }

    public void switchStream(String newStream, int newMode) {
        if (!isReady()) {
            return;
        }
        // The name must change before switchPlayMode runs so the command targets the new stream.
        // An empty newStream is still stored and then makes this and every later call return
        // early.
        this.streamName = newStream;
        switchPlayMode(newMode);
    }

    private CmdSpec buildPushCmd(String stream, boolean leaveStream) {
        LegacyCmdSpec.Builder builder = LegacyCmdSpec.builder().push_mode(2).play_mode(2).play_stream_mode(2);
        if (leaveStream) {
            builder.leave_origin_behavior(1);
        }
        if (!TextUtils.isEmpty(pushUrl)) {
            try {
                builder.push_url_turnp(URLEncoder.encode(pushUrl, "utf-8"));
                builder.cdn_play_url(cdnPlayUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return CmdSpec.create(stream, jsonConverter.legacyCmdToJson(builder.build()));
    }

    private boolean isReady() {
        return peer != null && !TextUtils.isEmpty(streamName);
    }
}
