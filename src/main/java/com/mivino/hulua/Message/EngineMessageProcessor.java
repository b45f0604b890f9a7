/*
 * Drains the engine's queued messages on a Handler's thread and passes them to a MessageListener
 * between onMessagesBegin and onMessagesEnd. schedule posts this Runnable after removing any
 * pending post of it. run gets the native handles, points one reused HuluaMessage at each, and
 * then frees them. stop turns off later runs and blocks until a run in progress ends; enabled and
 * processing are shared under the object's monitor.
 */
package com.mivino.hulua.Message;

import android.os.Handler;

import com.mivino.hulua.HuluaLogger;

/**
 * 引擎消息处理器，该接口异步调用.
 */
public class EngineMessageProcessor implements Runnable {

  private MessageListener listener;
  private HuluaMessage message;
  private boolean processing = false;
  private boolean enabled = true;
  private Handler handler = null;

  public EngineMessageProcessor(MessageListener listener) {
    this.listener = listener;
    // One wrapper serves every message; its handle and id change per message and are reset after
    // each, so a listener must not keep it past onMessage.
    this.message = new HuluaMessage();
  }

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  public void schedule() {
    synchronized (this) {
      if (!enabled) {
        return;
      }
      if (handler == null) {
        HuluaLogger.error("EngineMessageProcessor: null handler !!!");
        return;
      }
      handler.removeCallbacks(this);//移除，但不阻塞
      handler.post(this);//新加入的Runnable加入消息队列
    }
  }

  public void stop() {
    synchronized (this) {
      enabled = false;
      if (handler == null) {
        return;
      }
      handler.removeCallbacks(this);
      // wait releases the monitor, which lets the closing block of run clear processing and
      // notify; an interrupt is ignored and the loop waits again.
      while (processing) {//需等待消息处理完
        try {
          this.wait();
        } catch (InterruptedException e) {
        }
      }
    }
  }

  @Override
  public void run() {
    //当任务初始化(run)后，为什么不用handler而是直接在这里实现？这是因为：
    //handler.remove(this)可能会失败，即处理前已经加入消息队列了
    synchronized (this) {
      if (!enabled) {//如果之前就被停止了，就没有必要继续了
        processing = false;
        return;
      }
      processing = true;
    }

    if (listener != null) {
      listener.onMessagesBegin();
    }
    //获取消息
    long[] messages = nativeAcquireMessages();
    //逐条处理
    if (listener != null) {
      // When listener is null the handles are not read, but they are still passed back to
      // nativeFreeMessages with the array's length.
      for (long m : messages) {
        message.setNativeHandle(m);
        //获取消息Id
        int messageId = message.popMessageId();
        // The id popped from the native message is stored on the wrapper so getMessageId returns
        // it inside onMessage.
        message.setMessageId(messageId);
        listener.onMessage(message);
        message.reset();
      }
    }
    //RECYCLE MESSAGES
    nativeFreeMessages(messages, messages.length);

    if (listener != null) {
      listener.onMessagesEnd();
    }

    //DONE
    synchronized (this) {
      processing = false;
      this.notify();//释放阻塞
    }
  }

  private native long[] nativeAcquireMessages();

  private native void nativeFreeMessages(long[] messages, int count);
}
