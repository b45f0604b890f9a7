// Stand-in for the IM SDK's chat room manager (com.hyphenate.chat.EMChatRoomManager of hyphenate-chat 3.9.2),
// with the rooms in memory.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * As with groups (see EMGroupManager), a room id nobody is in yet is opened by its first member, who owns it. Room
 * events are other members' doings, and this process has only its one signed-in account, so none reach the
 * listeners here.
 */
public class EMChatRoomManager {
    private final EMClient client;
    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EMChatRoom> rooms = new HashMap<>();

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        client.worker.execute(() -> {
            EMChatRoom room;
            try {
                synchronized (client) {
                    String user = client.requireUser();
                    if (EMClient.isEmpty(roomId)) {
                        throw new HyphenateException(EMClient.CHATROOM_INVALID_ID, "chat room id is empty");
                    }
                    room = rooms.computeIfAbsent(roomId, id -> new EMChatRoom(id, user));
                    room.members.add(user);
                }
            } catch (HyphenateException e) {
                callback.onError(e.getErrorCode(), e.getMessage());
                return;
            }
            callback.onSuccess(room);
        });
    }

    /** The owner stays when the options forbid the owner to leave. */
    public void leaveChatRoom(String roomId) {
        synchronized (client) {
            EMChatRoom room = roomId != null ? rooms.get(roomId) : null;
            String user = client.getCurrentUser();
            EMOptions options = client.options();
            if (room != null && user != null
                    && (!user.equals(room.owner) || options == null || options.isChatroomOwnerLeaveAllowed())) {
                room.members.remove(user);
            }
        }
    }

    /** Only the room's owner mutes members; duration in ms. */
    public EMChatRoom muteChatRoomMembers(String roomId, List<String> members, long duration) throws HyphenateException {
        synchronized (client) {
            String user = client.requireUser();
            EMChatRoom room = require(roomId);
            if (!user.equals(room.owner)) {
                throw new HyphenateException(EMClient.CHATROOM_PERMISSION_DENIED, "only the owner mutes members");
            }
            long until = System.currentTimeMillis() + duration;
            for (String member : members) {
                room.mutedUntil.put(member, until);
            }
            return room;
        }
    }

    /** The caller holds the client's lock. */
    EMChatRoom require(String roomId) throws HyphenateException {
        EMChatRoom room = roomId != null ? rooms.get(roomId) : null;
        if (room == null) {
            throw new HyphenateException(EMClient.CHATROOM_INVALID_ID, "chat room " + roomId + " does not exist");
        }
        return room;
    }

    /** Takes a signing-out account out of every room; the caller holds the client's lock. */
    void leaveAll(String user) {
        for (EMChatRoom room : rooms.values()) {
            room.members.remove(user);
        }
    }
}
