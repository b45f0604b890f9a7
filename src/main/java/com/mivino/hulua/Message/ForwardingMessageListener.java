/*
 * Forwards the three MessageListener callbacks to a replaceable target and drops them while no
 * target is set, so the receiver can be changed or cleared without touching whoever holds this
 * object.
 */
package com.mivino.hulua.Message;

/**
 * 消息转发器
 */
public class ForwardingMessageListener implements MessageListener {
  private MessageListener listener;

  public void setListener(MessageListener listener) {
    this.listener = listener;
  }

  @Override
  public void onMessagesBegin() {
    if (listener != null) {
      listener.onMessagesBegin();
    }
  }

  @Override
  public void onMessage(HuluaMessage msg) {
    if (listener != null) {
      listener.onMessage(msg);
    }
  }

  @Override
  public void onMessagesEnd() {
    if (listener != null) {
      listener.onMessagesEnd();
    }
  }
}
