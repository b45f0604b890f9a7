// Stand-in for the IM SDK's push settings (com.hyphenate.chat.EMPushManager of hyphenate-chat 3.9.2), kept in
// memory per account. No push is sent from here; the settings are only kept.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMPushManager {
    private final EMClient client;
    private final Map<String, Set<String>> noPushGroups = new HashMap<>();
    private final Map<String, String> nicknames = new HashMap<>();

    EMPushManager(EMClient client) {
        this.client = client;
    }

    /** The signed-in account's groups without push, or null when nobody is signed in. */
    public List<String> getNoPushGroups() {
        synchronized (client) {
            String user = client.getCurrentUser();
            if (user == null) {
                return null;
            }
            Set<String> own = noPushGroups.get(user);
            return own != null ? new ArrayList<>(own) : new ArrayList<>();
        }
    }

    public void updatePushServiceForGroup(List<String> groupIds, boolean noPush) throws HyphenateException {
        synchronized (client) {
            Set<String> own = noPushGroups.computeIfAbsent(client.requireUser(), k -> new LinkedHashSet<>());
            if (noPush) {
                own.addAll(groupIds);
            } else {
                own.removeAll(groupIds);
            }
        }
    }

    public boolean updatePushNickname(String nickname) throws HyphenateException {
        synchronized (client) {
            nicknames.put(client.requireUser(), nickname);
            return true;
        }
    }
}
