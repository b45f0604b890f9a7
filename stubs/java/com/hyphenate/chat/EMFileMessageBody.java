// Stand-in for the IM SDK's file body base (com.hyphenate.chat.EMFileMessageBody of hyphenate-chat 3.9.2). With
// no file server here, "uploading" checks the local file and hands out its file:// address as the remote one.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
    private final File localFile;
    private String remoteUrl;

    EMFileMessageBody(File localFile) {
        this.localFile = localFile;
    }

    public String getLocalUrl() {
        return localFile.getAbsolutePath();
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    void upload() throws HyphenateException {
        if (!localFile.isFile()) {
            throw new HyphenateException(EMClient.FILE_NOT_FOUND, "file not found: " + localFile);
        }
        remoteUrl = "file://" + localFile.getAbsolutePath();
    }
}
