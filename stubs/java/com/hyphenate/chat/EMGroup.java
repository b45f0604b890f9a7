// Stand-in for the IM SDK's group (com.hyphenate.chat.EMGroup of hyphenate-chat 3.9.2), kept in memory by
// EMGroupManager. Its state is guarded by the EMClient's lock.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
    final String groupId;
    final String owner;
    String groupName;
    String description;
    String extension = "";
    String announcement = "";
    /** Everyone in the group, the owner too. */
    final Set<String> members = new LinkedHashSet<>();
    final Set<String> admins = new LinkedHashSet<>();
    /** Users put out of the group who may not join again. */
    final Set<String> blocked = new LinkedHashSet<>();
    /** Members who don't take the group's messages. */
    final Set<String> messageBlockers = new LinkedHashSet<>();

    EMGroup(String groupId, String owner, String groupName, String description) {
        this.groupId = groupId;
        this.owner = owner;
        this.groupName = groupName;
        this.description = description;
        members.add(owner);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOwner() {
        return owner;
    }

    public String getGroupName() {
        synchronized (EMClient.getInstance()) {
            return groupName;
        }
    }

    public String getDescription() {
        synchronized (EMClient.getInstance()) {
            return description;
        }
    }

    public String getExtension() {
        synchronized (EMClient.getInstance()) {
            return extension;
        }
    }

    /** The members who are neither the owner nor an admin, as the SDK lists them. */
    public List<String> getMembers() {
        synchronized (EMClient.getInstance()) {
            List<String> plain = new ArrayList<>(members);
            plain.remove(owner);
            plain.removeAll(admins);
            return plain;
        }
    }

    public List<String> getAdminList() {
        synchronized (EMClient.getInstance()) {
            return new ArrayList<>(admins);
        }
    }
}
