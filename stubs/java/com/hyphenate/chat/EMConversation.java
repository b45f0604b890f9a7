// Stand-in for the IM SDK's conversation (com.hyphenate.chat.EMConversation of hyphenate-chat 3.9.2): one
// account's messages with one user, group or chat room, kept in memory by EMChatManager.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    final List<EMMessage> messages = new ArrayList<>();

    EMConversation() {
    }
}
