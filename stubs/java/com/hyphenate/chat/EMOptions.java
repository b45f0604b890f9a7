// Stand-in for the IM SDK's options (com.hyphenate.chat.EMOptions of hyphenate-chat 3.9.2), with the
// accessors the app uses, named as in 3.9.2.
package com.hyphenate.chat;

public class EMOptions {
    private String appKey;
    private boolean autoLogin = true;
    private boolean requireAck;
    private boolean requireDeliveryAck;
    private boolean acceptInvitationAlways = true;
    private boolean autoAcceptGroupInvitation = true;
    private boolean deleteMessagesAsExitGroup = true;
    private boolean chatroomOwnerLeaveAllowed = true;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }

    public boolean getAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public boolean isAutoAcceptGroupInvitation() {
        return autoAcceptGroupInvitation;
    }

    public void setAutoAcceptGroupInvitation(boolean value) {
        autoAcceptGroupInvitation = value;
    }

    /** When true, leaving a group also deletes its conversation. */
    public boolean isDeleteMessagesAsExitGroup() {
        return deleteMessagesAsExitGroup;
    }

    public void setDeleteMessagesAsExitGroup(boolean value) {
        deleteMessagesAsExitGroup = value;
    }

    /** When false, a chat room's owner can't leave it. */
    public void allowChatroomOwnerLeave(boolean value) {
        chatroomOwnerLeaveAllowed = value;
    }

    boolean isChatroomOwnerLeaveAllowed() {
        return chatroomOwnerLeaveAllowed;
    }
}
