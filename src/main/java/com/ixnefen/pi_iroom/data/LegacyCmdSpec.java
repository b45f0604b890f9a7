package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.utils.JsonConverter;
import com.ixnefen.pi_iroom.utils.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Class that stands for json cmds that the SDK sends to the server.
 */
@AutoValue
public abstract class LegacyCmdSpec {

    public static TypeAdapter<LegacyCmdSpec> typeAdapter(Gson gson) {
        return new AutoValue_LegacyCmdSpec.GsonTypeAdapter(gson);
    }

    /**
     * Every primitive property gets a starting value here because AutoValue's build() throws
     * IllegalStateException for any non-nullable property left unset. The factories below override
     * only what differs, e.g. room_size stays 9 unless createJoinCmd sets 16.
     */
    public static Builder builder() {
        return new $AutoValue_LegacyCmdSpec.Builder()
                .room_size(9)
                .reason(0)
                .push_mode(1)
                .play_mode(1)
                .leave_origin_behavior(0)
                .force_start(false)
                .targets_filter_mode(0)
                .play_stream_mode(2)
                .scene_play_type(-1)
                .room_ax_mode(-1)
                .self_ax_mode(-1)
                .recv_self_ve_ax_mode(-1)
                .loopback(false);
    }

    /**
     * Used for role 2 by createJoinCmds and createChangeRoleCmds; there, leaveOriginBehavior is 1
     * only for the first uid when cancel is forbidden.
     */
    public static LegacyCmdSpec joiniRoomCmd(int leaveOriginBehavior) {
        return builder()
                .push_mode(2)
                .play_mode(2)
                .leave_origin_behavior(leaveOriginBehavior)
                .play_stream_mode(2)
                .build();
    }

    /**
     * Only reason differs from the defaults; createLeaveCmds always passes 0.
     */
    public static LegacyCmdSpec leaveiRoomCmd(int reason) {
        return builder()
                .reason(reason)
                .build();
    }

    /**
     * Counterpart to joiniRoomCmd for any role other than 2: push_mode 1 with play_mode 2 and
     * play_stream_mode 1.
     */
    public static LegacyCmdSpec changeViewerCmd() {
        return builder()
                .push_mode(1)
                .play_mode(2)
                .leave_origin_behavior(0)
                .play_stream_mode(1)
                .build();
    }


    /**
     * One leave command per uid, each built with reason 0 and serialized separately. An empty
     * array gives an empty list, and a null array throws NullPointerException.
     */
    public static List<CmdSpec> createLeaveCmds(String[] uids, JsonConverter jsonConverter) {
        List<CmdSpec> cmds = new ArrayList<>();
        for (int i = 0; i < uids.length; ++i) {
            cmds.add(CmdSpec.create(uids[i], jsonConverter.legacyCmdToJson(LegacyCmdSpec.leaveiRoomCmd(0))));
        }
        return cmds;
    }

    /**
     * Role 2 maps to a join command with leave_origin_behavior 0; every other role value maps to
     * changeViewerCmd.
     */
    public static List<CmdSpec> createChangeRoleCmds(List<String> uids, int role, JsonConverter jsonConverter) {
        List<CmdSpec> cmds = new ArrayList<>();
        for (String uid : uids) {
            cmds.add(CmdSpec.create(uid,
                    role == 2 ?
                            jsonConverter.legacyCmdToJson(LegacyCmdSpec.joiniRoomCmd(0))
                            : jsonConverter.legacyCmdToJson(LegacyCmdSpec.changeViewerCmd())));
        }

        return cmds;
    }

    /**
     * Returns a one-element list so callers can treat it like the multi-uid builders. self_ax_mode
     * stays at the builder default -1; only the room and received-self modes are set.
     */
    public static List<CmdSpec> createChangeAxModeCmds(String uid, int roomAxMode, int recvSelfVeAxMode, JsonConverter jsonConverter) {
        List<CmdSpec> cmds = new ArrayList<>();
        cmds.add(CmdSpec.create(uid,
                jsonConverter.legacyCmdToJson(builder()
                        .push_mode(2)
                        .play_mode(2)
                        .room_ax_mode(roomAxMode)
                        .recv_self_ve_ax_mode(recvSelfVeAxMode)
                        .build())));

        return cmds;
    }

