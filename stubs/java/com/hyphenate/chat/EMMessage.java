// Stand-in for the IM SDK's message (com.hyphenate.chat.EMMessage of hyphenate-chat 3.9.2), kept in memory
// (see EMClient).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Type { TXT, IMAGE, VOICE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private static final AtomicLong lastId = new AtomicLong();

    final Type type;
    final String msgId;
    private final Direct direct;
    private ChatType chatType = ChatType.Chat;
    private Status status = Status.CREATE;
    String from;
    private String to;
    long msgTime;
    private EMMessageBody body;
    private final Map<String, String> attributes = new HashMap<>();
    /** A received message stays unread until its conversation is marked read. */
    private boolean unread;

    private EMCallBack statusCallback;
    /** The send's outcome (status SUCCESS or FAIL), kept until a status callback has been told. */
    private boolean outcomeReported;
    private int errorCode;
    private String errorMessage;

    private EMMessage(Type type, Direct direct, String msgId) {
        this.type = type;
        this.direct = direct;
        this.msgId = msgId;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND, String.valueOf(lastId.incrementAndGet()));
        message.from = EMClient.getInstance().getCurrentUser();
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return createSendMessage(Type.TXT, new EMTextMessageBody(content), username);
    }

    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String username) {
        // sendOriginalImage is ignored in this stub, and the image body holds the file as given;
        // the SDK uses that flag to choose between sending the original image and a compressed
        // copy.
        return createSendMessage(Type.IMAGE, new EMImageMessageBody(new File(imagePath)), username);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        return createSendMessage(Type.VOICE, new EMVoiceMessageBody(new File(filePath), timeLength), username);
    }

    private static EMMessage createSendMessage(Type type, EMMessageBody body, String username) {
        EMMessage message = createSendMessage(type);
        message.addBody(body);
        message.setTo(username);
        return message;
    }

    /** The copy a recipient gets of a sent message. */
    EMMessage received() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE, msgId);
        copy.chatType = chatType;
        copy.status = Status.SUCCESS;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.body = body;
        copy.attributes.putAll(attributes);
        copy.unread = true;
        return copy;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public synchronized boolean isUnread() {
        return unread;
    }

    public synchronized void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public synchronized Status status() {
        return status;
    }

    /** A one-to-one chat is named after the other party; a group or chat room after itself. */
    public String conversationId() {
        return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
    }

    public synchronized void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public synchronized String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value != null ? value : defaultValue;
    }

    /** A send that has already ended reports to a callback set afterwards, as one set while it ran. */
    public void setMessageStatusCallback(EMCallBack callback) {
        boolean report;
        synchronized (this) {
            statusCallback = callback;
            report = callback != null && !outcomeReported && (status == Status.SUCCESS || status == Status.FAIL);
            outcomeReported |= report;
        }
        if (report) {
            EMClient.getInstance().worker.execute(() -> report(callback));
        }
    }

    synchronized void sending() {
        status = Status.INPROGRESS;
        outcomeReported = false;
    }

    /** Ends a send: errorCode 0 is success. Runs on the client's thread. */
    void sent(int code, String message) {
        EMCallBack callback;
        synchronized (this) {
            status = code == 0 ? Status.SUCCESS : Status.FAIL;
            errorCode = code;
            errorMessage = message;
            callback = statusCallback;
            outcomeReported = callback != null;
        }
        if (callback != null) {
            report(callback);
        }
    }

    private void report(EMCallBack callback) {
        if (errorCode == 0) {
            callback.onSuccess();
        } else {
            callback.onError(errorCode, errorMessage);
        }
    }
}
