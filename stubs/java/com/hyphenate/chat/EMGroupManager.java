// Stand-in for the IM SDK's group manager (com.hyphenate.chat.EMGroupManager of hyphenate-chat 3.9.2), with the
// groups in memory.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

/**
 * Groups are made by the app's backend through the service's server API (createGroupFromServer), which gives their
 * name and description: a group id that nobody has joined yet is founded by its first member, who owns it.
 */
public class EMGroupManager {
    private final EMClient client;
    private final Map<String, EMGroup> groups = new HashMap<>();
    /** The name and description the backend gave each group it made, by group id. */
    private final Map<String, String[]> made = new HashMap<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void joinGroup(String groupId) throws HyphenateException {
        synchronized (client) {
            String user = client.requireUser();
            if (EMClient.isEmpty(groupId)) {
                throw new HyphenateException(EMClient.GROUP_INVALID_ID, "group id is empty");
            }
            EMGroup group = groups.get(groupId);
            if (group == null) {
                String[] given = made.getOrDefault(groupId, new String[] {groupId, ""});
                groups.put(groupId, new EMGroup(groupId, user, given[0], given[1]));
            } else if (group.blocked.contains(user)) {
                throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "blocked from group " + groupId);
            } else if (!group.members.add(user)) {
                throw new HyphenateException(EMClient.GROUP_ALREADY_JOINED, "already in group " + groupId);
            }
        }
    }

    /** The service's server API, as the app's backend calls it (in this process) when it makes a group. */
    public void createGroupFromServer(String groupId, String groupName, String description) {
        synchronized (client) {
            made.put(groupId, new String[] {groupName, description});
        }
    }

    /** The group as this device knows it: one the signed-in account is in, else null. */
    public EMGroup getGroup(String groupId) {
        synchronized (client) {
            EMGroup group = groups.get(groupId);
            return group != null && group.members.contains(client.getCurrentUser()) ? group : null;
        }
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        synchronized (client) {
            client.requireUser();
            return require(groupId);
        }
    }

    /** Members are kept with the group here, so fetching them adds nothing to the one-argument fetch. */
    public EMGroup getGroupFromServer(String groupId, boolean fetchMembers) throws HyphenateException {
        return getGroupFromServer(groupId);
    }

    /** The owner can't leave the group. */
    public void leaveGroup(String groupId) throws HyphenateException {
        synchronized (client) {
            String user = client.requireUser();
            EMGroup group = require(groupId);
            if (!group.members.contains(user)) {
                throw new HyphenateException(EMClient.GROUP_NOT_JOINED, "not a member of group " + groupId);
            } else if (user.equals(group.owner)) {
                throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "the owner can't leave group " + groupId);
            }
            group.members.remove(user);
            group.admins.remove(user);
            group.messageBlockers.remove(user);
            EMOptions options = client.options();
            if (options == null || options.isDeleteMessagesAsExitGroup()) {
                client.chatManager().deleteConversation(user, groupId);
            }
        }
    }

    public void changeGroupName(String groupId, String groupName) throws HyphenateException {
        synchronized (client) {
            requireManaged(groupId).groupName = groupName;
        }
    }

    public void changeGroupDescription(String groupId, String description) throws HyphenateException {
        synchronized (client) {
            requireManaged(groupId).description = description;
        }
    }

    public EMGroup updateGroupExtension(String groupId, String extension) throws HyphenateException {
        synchronized (client) {
            EMGroup group = requireManaged(groupId);
            group.extension = extension;
            return group;
        }
    }

    public void updateGroupAnnouncement(String groupId, String announcement) throws HyphenateException {
        synchronized (client) {
            requireManaged(groupId).announcement = announcement;
        }
    }

    public String fetchGroupAnnouncement(String groupId) throws HyphenateException {
        synchronized (client) {
            return getGroupFromServer(groupId).announcement;
        }
    }

    /** Only the owner appoints admins, from the group's members. */
    public EMGroup addGroupAdmin(String groupId, String admin) throws HyphenateException {
        synchronized (client) {
            String user = client.requireUser();
            EMGroup group = require(groupId);
            if (!user.equals(group.owner)) {
                throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "only the owner appoints admins");
            } else if (!group.members.contains(admin)) {
                throw new HyphenateException(EMClient.GROUP_NOT_JOINED, admin + " is not in group " + groupId);
            }
            group.admins.add(admin);
            return group;
        }
    }

    /** Only the owner takes the admin role away; the admin stays a member. */
    public EMGroup removeGroupAdmin(String groupId, String admin) throws HyphenateException {
        synchronized (client) {
            String user = client.requireUser();
            EMGroup group = require(groupId);
            if (!user.equals(group.owner)) {
                throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "only the owner removes admins");
            }
            group.admins.remove(admin);
            return group;
        }
    }

    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        putOut(groupId, username, false);
    }

    /** Puts the user out of the group for good. */
    public void blockUser(String groupId, String username) throws HyphenateException {
        putOut(groupId, username, true);
    }

    public void blockGroupMessage(String groupId) throws HyphenateException {
        setMessagesBlocked(groupId, true);
    }

    public void unblockGroupMessage(String groupId) throws HyphenateException {
        setMessagesBlocked(groupId, false);
    }

    private void putOut(String groupId, String username, boolean block) throws HyphenateException {
        synchronized (client) {
            EMGroup group = requireManaged(groupId);
            if (username == null || username.equals(group.owner)) {
                throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "the owner can't be put out");
            }
            group.members.remove(username);
            group.admins.remove(username);
            group.messageBlockers.remove(username);
            if (block) {
                group.blocked.add(username);
            }
        }
    }

    private void setMessagesBlocked(String groupId, boolean blocked) throws HyphenateException {
        synchronized (client) {
            String user = client.requireUser();
            EMGroup group = require(groupId);
            if (!group.members.contains(user)) {
                throw new HyphenateException(EMClient.GROUP_NOT_JOINED, "not a member of group " + groupId);
            } else if (blocked) {
                group.messageBlockers.add(user);
            } else {
                group.messageBlockers.remove(user);
            }
        }
    }

    /** The caller holds the client's lock. */
    EMGroup require(String groupId) throws HyphenateException {
        EMGroup group = groupId != null ? groups.get(groupId) : null;
        if (group == null) {
            throw new HyphenateException(EMClient.GROUP_INVALID_ID, "group " + groupId + " does not exist");
        }
        return group;
    }

    /** A group that the signed-in account owns or administers; the caller holds the client's lock. */
    private EMGroup requireManaged(String groupId) throws HyphenateException {
        String user = client.requireUser();
        EMGroup group = require(groupId);
        if (!user.equals(group.owner) && !group.admins.contains(user)) {
            throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "not an owner or admin of group " + groupId);
        }
        return group;
    }
}
