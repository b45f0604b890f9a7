// Stand-in for the IM SDK's client (com.hyphenate.chat.EMClient of io.hyphenate:hyphenate-chat 3.9.2, served but
// its init loads Android native libraries): an IM service kept in this process's memory.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Accounts, messages, conversations, groups and chat rooms are kept in memory, one account signed in at a time as on
 * a device; callbacks come on a thread of the client's own, as the SDK's do. Error codes are the SDK's (EMError).
 */
public class EMClient {
    static final int GENERAL_ERROR = 1;
    static final int USER_ALREADY_LOGIN = 200;
    static final int USER_NOT_LOGIN = 201;
    static final int USER_AUTHENTICATION_FAILED = 202;
    static final int USER_ALREADY_EXIST = 203;
    static final int USER_NOT_FOUND = 204;
    static final int USER_ILLEGAL_ARGUMENT = 205;
    static final int USER_PERMISSION_DENIED = 210;
    static final int USER_MUTED_BY_ADMIN = 219;
    static final int FILE_NOT_FOUND = 400;
    static final int MESSAGE_INVALID = 500;
    static final int GROUP_INVALID_ID = 600;
    static final int GROUP_ALREADY_JOINED = 601;
    static final int GROUP_NOT_JOINED = 602;
    static final int GROUP_PERMISSION_DENIED = 603;
    static final int CHATROOM_INVALID_ID = 700;
    static final int CHATROOM_NOT_JOINED = 702;
    static final int CHATROOM_PERMISSION_DENIED = 703;

    private static final EMClient instance = new EMClient();

    final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "EMClient");
        thread.setDaemon(true);
        return thread;
    });

    /** Every account's password, by user name. */
    private final Map<String, String> passwords = new HashMap<>();
    private EMOptions options;
    private String currentUser;

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMPushManager pushManager = new EMPushManager(this);

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * The context goes unused here, where the SDK's init sets itself up with it; only the options
     * are kept, and login fails until they are set.
     */
    public synchronized void init(Context context, EMOptions options) {
        this.options = options;
    }

    /** This stand-in writes no log of its own, so there is nothing to switch. */
    public void setDebugMode(boolean debugMode) {
    }

    public void createAccount(String username, String password) throws HyphenateException {
        if (isEmpty(username) || isEmpty(password)) {
            throw new HyphenateException(USER_ILLEGAL_ARGUMENT, "user name or password is empty");
        }
        synchronized (this) {
            if (passwords.containsKey(username)) {
                throw new HyphenateException(USER_ALREADY_EXIST, "user " + username + " already exists");
            }
            passwords.put(username, password);
        }
    }

    public void login(String username, String password, EMCallBack callback) {
        worker.execute(() -> {
            try {
                synchronized (this) {
                    if (options == null) {
                        throw new HyphenateException(GENERAL_ERROR, "EMClient.init has not run");
                    } else if (isEmpty(username) || isEmpty(password)) {
                        throw new HyphenateException(USER_ILLEGAL_ARGUMENT, "user name or password is empty");
                    } else if (currentUser != null) {
                        throw new HyphenateException(USER_ALREADY_LOGIN, currentUser + " is signed in");
                    } else if (!passwords.containsKey(username)) {
                        throw new HyphenateException(USER_NOT_FOUND, "user " + username + " not found");
                    } else if (!passwords.get(username).equals(password)) {
                        throw new HyphenateException(USER_AUTHENTICATION_FAILED, "wrong password");
                    }
                    currentUser = username;
                }
            } catch (HyphenateException e) {
                callback.onError(e.getErrorCode(), e.getMessage());
                return;
            }
            callback.onSuccess();
            chatManager.deliverOffline(username);
        });
    }

    /** Signing out also leaves every chat room, as dropping the connection does. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        // unbindToken is ignored here, where the SDK uses it to unbind the device's push token;
        // the callback always gets onSuccess, even when nobody was signed in.
        worker.execute(() -> {
            synchronized (this) {
                if (currentUser != null) {
                    chatroomManager.leaveAll(currentUser);
                }
                currentUser = null;
            }
            callback.onSuccess();
        });
    }

    /**
     * True only while an account is signed in within this process, unlike the SDK, whose answer is
     * also true after a restart when an earlier sign-in was kept on the device.
     */
    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    synchronized EMOptions options() {
        return options;
    }

    /** The signed-in account; the caller holds this client's lock. */
    String requireUser() throws HyphenateException {
        if (currentUser == null) {
            throw new HyphenateException(USER_NOT_LOGIN, "not signed in");
        }
        return currentUser;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
