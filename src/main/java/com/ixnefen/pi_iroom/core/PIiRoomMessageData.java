/*
 * Holds the field values behind the PIiRoomMessage accessors and gives messages value semantics:
 * equals and hashCode cover all eleven fields, and toString prints them. PIiRoomMessageImpl
 * extends this class and adds the Gson adapter. Both constructors pass their arguments straight
 * through, so nullable fields stay null instead of becoming empty lists.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.data.PlayTargetSpec;
import com.ixnefen.pi_iroom.data.PushTargetSpec;
import com.ixnefen.pi_iroom.data.UsAct;

import java.util.List;

import javax.annotation.Nullable;

abstract class PIiRoomMessageData extends PIiRoomMessage {
    private final int schemaValue;
    private final int reasonValue;
    private final long seqValue;
    private final long roomIdValue;
    @Nullable private final String sroomIdValue;
    private final int typeValue;
    @Nullable private final String uidValue;
    @Nullable private final String veNameValue;
    @Nullable private final List<PushTargetSpec> pushTargetsValue;
    @Nullable private final List<PlayTargetSpec> playTargetsValue;
    @Nullable private final List<UsAct> usActsValue;

    /**
     * Performs no validation or defaulting. The list arguments are kept as the references that
     * were passed in.
     */
    PIiRoomMessageData(
        int schema,
        int reason,
        long seq,
        long roomId,
        @Nullable String sroomId,
        int type,
        @Nullable String uid,
        @Nullable String veName,
        @Nullable List<PushTargetSpec> pushTargets,
        @Nullable List<PlayTargetSpec> playTargets,
        @Nullable List<UsAct> usActs) {
        this.schemaValue = schema;
        this.reasonValue = reason;
        this.seqValue = seq;
        this.roomIdValue = roomId;
        this.sroomIdValue = sroomId;
        this.typeValue = type;
        this.uidValue = uid;
        this.veNameValue = veName;
        this.pushTargetsValue = pushTargets;
        this.playTargetsValue = playTargets;
        this.usActsValue = usActs;
    }

    @Override
    public int schema() {
        return schemaValue;
    }

    @Override
    public int reason() {
        return reasonValue;
    }

    @Override
    public long seq() {
        return seqValue;
    }

    @Override
    @Deprecated
    public long room_id() {
        return roomIdValue;
    }

    @Nullable
    @Override
    public String sroom_id() {
        return sroomIdValue;
    }

    @Override
    public int type() {
        return typeValue;
    }

    @Nullable
    @Override
    public String uid() {
        return uidValue;
    }

    @Nullable
    @Override
    public String ve_name() {
        return veNameValue;
    }

    @Nullable
    @Override
    public List<PushTargetSpec> push_targets() {
        return pushTargetsValue;
    }

    @Nullable
    @Override
    public List<PlayTargetSpec> play_targets() {
        return playTargetsValue;
    }

    @Nullable
    @Override
    public List<UsAct> us_acts() {
        return usActsValue;
    }

    @Override
    public String toString() {
        // Nullable fields print as null, and lists print through their own toString.
        return "PIiRoomMessage{"
            + "schema=" + schemaValue + ", "
            + "reason=" + reasonValue + ", "
            + "seq=" + seqValue + ", "
            + "room_id=" + roomIdValue + ", "
            + "sroom_id=" + sroomIdValue + ", "
            + "type=" + typeValue + ", "
            + "uid=" + uidValue + ", "
            + "ve_name=" + veNameValue + ", "
            + "push_targets=" + pushTargetsValue + ", "
            + "play_targets=" + playTargetsValue + ", "
            + "us_acts=" + usActsValue
            + "}";
    }

    /**
     * Accepts any PIiRoomMessage, not just this class, and reads the other side through its
     * accessors. Nullable fields match when both are null or when equals holds, and lists compare
     * element by element in order.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PIiRoomMessage) {
            PIiRoomMessage that = (PIiRoomMessage) o;
            return this.schemaValue == that.schema()
                && this.reasonValue == that.reason()
                && this.seqValue == that.seq()
                && this.roomIdValue == that.room_id()
                && (this.sroomIdValue == null ? that.sroom_id() == null : this.sroomIdValue.equals(that.sroom_id()))
                && this.typeValue == that.type()
                && (this.uidValue == null ? that.uid() == null : this.uidValue.equals(that.uid()))
                && (this.veNameValue == null ? that.ve_name() == null : this.veNameValue.equals(that.ve_name()))
                && (this.pushTargetsValue == null ? that.push_targets() == null : this.pushTargetsValue.equals(that.push_targets()))
                && (this.playTargetsValue == null ? that.play_targets() == null : this.playTargetsValue.equals(that.play_targets()))
                && (this.usActsValue == null ? that.us_acts() == null : this.usActsValue.equals(that.us_acts()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs in each field, in the same field order that equals uses,
        // so equal messages hash alike. Int overflow is part of the mixing.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.schemaValue;
        h$ *= 1000003;
        h$ ^= this.reasonValue;
        h$ *= 1000003;
        // A long is folded to 32 bits by XORing its high and low halves. Example: seq (1L<<32)|5
        // gives 1 XOR 5 = 4.
        h$ ^= (int) ((this.seqValue >>> 32) ^ this.seqValue);
        h$ *= 1000003;
        h$ ^= (int) ((this.roomIdValue >>> 32) ^ this.roomIdValue);
        h$ *= 1000003;
        // A null contributes 0, consistent with equals treating two nulls as equal.
        h$ ^= (sroomIdValue == null) ? 0 : sroomIdValue.hashCode();
        h$ *= 1000003;
        h$ ^= this.typeValue;
        h$ *= 1000003;
        h$ ^= (uidValue == null) ? 0 : uidValue.hashCode();
        h$ *= 1000003;
        h$ ^= (veNameValue == null) ? 0 : veNameValue.hashCode();
        h$ *= 1000003;
        h$ ^= (pushTargetsValue == null) ? 0 : pushTargetsValue.hashCode();
        h$ *= 1000003;
        h$ ^= (playTargetsValue == null) ? 0 : playTargetsValue.hashCode();
        h$ *= 1000003;
        h$ ^= (usActsValue == null) ? 0 : usActsValue.hashCode();
        return h$;
    }

}
