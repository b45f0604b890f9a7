/*
 * Immutable event message carrying an integer type plus either iroom_data or msg text, with three
 * integers that only createOptimizeMsg fills. The other factories set whichever text field they do
 * not use to null and the integers to 0.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

@AutoValue
public abstract class IAEvent {
    public static final int IAEVENT_USER_DEFINED_SEI_EVENT = 36;  // 用户自己设置的透传侧信息
    /**
     * 0x26 is 38 in decimal, so this is a different value from the 36 above.
     */
    public static final int IAEVENT_USER_DEFINED_EVENT = 0x26;
    public static final int IAEVENT_ADD_SYNCHRONOUS_EVENT = 1001;
    public static final int IAEVENT_CANCEL_SYNCHRONOUS_EVENT = 1002;
    public static final int IAEVENT_AX_MODE_EVENT = 1004;
    public static final int IAEVENT_SELF_STATE_EVENT = 1005;
    public static final int IAEVENT_ROOM_STATE_EVENT = 1010;

    public static TypeAdapter<IAEvent> typeAdapter(Gson gson) {
        return new AutoValue_IAEvent.GsonTypeAdapter(gson);
    }

    /**
     * Fills only iroom_data; msg stays null and msg_id, num and index are 0.
     */
    public static IAEvent createSeiMsg(int eventtype, String iroom_data) {
        return new AutoValue_IAEvent(eventtype, iroom_data, null, 0, 0, 0);
    }

    public static IAEvent createMsg(int eventtype, String msg) {
        return new AutoValue_IAEvent(eventtype, null, msg, 0, 0, 0);
    }

    /**
     * msgId is stored as msg_id under key "a", total as num under "b" and idx as index under "c";
     * iroom_data stays null.
     */
    public static IAEvent createOptimizeMsg(int eventType, String msg, int msgId, int total, int idx) {
        return new AutoValue_IAEvent(eventType, null, msg, msgId, total, idx);
    }

    public abstract int eventtype();

    @Nullable
    public abstract String iroom_data();

    @Nullable
    public abstract String msg();

    @SerializedName("a")
    public abstract int msg_id();

    @SerializedName("b")
    public abstract int num();

    @SerializedName("c")
    public abstract int index();

}
