/*
 * Holds one event record: four ints and two optional strings, msg and iroom_data, fixed at
 * construction. It has null-aware equals and hashCode and a toString that names every field.
 * msg_id, num and index are annotated with the JSON keys a, b and c; eventtype, msg and iroom_data
 * have no annotation.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

abstract class $AutoValue_IAEvent extends IAEvent {
    private final int eventtype;
    private final String msg;
    private final String iroom_data;
    private final int msg_id;
    private final int num;
    private final int index;

    /**
     * Only msg and iroom_data may be null. Nothing is validated, so any int, including zero or
     * negative num and index, is stored as given.
     */
    $AutoValue_IAEvent(
            int eventtype,
            @Nullable String msg,
            @Nullable String iroom_data,
            int msg_id,
            int num,
            int index) {
        this.eventtype = eventtype;
        this.msg = msg;
        this.iroom_data = iroom_data;
        this.msg_id = msg_id;
        this.num = num;
        this.index = index;
    }

    @Override
    public int eventtype() {
        return eventtype;
    }

    @Nullable
    @Override
    public String msg() {
        return msg;
    }

    @Nullable
    @Override
    public String iroom_data() {
        return iroom_data;
    }

    @SerializedName("a")
    @Override
    public int msg_id() {
        return msg_id;
    }

    @SerializedName("b")
    @Override
    public int num() {
        return num;
    }

    @SerializedName("c")
    @Override
    public int index() {
        return index;
    }

    @Override
    public String toString() {
        // Null strings print as the text null.
        return "IAEvent{"
                + "eventtype=" + eventtype + ", "
                + "msg=" + msg + ", "
                + "iroom_data=" + iroom_data + ", "
                + "msg_id=" + msg_id + ", "
                + "num=" + num + ", "
                + "index=" + index
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof IAEvent) {
            IAEvent that = (IAEvent) o;
            // A null msg or iroom_data equals only a null on the other side, and the comparison
            // stops at the first field that differs, in the order shown.
            return (this.eventtype == that.eventtype())
                    && ((this.msg == null) ? (that.msg() == null) : this.msg.equals(that.msg()))
                    && ((this.iroom_data == null) ? (that.iroom_data() == null) : this.iroom_data.equals(that.iroom_data()))
                    && (this.msg_id == that.msg_id())
                    && (this.num == that.num())
                    && (this.index == that.index());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= eventtype;
        h$ *= 1000003;
        // Null strings contribute 0, keeping hashCode consistent with the null branches in equals.
        h$ ^= (msg == null) ? 0 : msg.hashCode();
        h$ *= 1000003;
        h$ ^= (iroom_data == null) ? 0 : iroom_data.hashCode();
        h$ *= 1000003;
        h$ ^= msg_id;
        h$ *= 1000003;
        h$ ^= num;
        h$ *= 1000003;
        h$ ^= index;
        return h$;
    }

}
