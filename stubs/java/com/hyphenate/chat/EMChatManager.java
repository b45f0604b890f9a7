// Stand-in for the IM SDK's chat manager (com.hyphenate.chat.EMChatManager of hyphenate-chat 3.9.2), with
// messages and conversations in memory.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sending stores the message in the sender's and each recipient's conversation. A recipient is never the sender,
 * the one signed-in account of this process, so one-to-one and group messages wait for their recipient to sign in
 * and reach the message listeners then; chat room messages reach only members online when sent.
 */
public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /** Every account's conversations: account -> conversation id -> conversation. */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    /** Messages waiting for their recipient to sign in, by account. */
    private final Map<String, List<EMMessage>> offline = new HashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The sender's conversation holds the message at once, as the SDK's local store does; the send runs after. */
    public void sendMessage(EMMessage message) {
        message.sending();
        synchronized (client) {
            if (client.getCurrentUser() != null && !EMClient.isEmpty(message.getTo())) {
                conversation(client.getCurrentUser(), message.conversationId(), message.getChatType()).messages.add(message);
            }
        }
        client.worker.execute(() -> {
            try {
                synchronized (client) {
                    store(message);
                }
                message.sent(0, null);
            } catch (HyphenateException e) {
                message.sent(e.getErrorCode(), e.getMessage());
            }
        });
    }

    private void store(EMMessage message) throws HyphenateException {
        String sender = client.requireUser();
        if (EMClient.isEmpty(message.getTo()) || message.getBody() == null) {
            throw new HyphenateException(EMClient.MESSAGE_INVALID, "message has no recipient or body");
        }
        Collection<String> recipients = recipients(message, sender);
        if (message.getBody() instanceof EMFileMessageBody) {
            ((EMFileMessageBody) message.getBody()).upload();
        }
        message.from = sender;
        message.msgTime = System.currentTimeMillis();
        for (String recipient : recipients) {
            EMMessage copy = message.received();
            conversation(recipient, copy.conversationId(), copy.getChatType()).messages.add(copy);
            if (message.getChatType() != EMMessage.ChatType.ChatRoom) {
                offline.computeIfAbsent(recipient, k -> new ArrayList<>()).add(copy);
            }
        }
    }

    private Collection<String> recipients(EMMessage message, String sender) throws HyphenateException {
        List<String> recipients = new ArrayList<>();
        switch (message.getChatType()) {
            case GroupChat:
                EMGroup group = client.groupManager().require(message.getTo());
                if (!group.members.contains(sender)) {
                    throw new HyphenateException(EMClient.GROUP_NOT_JOINED, "not a member of group " + group.groupId);
                }
                for (String member : group.members) {
                    if (!group.messageBlockers.contains(member)) {
                        recipients.add(member);
                    }
                }
                break;
            case ChatRoom:
                EMChatRoom room = client.chatroomManager().require(message.getTo());
                if (!room.members.contains(sender)) {
                    throw new HyphenateException(EMClient.CHATROOM_NOT_JOINED, "not a member of chat room " + room.roomId);
                }
                if (room.isMuted(sender)) {
                    throw new HyphenateException(EMClient.USER_MUTED_BY_ADMIN, "muted in chat room " + room.roomId);
                }
                recipients.addAll(room.members);
                break;
            default:
                if (client.contactManager().blocks(message.getTo(), sender)) {
                    throw new HyphenateException(EMClient.USER_PERMISSION_DENIED, message.getTo() + " has blocked you");
                }
                recipients.add(message.getTo());
        }
        recipients.remove(sender);
        return recipients;
    }

    private EMConversation conversation(String account, String conversationId, EMMessage.ChatType chatType) {
        return conversations.computeIfAbsent(account, k -> new HashMap<>())
                .computeIfAbsent(conversationId, k -> new EMConversation(k, EMConversation.typeOf(chatType)));
    }

    /** The signed-in account's conversation with id, made empty when it has none and createIfNotExists is set. */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (client) {
            String user = client.getCurrentUser();
            Map<String, EMConversation> own = user != null ? conversations.get(user) : null;
            EMConversation conversation = own != null ? own.get(id) : null;
            if (conversation == null && createIfNotExists && user != null && !EMClient.isEmpty(id)) {
                conversation = new EMConversation(id, type);
                conversations.computeIfAbsent(user, k -> new HashMap<>()).put(id, conversation);
            }
            return conversation;
        }
    }

    /** The signed-in account's conversations by id; empty when nobody is signed in. */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (client) {
            String user = client.getCurrentUser();
            Map<String, EMConversation> own = user != null ? conversations.get(user) : null;
            return own != null ? new HashMap<>(own) : new HashMap<>();
        }
    }

    /** Deletes the signed-in account's conversation; its messages go with it, kept here nowhere else. */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        synchronized (client) {
            String user = client.getCurrentUser();
            Map<String, EMConversation> own = user != null ? conversations.get(user) : null;
            return own != null && own.remove(username) != null;
        }
    }

    /** Deletes one account's conversation; the caller holds the client's lock. */
    void deleteConversation(String account, String conversationId) {
        Map<String, EMConversation> own = conversations.get(account);
        if (own != null) {
            own.remove(conversationId);
        }
    }

    /** Hands the messages that waited for an account, which has just signed in, to the listeners. */
    void deliverOffline(String account) {
        List<EMMessage> waiting;
        synchronized (client) {
            waiting = offline.remove(account);
        }
        if (waiting == null) {
            return;
        }
        List<EMMessage> commands = new ArrayList<>();
        List<EMMessage> others = new ArrayList<>();
        for (EMMessage message : waiting) {
            (message.type == EMMessage.Type.CMD ? commands : others).add(message);
        }
        for (EMMessageListener listener : listeners) {
            if (!others.isEmpty()) {
                listener.onMessageReceived(others);
            }
            if (!commands.isEmpty()) {
                listener.onCmdMessageReceived(commands);
            }
        }
    }
}
