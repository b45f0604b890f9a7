// Stand-in for the IM SDK's text body (com.hyphenate.chat.EMTextMessageBody of hyphenate-chat 3.9.2).
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
