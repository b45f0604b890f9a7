/*
 * Maps room-level requests onto the room's own transcoder and onto the PeerPlayer instances held
 * by RoomPeer. It also reacts to connection type changes. A screenshot request fans out one
 * sub-screenshot per uid, all sharing one ScreenshotJob. Their sub-ids are kept in an
 * IdTrackedList stored under its group id, so a cancel can reach every target. Peers are found
 * through a uid map rebuilt from room.playersByKey on every call.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.PIiRoomShared;
import androidx.collection.SparseArrayCompat;
import com.ixnefen.pi_iroom.api.CallbackExecutor;
import com.ixnefen.pi_iroom.api.ConnectionManager;
import com.ixnefen.pi_iroom.api.ScheduledScreenshotCallback;
import com.ixnefen.pi_iroom.data.Cap;
import com.ixnefen.pi_iroom.data.PushTargetConfigSpec;
import com.ixnefen.pi_iroom.data.PushTargetSpec;
import com.ixnefen.pi_iroom.utils.IdTrackedList;
import com.ixnefen.pi_iroom.utils.NetworkChangeCallback;
import com.ixnefen.pi_iroom.utils.RsCallback;
import com.ixnefen.pi_iroom.utils.ScreenshotJob;
import com.ixnefen.pi_iroom.utils.ScreenshotTarget;
import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责把 Transcoder、Player 适配到 RoomPeer。
 */
public class RoomPeer2 implements ConnectionManager.ConnectionListener {

    private static final String TAG = "PIiRoomPeer";

    private final RoomPeer room;
    private final ConnectionManager connectionManager;
    private final PIiRoomShared.PeerCallback peerCallback;
    private final CallbackExecutor dispatcher;
    /**
     * Volatile, and read once into a local in onConnectionTypeChanged.
     */
    private volatile NetworkChangeCallback networkCallback;

    /**
     * Maps a group id to its per-uid sub-screenshots so cancelScheduledScreenshot can find them.
     */
    private final SparseArrayCompat<IdTrackedList> screenshotTasks = new SparseArrayCompat<>();

    RoomPeer2(
            RoomPeer room,
            ConnectionManager connectionManager,
            CallbackExecutor dispatcher,
            PIiRoomShared.PeerCallback peerCallback) {
        this.room = room;
        this.connectionManager = connectionManager;
        this.dispatcher = dispatcher;
        this.peerCallback = peerCallback;
    }

    @Deprecated
    public void setNetworkChangeCallback(NetworkChangeCallback callback) {
        this.networkCallback = callback;
    }

    /**
     * The job is told to expect paths.size() results. If any uid fails, either by returning -1 or
     * because no player matches, every sub-screenshot already scheduled is cancelled and -1 is
     * returned. An empty map registers an empty group and returns its id.
     */
    int scheduleScreenshot(long when, Map<String, String> paths,
            ScheduledScreenshotCallback callback) {
        room.logger.s(TAG, "scheduleScreenshot " + when + " " + paths);
        Map<String, PeerPlayer> playersByUid = getPlayersByUid();
        IdTrackedList idList = new IdTrackedList();
        ScreenshotJob job = new ScreenshotJob(paths.size(), callback, idList.getId());
        for (String uid : paths.keySet()) {
            String path = paths.get(uid);
            // The room's own uid goes to the transcoder; every other uid goes to that peer's
            // player.
            if (TextUtils.equals(room.selfUid, uid)) { // Self/HostSelf Screenshot
                int id = room.transcoder.scheduleScreenshot(when, path, job);
                if (id == -1) {
                    room.logger.e(TAG, "scheduleScreenshot request self, but transcoder is null");
                    return abortScreenshot(idList);
                }
                idList.add(uid, id);
            } else {
                PeerPlayer player = playersByUid.get(uid);
                if (player != null) {
                    int id = player.scheduleScreenshot(when, path, job);
                    if (id == -1) return abortScreenshot(idList);
                    idList.add(uid, id);
                } else {
                    room.logger.e(TAG, "scheduleScreenshot request " + uid
                            + ", but player is null");
                    return abortScreenshot(idList);
                }
            }
        }
        screenshotTasks.put(idList.getId(), idList);
        return idList.getId();
    }

