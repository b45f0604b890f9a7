// Stand-in for the IM SDK's contact manager (com.hyphenate.chat.EMContactManager of hyphenate-chat 3.9.2), with
// each account's block list in memory.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
    private final EMClient client;
    /** The users each account has blocked. */
    private final Map<String, List<String>> blackLists = new HashMap<>();

    EMContactManager(EMClient client) {
        this.client = client;
    }

    public List<String> getBlackListFromServer() throws HyphenateException {
        synchronized (client) {
            List<String> own = blackLists.get(client.requireUser());
            return own != null ? new ArrayList<>(own) : new ArrayList<>();
        }
    }

    /** The caller holds the client's lock. */
    boolean blocks(String account, String user) {
        List<String> own = blackLists.get(account);
        return own != null && own.contains(user);
    }
}
