/*
 * Wraps a native message handle and moves its fields through JNI: the push methods append values
 * to a message being built, and the pop methods read values from a received one. The static send
 * methods create a native message for an id, let a MessageFiller push the payload, and dispatch it
 * synchronously or not. EngineMessageProcessor instead points one reused instance at each incoming
 * handle. getTouchArea skips two fields by popping them, so reads must follow the order and types
 * in which the values were written.
 */
package com.mivino.hulua.Message;

/**
 * 该类操作引擎
 */
public class HuluaMessage {

    //引擎操作消息号
    private static final int DEFAULT_MESSAGE_ID = 0x15;
    //HuluaMessage的唯一标识
    private long nativeHandle;
    //消息Id
    private int messageId = 0;

    //仅限包内创建
    HuluaMessage() {

    }

    public int getMessageId() {
        return messageId;
    }

    public int getMsgType() {
        return getMessageId();
    }

    /**
     * Reads a touch message's fields (int32, string, int32) and returns the last: the touched
     * area.
     */
    public int getTouchArea() {
        // The int32 and string before the area are read and thrown away; call this only on a
        // message in that layout and before any other pop, since later pops continue after the
        // third field.
        popInt32();
        popString();
        return popInt32();
    }

    public void setMessageId(int newID) {
        messageId = newID;
    }

    public void setNativeHandle(long handle) {
        nativeHandle = handle;
    }

    /**
     * Zeroing the handle after each message leaves the reused wrapper pointing at nothing once
     * nativeFreeMessages releases the handles.
     */
    public void reset() {
        messageId = 0;
        nativeHandle = 0;
    }

    /**
     * 丢弃该消息
     */
    public void discardMessage() {
        // Reads the id through the native pop and ignores the value.
        popMessageId();
    }

    static private native long nativeMakeNativeMessage(int messageId);

    static private long makeNativeMessage(int messageId) {
        return nativeMakeNativeMessage(messageId);
    }

    /**
     * Called once after the native message exists, and in sendPosition after the fixed header, so
     * pushes made here append the payload before dispatch.
     */
    public interface MessageFiller{
        void onFillMessage(HuluaMessage m);
    }

    /**
     * 操作引擎，默认消息号为21
     */
    static public void send(MessageFiller filler){
        send(false,filler);
    }

    /**
     * 操作引擎，默认消息号21
     */
    static public void send(boolean sync,MessageFiller filler){
        send(DEFAULT_MESSAGE_ID,sync,filler);
    }

    static public void send(int messageId,MessageFiller filler){
        send(messageId,false,filler);
    }

    /**
     * Every send overload ends here: the id is set on the wrapper and in the native message, the
     * filler runs, and dispatch hands the handle to nativeSend. The shorter overloads pass false
     * for sync.
     */
    static public void send(int customId,boolean sync,MessageFiller filler){
        HuluaMessage message = new HuluaMessage();
        message.setMessageId(customId);
        message.setNativeHandle(makeNativeMessage(customId));
        if(filler != null){
            filler.onFillMessage(message);
        }
        //发送消息
        message.dispatch(sync);
    }

    /**
     * 发送带坐标的消息（消息号200）
     */
    static public void sendPosition(MessageFiller filler,int x,int y){
        //异步执行
        sendPosition(false,filler,x,y);
    }

    /**
     * 发送带坐标的消息（消息号200）
     */
    static public void sendPosition(boolean sync,MessageFiller filler,int x,int y){
        // Writes a fixed header before the filler runs: the string ".", then -1, 2, x and y as
        // int32 values; any pushes by the filler come after y.
        HuluaMessage message = new HuluaMessage();
        message.setMessageId(200);
        message.setNativeHandle(makeNativeMessage(200));
        message.pushString(".");
        message.pushInt32(-1);
        message.pushInt32(2);
        message.pushInt32(x);
        message.pushInt32(y);
        if(filler != null){
            filler.onFillMessage(message);
        }
        //发送消息
        message.dispatch(sync);
    }

    //PUSH FUNCTION----------------------------------------------//

    public void pushInt8(int value){
        nativePushInt8(nativeHandle,value);
    }
    public void pushInt16(int value){
        nativePushInt16(nativeHandle,value);
    }
    public void pushInt32(int value){
        nativePushInt32(nativeHandle,value);
    }
    public void pushInt64(long value){
        nativePushInt64(nativeHandle,value);
    }
    public void pushFloat(float value){
        nativePushFloat(nativeHandle,value);
    }
    public void pushDouble(double value){
        nativePushDouble(nativeHandle,value);
    }
    public void pushString(String string){
        // A null string is sent as an empty one, so the native push never gets null.
        if(string == null){
            string = new String();
        }
        nativePushString(nativeHandle,string);
    }

    private native void nativePushInt8(long handle, int value);
    private native void nativePushInt16(long handle, int value);
    private native void nativePushInt32(long handle, int value);
    private native void nativePushInt64(long handle, long value);
    private native void nativePushFloat(long handle, float value);
    private native void nativePushDouble(long handle, double value);
    private native void nativePushString(long handle, String value);

    private native void nativeSend(long nativeHandle, boolean sync);

    /**
     * 消息分发
     */
    private void dispatch(boolean sync){
        nativeSend(nativeHandle,sync);
    }

    //POP FUNCTION----------------------------------------------//

    public int popMessageId(){
        return nativePopMessageId(nativeHandle);
    }

    public int popInt8(){
        return nativePopInt8(nativeHandle);
    }
    public int popInt16(){
        return nativePopInt16(nativeHandle);
    }
    public int popInt32(){
        return nativePopInt32(nativeHandle);
    }
    public long popInt64(){
        return nativePopInt64(nativeHandle);
    }
    /**
     * Unsigned reads come back in wider Java types, int for 8 and 16 bits and long for 32, so they
     * can hold values above the signed range.
     */
    public int popUint8(){return nativePopUint8(nativeHandle);}
    public int popUint16(){return nativePopUint16(nativeHandle);}
    public long popUint32(){return nativePopUint32(nativeHandle);}
    public float popFloat(){
        return nativePopFloat(nativeHandle);
    }
    public double popDouble(){return  nativePopDouble(nativeHandle);}
    public String popString(){return nativePopString(nativeHandle);}

    private native int nativePopMessageId(long handle);

    private native short nativePopInt8(long handle);
    private native short nativePopInt16(long handle);
    private native int nativePopInt32(long handle);
    private native long nativePopInt64(long handle);
    private native short nativePopUint8(long handle);
    private native int nativePopUint16(long handle);
    private native long nativePopUint32(long handle);
    private native float nativePopFloat(long handle);
    private native double nativePopDouble(long handle);
    private native String nativePopString(long handle);

}
