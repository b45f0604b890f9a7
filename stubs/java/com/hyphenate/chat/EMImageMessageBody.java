// Stand-in for the IM SDK's image body (com.hyphenate.chat.EMImageMessageBody of hyphenate-chat 3.9.2).
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    public EMImageMessageBody(File imageFile) {
        super(imageFile);
    }
}
