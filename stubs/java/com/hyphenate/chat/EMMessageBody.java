// Stand-in for the IM SDK's message body base (com.hyphenate.chat.EMMessageBody of hyphenate-chat 3.9.2).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
