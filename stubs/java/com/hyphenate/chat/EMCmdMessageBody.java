// Stand-in for the IM SDK's command body (com.hyphenate.chat.EMCmdMessageBody of hyphenate-chat 3.9.2).
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
