/*
 * Defines the immutable signalling message: abstract field accessors, factories that set schema 1,
 * list getters that never return null, a mapping from deliverable types to their retry types, and
 * a validity check per type. Instances come from create/create2 or from the Gson adapter returned
 * by typeAdapter, and both paths produce PIiRoomMessageImpl. isValid delegates each target check
 * to the target specs, passing along the caller's tag.
 */
package com.ixnefen.pi_iroom.core;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.data.PlayTargetSpec;
import com.ixnefen.pi_iroom.data.PushTargetSpec;
import com.ixnefen.pi_iroom.data.UsAct;
import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Logical representation of a signaling message
 */
@AutoValue
@ObjectiveCName("PIiRoomMessage")
public abstract class PIiRoomMessage {

    /**
     * Results of isValid. This class returns MSG_VALID or MSG_ERR_REPORT, never MSG_ERR_IGNORE.
     */
    public static final int MSG_VALID = 0;
    public static final int MSG_ERR_IGNORE = 1;
    public static final int MSG_ERR_REPORT = 2;

    /**
     * Message types. Each *_RETRY value is what retryMessage maps the matching base type to, and
     * PEER_PUSH_SUCCESS has no retry form.
     */
    public static final int US_ACT = 50;
    public static final int REFRESH = 51;
    public static final int PEER_JOINED = 54;
    public static final int PEER_LEFT = 56;
    public static final int IROOM_DESTROYED = 57;
    public static final int PEER_JOINED_RETRY = 58;
    public static final int PEER_LEFT_RETRY = 59;
    public static final int IROOM_DESTROYED_RETRY = 60;
    public static final int US_ACT_RETRY = 61;
    public static final int REFRESH_RETRY = 62;
    public static final int PEER_VE_JOINED = 64;
    public static final int PEER_VE_LEFT = 66;
    public static final int PEER_VE_JOINED_RETRY = 67;
    public static final int PEER_VE_LEFT_RETRY = 68;
    public static final int PEER_PUSH_SUCCESS = 69;

    /**
     * Accessor names are the JSON keys the Gson adapter reads and writes.
     */
    public abstract int schema();
    public abstract int reason();
    public abstract long seq();

    @Deprecated // use getRoomId();
    public abstract long room_id();
    @Nullable
    public abstract String sroom_id();

    public abstract int type();
    @Nullable
    public abstract String uid();
    @Nullable
    public abstract String ve_name();
    @Nullable
    public abstract List<PushTargetSpec> push_targets();
    @Nullable
    public abstract List<PlayTargetSpec> play_targets();
    @Nullable
    public abstract List<UsAct> us_acts();

    /**
     * Gson calls this to obtain the adapter that reads and writes all eleven fields.
     */
    public static TypeAdapter<PIiRoomMessage> typeAdapter(Gson gson) {
        return new PIiRoomMessageImpl.GsonTypeAdapter(gson);
    }

    /**
     * Sets reason to 0 and sroom_id to the decimal form of id, so id 42 gives "42".
     */
    public static PIiRoomMessage create(long seq, long id, int type, String uid,
                                        String name, List<PushTargetSpec> pushs, List<PlayTargetSpec> plays,
                                        List<UsAct> acts) {
        return create2(seq, 0, id, String.valueOf(id), type, uid, name, pushs, plays, acts);
    }

    /**
     * Schema is fixed at 1 for every message built here, retry messages included.
     */
    public static PIiRoomMessage create2(
            long seq, int reason,
            long id,
            String sid, int type,
            String uid, String name, List<PushTargetSpec> pushs,
            List<PlayTargetSpec> plays, List<UsAct> acts) {
        return new PIiRoomMessageImpl(1, reason, seq, id, sid, type, uid, name, pushs, plays, acts);
    }

