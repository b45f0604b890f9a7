// Stand-in for the IM SDK's chat room (com.hyphenate.chat.EMChatRoom of hyphenate-chat 3.9.2), kept in memory by
// EMChatRoomManager. Its state is guarded by the EMClient's lock.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EMChatRoom {
    final String roomId;
    final String owner;
    final Set<String> members = new LinkedHashSet<>();
    /** Muted members and the time (ms) their mute ends. */
    final Map<String, Long> mutedUntil = new HashMap<>();

    EMChatRoom(String roomId, String owner) {
        this.roomId = roomId;
        this.owner = owner;
    }

    boolean isMuted(String user) {
        Long until = mutedUntil.get(user);
        return until != null && System.currentTimeMillis() < until;
    }
}