    /**
     * Registers the group briefly, because cancelScheduledScreenshot looks groups up in
     * screenshotTasks. It removes the group afterwards.
     */
    private int abortScreenshot(IdTrackedList idList) {
        screenshotTasks.put(idList.getId(), idList);
        cancelScheduledScreenshot(idList.getId());
        screenshotTasks.remove(idList.getId());
        return -1;
    }

    /**
     * An unknown id is ignored. Targets whose player has gone are logged and skipped. The group
     * entry is not removed here.
     */
    void cancelScheduledScreenshot(int id) {
        room.logger.s(TAG, "cancelScheduledScreenshot " + id);
        Map<String, PeerPlayer> playersByUid = getPlayersByUid();
        IdTrackedList idList = screenshotTasks.get(id);
        if (idList != null) {
            for (ScreenshotTarget target : idList.getItems()) {
                int subId = target.getScreenshotId();
                String uid = target.getUid();
                if (TextUtils.equals(room.selfUid, uid)) { // Self/HostSelf Screenshot
                    room.transcoder.cancelScheduledScreenshot(subId);
                } else {
                    PeerPlayer player = playersByUid.get(uid);
                    if (player != null) {
                        player.cancelScheduledScreenshot(subId);
                    } else {
                        room.logger.e(TAG, "cancelScheduledScreenshot request " + uid
                                + ", but player is null");
                    }
                }
            }
        }
    }

    void forwardRequest(String path, String data, RsCallback<String> callback) {
        room.rsClient.request(path, data, callback);
    }

    void toggleMute(boolean mute, int bitrate) {
        room.logger.s(TAG, "toggleMute " + mute + ", bitrate " + bitrate);
        room.transcoder.toggleMute(mute, bitrate);
    }

    /**
     * If two players share a from_uid, the one iterated last wins.
     */
    Map<String, PeerPlayer> getPlayersByUid() {
        Map<String, PeerPlayer> playersByUid = new HashMap<>();
        for (PeerPlayer player : room.playersByKey.values()) {
            playersByUid.put(player.getPlayTarget().from_uid(), player);
        }
        return playersByUid;
    }

    /**
     * Keyed by uid plus ve_name, so one uid with several VE names keeps a separate entry for each.
     */
    Map<Cap.User, PeerPlayer> getPlayersByUser() {
        Map<Cap.User, PeerPlayer> playersByUser = new HashMap<>();
        for (PeerPlayer player : room.playersByKey.values()) {
            Cap.User user = Cap.User.create(player.getPlayTarget().from_uid(),
                    player.getPlayTarget().ve_name());
            playersByUser.put(user, player);
        }
        return playersByUser;
    }

    void updatePushConfig(PushTargetConfigSpec pushConfigSpec) {
        // Returns early whenever checkNotDestroyed reports true. The check repeats inside the
        // executor task because the room may change between posting and running.
        if (room.checkNotDestroyed("updatePushConfig")) {
            return;
        }
        room.logger.s(TAG, "updatePushConfig " + pushConfigSpec);
        room.executor.execute(() -> doUpdatePushConfig(pushConfigSpec));
    }

    private void doUpdatePushConfig(PushTargetConfigSpec pushConfigSpec) {
        if (room.checkNotDestroyed("doUpdatePushConfig")) {
            return;
        }
        for (PushTargetSpec pushTarget : room.pushTargets.values()) {
            // Only push_config is replaced; every other field of each target is kept.
            pushTarget = pushTarget.toBuilder().push_config(pushConfigSpec).build();
            room.updatePush(pushTarget);
        }
    }

    @Override
    public void onConnectionTypeChanged(int type) {
        room.logger.s(TAG, "onConnectionTypeChanged " + type);
        // Captured before posting, so the dispatcher uses the callback that was set when the event
        // arrived.
        NetworkChangeCallback callback = networkCallback;
        dispatcher.post(() -> {
            if (peerCallback != null) {
                peerCallback.onNetworkChange(type);
            }
            if (callback != null) {
                callback.onNetworkChange(type);
            }
        });
        // Only type 8 gives false. On other types, all players are re-enabled. Type 8 does not
        // disable them here.
        boolean enable = type != 8;
        connectionManager.onNetworkStateChanged(enable);
        if (enable) {
            for (PeerPlayer player : room.playersByKey.values()) {
                player.setEnabled(true);
            }
        }
        // Runs for every type, including 8.
        room.refreshBehavior(false, 1000);
    }
}