    /**
     * Prefers a non-empty sroom_id, then room_id when it is positive, otherwise the empty string.
     * Example: a null sroom_id with room_id 42 gives "42", while room_id 0 gives "".
     */
    public String getRoomId() {
        if (!TextUtils.isEmpty(sroom_id())) {
            return sroom_id();
        }
        if (room_id() > 0) {
            return String.valueOf(room_id());
        }

        return "";
    }

    /**
     * These getters return an empty list instead of null, so callers can iterate without checks.
     */
    public List<PushTargetSpec> getPushTargets() {
        return push_targets() == null ? Collections.emptyList() : push_targets();
    }

    public List<PlayTargetSpec> getPlayTargets() {
        return play_targets() == null ? Collections.emptyList() : play_targets();
    }

    public List<UsAct> getUsActs() {
        return us_acts() == null ? Collections.emptyList() : us_acts();
    }

    /**
     * Returns null for types without a retry form, including the retry types themselves, so a
     * retry message has no retry of its own. The other fields are copied as stored, without
     * passing the room id through getRoomId, and schema becomes 1.
     */
    PIiRoomMessage retryMessage() {
        int retryType;
        switch (type()) {
            case US_ACT:
                retryType = US_ACT_RETRY;
                break;
            case REFRESH:
                retryType = REFRESH_RETRY;
                break;
            case PEER_JOINED:
                retryType = PEER_JOINED_RETRY;
                break;
            case PEER_LEFT:
                retryType = PEER_LEFT_RETRY;
                break;
            case IROOM_DESTROYED:
                retryType = IROOM_DESTROYED_RETRY;
                break;
            case PEER_VE_JOINED:
                retryType = PEER_VE_JOINED_RETRY;
                break;
            case PEER_VE_LEFT:
                retryType = PEER_VE_LEFT_RETRY;
                break;
            default:
                return null;
        }

        return PIiRoomMessage.create2(seq(), reason(), room_id(), sroom_id(), retryType, uid(), ve_name(), push_targets(), play_targets(), us_acts());
    }

    /**
     * Broadcast-style types pass outright. Join types need a valid target set, leave and
     * push-success types need a uid, and VE joins also need ve_name. Unknown types are reported.
     */
    @ObjectiveCName("isValid:")
    int isValid(String tag) {
        switch (type()) {
            case US_ACT:
            case REFRESH:
            case IROOM_DESTROYED:
            case US_ACT_RETRY:
            case REFRESH_RETRY:
            case IROOM_DESTROYED_RETRY:
                return MSG_VALID;

            case PEER_JOINED:
            case PEER_JOINED_RETRY:
                return invalidJoinMessage(tag) ? MSG_ERR_REPORT : MSG_VALID;

            case PEER_LEFT:
            case PEER_LEFT_RETRY:
            case PEER_VE_LEFT:
            case PEER_VE_LEFT_RETRY:
            case PEER_PUSH_SUCCESS:
                return TextUtils.isEmpty(uid()) ? MSG_ERR_REPORT : MSG_VALID;

            case PEER_VE_JOINED:
            case PEER_VE_JOINED_RETRY:
                if (TextUtils.isEmpty(ve_name())) {
                    return MSG_ERR_REPORT;
                }

                return invalidJoinMessage(tag) ? MSG_ERR_REPORT : MSG_VALID;

            default:
                return MSG_ERR_REPORT;
        }
    }

    /**
     * Returns true for an empty uid, for both target lists empty or missing, or for the first
     * target that fails its own check. One non-empty list is enough when the other is empty.
     */
    private boolean invalidJoinMessage(String tag) {
        if (TextUtils.isEmpty(uid())) {
            return true;
        }

        if (getPushTargets().isEmpty() && getPlayTargets().isEmpty()) {
            return true;
        }

        for (PushTargetSpec target : getPushTargets()) {
            if (!target.isValid(tag)) {
                return true;
            }
        }

        for (PlayTargetSpec target : getPlayTargets()) {
            if (!PlayTargetSpec.isValid(target, tag)) {
                return true;
            }
        }

        return false;
    }
}
