// Stand-in for the IM SDK's voice body (com.hyphenate.chat.EMVoiceMessageBody of hyphenate-chat 3.9.2).
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    /** In seconds. */
    public int getLength() {
        return length;
    }
}
