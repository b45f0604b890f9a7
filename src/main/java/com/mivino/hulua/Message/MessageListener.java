/*
 * Callback contract for a batch: onMessagesBegin, then onMessage for each message, then
 * onMessagesEnd.
 */
package com.mivino.hulua.Message;

public interface MessageListener {

  void onMessagesBegin();
  void onMessage(HuluaMessage msg);
  void onMessagesEnd();
}