    /**
     * uids must hold at least one entry. uids[0] is read unconditionally, so an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static List<CmdSpec> createJoinCmds(String[] uids, int role, boolean forbidCancel, JsonConverter jsonConverter) {
        String str2;
        List<CmdSpec> cmds = new ArrayList<>();

        // Only the first uid can get leave_origin_behavior 1, and only when role is 2 and
        // forbidCancel is true. For example, uids {u1, u2} with role 2 and forbidCancel yield
        // join(1) for u1 and join(0) for u2.
        if (role == 2) {
            int i = 0;
            if (forbidCancel) {
                i = 1;
            }
            cmds.add(CmdSpec.create(uids[0], jsonConverter.legacyCmdToJson(LegacyCmdSpec.joiniRoomCmd(i))));
        } else {
            cmds.add(CmdSpec.create(uids[0], jsonConverter.legacyCmdToJson(LegacyCmdSpec.changeViewerCmd())));
        }

        // Starts at 1 because uids[0] already has its command above.
        for (int i = 1; i < uids.length; ++i) {
            if (role == 2) {
                str2 = jsonConverter.legacyCmdToJson(LegacyCmdSpec.joiniRoomCmd(0));
            } else {
                str2 = jsonConverter.legacyCmdToJson(LegacyCmdSpec.changeViewerCmd());
            }

            cmds.add(CmdSpec.create(uids[i], str2));
        }

        return cmds;

    }

    /**
     * Builds a self-join command for a room of 16 instead of the default 9.
     */
    public static LegacyCmdSpec createJoinCmd(String pushUrl, String cdnPlayUrl,
                                              boolean isForceStart, boolean isUrl) {

        Builder builder = LegacyCmdSpec.builder()
                .room_size(16)
                .push_mode(2)
                .play_mode(2)
                .play_stream_mode(2);

        // When false, leave_origin_behavior keeps the default 0.
        if (isForceStart) {
            builder.leave_origin_behavior(1);
        }

        // The push URL is sent only when isUrl is true and the string is non-empty, and then it is
        // percent-encoded. For example, ':' becomes %3A, '/' becomes %2F and a space becomes '+'.
        if (!TextUtils.isEmpty(pushUrl) && isUrl) {
            try {
                pushUrl = URLEncoder.encode(pushUrl, "utf-8");
                builder.push_url_turnp(pushUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // For a null or empty cdnPlayUrl the property stays null rather than empty.
        if (!TextUtils.isEmpty(cdnPlayUrl)) {
            builder.cdn_play_url(cdnPlayUrl);
        }

        return builder.build();
    }

    @ObjectiveCName("createJoinAsViewerCmdWithPlayStreamMode:")
    public static LegacyCmdSpec createJoinAsViewerCmd(int streamMode) {
        // play_mode is 4 for stream modes 4 and 5 and 2 for every other stream mode, e.g.
        // streamMode 1 gives play_mode 2.
        int playMode = 2;
        if (streamMode == 5 ||
                streamMode == 4) {
            playMode = 4;
        }
        return LegacyCmdSpec.builder()
                .leave_origin_behavior(1)
                .push_mode(1)
                .play_stream_mode(streamMode)
                .play_mode(playMode)
                .build();
    }

    /**
     * Leave command with push_mode and play_mode 1 and reason 0, the same values leaveiRoomCmd(0)
     * gets from the builder defaults.
     */
    public static LegacyCmdSpec createLeaveCmd() {
        return LegacyCmdSpec.builder()
                .push_mode(1)
                .play_mode(1)
                .build();
    }


    /** The number of people in the room. The room defaults to 9 people. */
    public abstract int room_size();

    @Nullable
    public abstract String room_default_push_profile();

    @Nullable
    public abstract List<UserPushProfile> room_push_profiles();

    @Nullable
    public abstract String self_push_profile();

    /** Stop relay behavior of the user who joins the room. */
    public abstract int leave_origin_behavior();

    @Nullable
    public abstract PushTargetConfigSpec push_config();

    /** The push stream mode when entering the room. */
    public abstract int push_mode();

    /** The play mode stream when entering the room. */
    public abstract int play_mode();
    /** The mode of receiving streams of other users of LegacyCmdSpec. */
    public abstract int play_stream_mode();


    /** The stream push address of LegacyCmdSpec. */
    @Nullable
    public abstract String push_url_turnp();

    /** The address of CDN play. */
    @Nullable
    public abstract String cdn_play_url();

    /** Specify the streams to be forwarded by the user, see CmdTargetSpec for details. */
    @Nullable
    public abstract ArrayList<CmdTargetSpec> push_targets();

    /** The stream of specified users the user wants to receive. See CmdTargetSpec for details. */
    @Nullable
    public abstract ArrayList<CmdTargetSpec> play_targets();


    public abstract int targets_filter_mode();

    @Nullable
    public abstract String play_br_name();

    @Nullable
    public abstract String play_ve_name();

    public abstract int scene_play_type();

    @Nullable
    public abstract List<UserAxMode> ax_modes();

    /** The audio and video modes of LegacyCmdSpec's user. */
    public abstract int self_ax_mode();

    /** The audio and video modes the user of LegacyCmdSpec receives from itself. */
    public abstract int recv_self_ve_ax_mode();

    /** The audio and video mode of the room where the LegacyCmdSpec user is. */
    public abstract int room_ax_mode();

    public abstract boolean force_start();

    @Nullable
    public abstract String trans_seg_domain();

    /** Whether to enable loopback mode. */
    public abstract boolean loopback();

    /** Reason of leaving the room. */
    public abstract int reason();



    /**
     * Setters return the builder for chaining; nullable properties may be left unset and are then
     * null.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        /** The number of people in the room. The room defaults to 9 people. */
        @ObjectiveCName("room_size:")
        public abstract Builder room_size(int val);


        /** Specify the streams to be forwarded by the user, see CmdTargetSpec for details. */
        @ObjectiveCName("push_targets:")
        public abstract Builder push_targets(ArrayList<CmdTargetSpec> val);

        /** The stream of specified users the user wants to receive. See CmdTargetSpec for details. */
        @ObjectiveCName("play_targets:")
        public abstract Builder play_targets(ArrayList<CmdTargetSpec> val);

        @ObjectiveCName("room_push_profiles:")
        public abstract Builder room_push_profiles(List<UserPushProfile> val);

        @ObjectiveCName("room_default_push_profile:")
        public abstract Builder room_default_push_profile(String val);

        @ObjectiveCName("self_push_profile:")
        public abstract Builder self_push_profile(String val);

        /** Stop relay behavior of the user who joins the room. */
        @ObjectiveCName("leave_origin_behavior:")
        public abstract Builder leave_origin_behavior(int val);

        @ObjectiveCName("force_start:")
        public abstract Builder force_start(boolean val);

        /** The push stream mode when entering the room. */
        @ObjectiveCName("push_mode:")
        public abstract Builder push_mode(int val);

        /** The play mode stream when entering the room. */
        @ObjectiveCName("play_mode:")
        public abstract Builder play_mode(int val);

        /** The mode of receiving streams of other users of LegacyCmdSpec. */
        @ObjectiveCName("play_stream_mode:")
        public abstract Builder play_stream_mode(int val);


        /** The stream push address of LegacyCmdSpec. */
        @ObjectiveCName("push_url_turnp:")
        public abstract Builder push_url_turnp(String val);

        /** The address of CDN play. */
        @ObjectiveCName("cdn_play_url:")
        public abstract Builder cdn_play_url(String val);

        @ObjectiveCName("push_config:")
        public abstract Builder push_config(PushTargetConfigSpec val);


        @ObjectiveCName("targets_filter_mode:")
        public abstract Builder targets_filter_mode(int val);

        @ObjectiveCName("play_br_name:")
        public abstract Builder play_br_name(String val);

        @ObjectiveCName("play_ve_name:")
        public abstract Builder play_ve_name(String val);

        @ObjectiveCName("scene_play_type:")
        public abstract Builder scene_play_type(int val);

        @ObjectiveCName("ax_modes:")
        public abstract Builder ax_modes(List<UserAxMode> val);

        /** The audio and video modes of LegacyCmdSpec's user. */
        @ObjectiveCName("self_ax_mode:")
        public abstract Builder self_ax_mode(int val);

        @ObjectiveCName("recv_self_ve_ax_mode:")
        public abstract Builder recv_self_ve_ax_mode(int val);

        /** The audio and video mode of the room where the LegacyCmdSpec user is. */
        @ObjectiveCName("room_ax_mode:")
        public abstract Builder room_ax_mode(int val);


        @ObjectiveCName("trans_seg_domain:")
        public abstract Builder trans_seg_domain(String val);

        /** Whether to enable loopback mode. */
        @ObjectiveCName("loopback:")
        public abstract Builder loopback(boolean val);

        /** Reason of leaving the room. */
        @ObjectiveCName("reason:")
        public abstract Builder reason(int val);


        /**
         * Throws IllegalStateException if a non-nullable property was never set. builder() sets
         * every primitive property and all object properties are nullable, so a builder obtained
         * from builder() always builds.
         */
        public abstract LegacyCmdSpec build();
    }


}
