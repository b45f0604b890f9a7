// Stand-in for the IM SDK's chat room listener (com.hyphenate.EMChatRoomChangeListener of hyphenate-chat 3.9.2),
// with the events the app handles.
package com.hyphenate;

public interface EMChatRoomChangeListener {
    void onChatRoomDestroyed(String roomId, String roomName);

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);
}
