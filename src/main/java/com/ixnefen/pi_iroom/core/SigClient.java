/*
 * Keeps one signalling connection registered for a set of rids and routes messages over it.
 * connect() hands sigSpec and this object, as listener, to the SigClientApi, and the listener
 * callbacks then move state through CONNECTED to REGISTERED. register() builds or merges the
 * registration message and sends it once connected, and each onConnectSuccess resends the stored
 * one. sendMessage() forwards outgoing JSON only when REGISTERED and otherwise queues it until
 * onRegister flushes the queue. Incoming messages are routed by type to messageHandler or
 * peerCallback, and every method that changes fields holds this instance's lock.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.api.SigClientApi;
import com.ixnefen.pi_iroom.data.Cap;
import com.ixnefen.pi_iroom.data.ChangeRefreshResultSpec;
import com.ixnefen.pi_iroom.data.SigMessage;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.pi_iroom.utils.JsonConverter;
import com.ixnefen.pi_iroom.utils.SigMessageListener;
import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SigClient implements SigClientApi.SigListener {

  public static final String TAG = "SigClient";

  /**
   * Connection states kept in state; only REGISTERED lets sendMessage send at once, while register
   * sends in either CONNECTED or REGISTERED.
   */
  public static final int STATE_REGISTERED = 0;
  public static final int STATE_CONNECTED = 1;
  public static final int STATE_DISCONNECTED = 2;
  public static final int STATE_RECONNECT_FAILED = 3;

  private final PIiRoomShared.PeerCallback peerCallback;
  private final Logger logger;
  private final ErrorReporter reporter;
  private final SigMessageListener messageHandler;
  private final JsonConverter jsonConverter;
  private final ChangeRefreshResultSpec.Sig sigSpec;

  private SigClientApi connection;
  private String localUid;
  private String localVeName;

  /**
   * Latest registration built by register(); it is kept across disconnects and resent by
   * sendRegister on every successful connect.
   */
  private SigMessage registerMessage;
  /**
   * Starts as RECONNECT_FAILED, so nothing is sent before the first onConnectSuccess; volatile,
   * and written only through setState.
   */
  private volatile int state = STATE_RECONNECT_FAILED;

  /**
   * rids confirmed by the last valid onRegister; isSameRegistration and getRidsToUnregister
   * compare against this set, not against registerMessage.
   */
  private Set<String> registeredRids = new HashSet<>();
  /**
   * Forward JSON queued while not REGISTERED; onRegister sends it in insertion order and then
   * clears it.
   */
  private List<String> pendingMessages = new ArrayList<>();

  public static final String REGISTER_EVENT = "EVENT_REGISTER";
  public static final String FORWARD_EVENT = "EVENT_FORWARD";

  public SigClient(
      SigClientApi connection,
      JsonConverter jsonConverter,
      Logger logger,
      PIiRoomShared.PeerCallback peerCallback,
      ErrorReporter errorReporter,
      String localUid,
      String localVeName,
      ChangeRefreshResultSpec.Sig sigSpec,
      SigMessageListener messageListener) {
    this.logger = logger;
    this.reporter = errorReporter;
    this.peerCallback = peerCallback;
    this.localUid = localUid;
    this.localVeName = localVeName;
    this.sigSpec = sigSpec;
    this.connection = connection;
    this.messageHandler = messageListener;
    this.jsonConverter = jsonConverter;
  }

  public void connect() {
    logger.s(TAG, "connect");
    this.connection.connect(this.sigSpec, this);
  }

  /**
   * A full register adds rids to the current registration; otherwise rids replaces it and
   * everything else becomes old_rids. When not connected the message is only stored, and it goes
   * out from onConnectSuccess.
   */
  public synchronized void register(boolean isFullRegister, List<String> rids) {
    if (rids == null || isSameRegistration(isFullRegister, rids)) {
      logger.s(TAG, "register but all roomId registered");
      return;
    }

    if (isFullRegister) {
      if (registerMessage == null) {
        registerMessage =
            SigMessage.builder().from(Cap.User.create(localUid, localVeName)).rids(rids).build();
      } else {
        registerMessage =
            registerMessage
                .toBuilder()
                .rids(mergeRids(registerMessage.rids(), rids))
                .build();
      }
    } else {
      // getRidsToUnregister runs before the assignment, so it still sees the previous
      // registerMessage; e.g. confirmed {a,b}, previous rids [c], new rids [b] give old_rids a and
      // c in hash order.
      registerMessage =
          SigMessage.builder()
              .from(Cap.User.create(localUid, localVeName))
              .rids(rids)
              .old_rids(getRidsToUnregister(rids))
              .build();
    }

    if (this.state == STATE_CONNECTED || this.state == STATE_REGISTERED) {
      sendRegister();
    }
  }

  /**
   * Union of both lists with duplicates removed; either may be null. Order is not kept: [a,b] and
   * [b,c] give a, b, c in HashSet order.
   */
  private List<String> mergeRids(List<String> r1, List<String> r2) {
    Set<String> rids = new HashSet<>();
    if (r1 != null) {
      rids.addAll(r1);
    }
    if (r2 != null) {
      rids.addAll(r2);
    }
    return new ArrayList<>(rids);
  }

  /**
   * Collects rids that are confirmed or in the stored registration but missing from the new list.
   */
  private List<String> getRidsToUnregister(List<String> rids) {
    Set<String> ridsToUnregister = new HashSet<>(this.registeredRids);
    if (this.registerMessage != null && this.registerMessage.rids() != null) {
      ridsToUnregister.addAll(this.registerMessage.rids());
    }
    Set<String> result = new HashSet<>();
    for (String rid : ridsToUnregister) {
      if (!rids.contains(rid)) {
        result.add(rid);
      }
    }
    return new ArrayList<>(result);
  }

  /**
   * rid goes in as a one-element rids list, even when null. The JSON is built now, so a queued
   * message keeps the values it had at call time.
   */
  public synchronized void sendMessage(String type, String toUid, String toVeName, String data, String rid) {
    SigMessage.Builder builder =
        SigMessage.builder()
            .type(type)
            .from(Cap.User.create(localUid, this.localVeName))
            .data(data)
            .rids(Collections.singletonList(rid));
    // An empty toUid leaves the to field unset.
    if (!TextUtils.isEmpty(toUid)) {
        builder.to(Cap.User.create(toUid, toVeName));
    }
    SigMessage message = builder.build();
    String json = jsonConverter.sigMessageToJson(message);
    // Only REGISTERED sends; in CONNECTED the message waits until onRegister flushes it.
    if (this.state == STATE_REGISTERED) {
      logger.s(TAG, "sendMessage " + json);
      connection.send(FORWARD_EVENT, json);
    } else {
      pendingMessages.add(json);
    }
  }

  /**
   * State is left unchanged here; only the onDisconnect callback sets DISCONNECTED.
   */
  public void disconnect() {
    logger.s(TAG, "disconnect ");
    connection.disconnect();
  }

  private synchronized void setState(int state) {
    this.state = state;
  }

  @Override
  public synchronized void onMessage(SigMessage message) {
    if (message == null) {
      logger.e(TAG, "onMessage invalid");
      return;
    }
    String type = message.type();
    // Empty or SIG_MSG_SDK types go to messageHandler, SIG_MSG_APP goes to peerCallback, and any
    // other type is dropped.
    if (TextUtils.isEmpty(type) || TextUtils.equals("SIG_MSG_SDK", type)) {
      messageHandler.onSigMessageInput(message);
    } else if (TextUtils.equals("SIG_MSG_APP", type)) {
      // Sender fields stay null when from is missing, and only the first rid is passed on; an
      // empty rids list gives a null rid.
      String senderId = null;
      String senderVeName = null;
      if (message.from() != null) {
        senderId = message.from().uid();
        senderVeName = message.from().ve_name();
      }
      String rid = null;
      if (message.rids() != null && message.rids().size() > 0) {
        rid = message.rids().get(0);
      }
      peerCallback.onReceiveAppMessage(rid, senderId, senderVeName, message.data());
    }
  }

  @Override
  public synchronized void onRegister(SigMessage message) {
    logger.s(TAG, "onRegister " + message);
    // A reply without rids is logged and ignored, leaving state and the queue as they were.
    if (message == null || message.rids() == null || message.rids().size() == 0) {
      logger.e(TAG, "onRegister invalid");
      return;
    }
    // The rids in the reply replace the confirmed set entirely, so later comparisons use what was
    // acknowledged.
    registeredRids.clear();
    registeredRids.addAll(message.rids());
    setState(STATE_REGISTERED);
    messageHandler.onRegisterSuccess();

    // The queue is sent in the order it was filled, then cleared.
    for (String pendingMessage : pendingMessages) {
      connection.send(FORWARD_EVENT, pendingMessage);
    }
    pendingMessages.clear();
  }

  @Override
  public synchronized void onConnectSuccess() {
    logger.s(TAG, "onConnectSuccess");
    setState(STATE_CONNECTED);
    // Resends the stored registration after each connect, so register calls made while offline, or
    // the last registration before a drop, take effect now.
    sendRegister();
  }

  @Override
  public synchronized void onDisconnect() {
    logger.s(TAG, "onDisconnect");
    // registeredRids and the queue are left untouched; sendMessage keeps queueing until the next
    // onRegister.
    setState(STATE_DISCONNECTED);
  }

  @Override
  public synchronized void onReconnectFailed() {
    logger.s(TAG, "onReconnectFailed");
    setState(STATE_RECONNECT_FAILED);
    // Reports error code 2026 to the ErrorReporter as well as setting the state.
    reporter.reportError(2026, "");
  }

  private void sendRegister() {
    // Does nothing until register has stored a message; both callers already hold the lock.
    if (registerMessage != null) {
      logger.s(TAG, "register " + registerMessage);
      String json = jsonConverter.sigMessageToJson(registerMessage);
      connection.register(json);
    }
  }

  /**
   * A full register is redundant when every rid is already confirmed; a non-full one also needs
   * the confirmed set to hold nothing outside rids, i.e. set equality. Example with confirmed
   * {a,b}: full [a] is redundant, non-full [a] is not because b must be dropped.
   */
  synchronized boolean isSameRegistration(boolean isFullRegister, List<String> rids) {
    for (String rid : rids) {
      if (!registeredRids.contains(rid)) {
        return false;
      }
    }
    if (!isFullRegister) {
      for (String rid : registeredRids) {
        if (!rids.contains(rid)) {
          return false;
        }
      }
    }
    return true;
  }
}
