/*
 * Immutable reply to a refresh or change request, read from JSON through the generated Gson
 * adapter. It holds joined rooms, push and play targets, stream event commands, actions and
 * several nested config objects. The ...Safely getters swap a null list for an empty one so
 * callers can loop without checks. builder() seeds the four int properties with 0, and
 * createPreloadResult uses it to assemble a one-room result with a single play target.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class ChangeRefreshResultSpec {

    public static final int ENABLE_VE_OPT = 1;

    @Nullable
    public abstract String app_private_data();
    public abstract int rs_result();

    @Nullable
    public abstract List<String> joined_srooms();

    @Nullable
    public abstract List<PushTargetSpec> push_targets();
    @Nullable
    public abstract List<PlayTargetSpec> play_targets();
    @Nullable
    public abstract List<StreamEventCmd> stream_event_cmd();
    @Nullable
    public abstract List<UsAct> us_acts();
    @Nullable
    public abstract String ec_param();
    @Nullable
    public abstract String mc_global_params();

    @Nullable
    public abstract RxConfigSpec rx_config();
    @Nullable
    public abstract PIiRoomConfig room_config();

    public abstract int enable_ve_opt();
    public abstract int scene_play_type();
    public abstract int status_policy();

    @Nullable
    public abstract CaptureParam capture_param();

    @Nullable
    public abstract SigCmd sigcmd();

    @Nullable
    public abstract Sig sig();

    public static TypeAdapter<ChangeRefreshResultSpec> typeAdapter(Gson gson) {
        return new AutoValue_ChangeRefreshResultSpec.GsonTypeAdapter(gson);
    }

    /**
     * Presets rs_result, enable_ve_opt, scene_play_type and status_policy to 0, because
     * AutoValue's build() throws IllegalStateException for any unset primitive; every other
     * property is Nullable and stays null unless set.
     */
    public static Builder builder() {
        return new $AutoValue_ChangeRefreshResultSpec.Builder()
                .rs_result(0)
                .enable_ve_opt(0)
                .scene_play_type(0)
                .status_policy(0);
    }

    /**
     * Lists roomId as the only joined room and adds one play target from creatorUid with an empty
     * to_uid. rx_config gets fixed literal values, and all other nullable fields stay null.
     */
    @ObjectiveCName("createPreloadResultWithCreatorUid:withRoomId:withPlayStreamMode:withUrl:")
    public static ChangeRefreshResultSpec createPreloadResult(String creatorUid,
                                                             String roomId,
                                                             int playStreamMode,
                                                             String url) {
        // Arrays.asList gives a fixed-size list of five slots, so set works but add or remove
        // would throw; pzb_data gets its own separate list of five blanks.
        List<String> urls = Arrays.asList("", "", "", "", "");
        // playStreamMode is one-based: mode 3 writes url into index 2, giving ["", "", url, "",
        // ""]. A mode below 1 or above 5 makes set throw an index-out-of-bounds exception before
        // anything is built.
        urls.set(playStreamMode - 1, url);

        return ChangeRefreshResultSpec.builder()
                .joined_srooms(Collections.singletonList(roomId))
                .play_targets(Collections.singletonList(PlayTargetSpec.builder()
                        .srid(roomId)
                        .to_uid("")
                        .from_uid(creatorUid)
                        .play_stream_mode(playStreamMode)
                        .url(urls)
                        .pzb_data(Arrays.asList("", "", "", "", ""))
                        .build()))
                .rx_config(RxConfigSpec.create(-1, -1, -1, -1, -1, -1, -1, -1,
                        5000, 3, -1L))
                .build();
    }

    /**
     * Nested value with a nullable url and three int settings, made either by create with all four
     * values or by the builder.
     */
    @AutoValue
    public static abstract class Sig {
        @Nullable
        public abstract String url();
        public abstract int reconnection_attempts();
        public abstract int reconnection_delay();
        public abstract int timeout();
        public static TypeAdapter<Sig> typeAdapter(Gson gson) {
            return new AutoValue_ChangeRefreshResultSpec_Sig.GsonTypeAdapter(gson);
        }

        /**
         * Sets all four properties at once; url may be null, and the ints are stored without range
         * checks.
         */
        public static Sig create(String url, int reconnectionAttempts, int reconnectionDelay, int timeout) {
            return new AutoValue_ChangeRefreshResultSpec_Sig(
                    url, reconnectionAttempts, reconnectionDelay, timeout);
        }

        public static Builder builder() {
            return new $AutoValue_ChangeRefreshResultSpec_Sig.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {
            @ObjectiveCName("url:")
            public abstract Builder url(String url);

            @ObjectiveCName("reconnection_attempts:")
            public abstract Builder reconnection_attempts(int reconnectionAttempts);

            @ObjectiveCName("reconnection_delay:")
            public abstract Builder reconnection_delay(int reconnectionDelay);

            @ObjectiveCName("timeout:")
            public abstract Builder timeout(int timeout);

            /**
             * Throws IllegalStateException if reconnection_attempts, reconnection_delay or timeout
             * was never set, since this builder gives them no defaults.
             */
            public abstract Sig build();
        }
    }


    /**
     * The setters mirror the properties one to one; a builder from builder() already holds the
     * four ints at 0, so callers set only what they need.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        @ObjectiveCName("app_private_data:")
        public abstract Builder app_private_data(String appPrivateData);

        @ObjectiveCName("rs_result:")
        public abstract Builder rs_result(int result);

        @ObjectiveCName("joined_srooms:")
        public abstract Builder joined_srooms(List<String> joinedRooms);

        @ObjectiveCName("push_targets:")
        public abstract Builder push_targets(List<PushTargetSpec> pushTargetSpecs);

        @ObjectiveCName("play_targets:")
        public abstract Builder play_targets(List<PlayTargetSpec> playTargetSpecs);

        @ObjectiveCName("stream_event_cmd:")
        public abstract Builder stream_event_cmd(List<StreamEventCmd> streamEventCmds);

        @ObjectiveCName("us_acts:")
        public abstract Builder us_acts(List<UsAct> actions);

        @ObjectiveCName("ec_param:")
        public abstract Builder ec_param(String ecParam);

        @ObjectiveCName("mc_global_params:")
        public abstract Builder mc_global_params(String mcGlobalParams);

        @ObjectiveCName("rx_config:")
        public abstract Builder rx_config(RxConfigSpec rxConfigSpec);

        @ObjectiveCName("room_config:")
        public abstract Builder room_config(PIiRoomConfig roomConfig);

        @ObjectiveCName("enable_ve_opt:")
        public abstract Builder enable_ve_opt(int enableVEOpt);

        @ObjectiveCName("scene_play_type:")
        public abstract Builder scene_play_type(int scenePlayType);

        @ObjectiveCName("capture_param:")
        public abstract Builder capture_param(CaptureParam captureParam);

        @ObjectiveCName("sigcmd:")
        public abstract Builder sigcmd(SigCmd sigCmd);

        @ObjectiveCName("sig:")
        public abstract Builder sig(Sig s);

        @ObjectiveCName("status_policy:")
        public abstract Builder status_policy(int result);

        public abstract ChangeRefreshResultSpec build();
    }

    /**
     * Returns joined_srooms, or an immutable empty list when it is null, so callers can iterate
     * without a null check but must not add to the result; the four getters below follow the same
     * pattern.
     */
    public List<String> getJoinedRoomsSafely() {
        return joined_srooms() == null ? Collections.emptyList() : joined_srooms();
    }

    public List<PushTargetSpec> getPushTargetsSafely() {
        return push_targets() == null ? Collections.emptyList() : push_targets();
    }

    public List<PlayTargetSpec> getPlayTargetsSafely() {
        return play_targets() == null ? Collections.emptyList() : play_targets();
    }

    public List<StreamEventCmd> getStreamEventCmdsSafely() {
        return stream_event_cmd() == null ? Collections.emptyList() : stream_event_cmd();
    }

    public List<UsAct> getActsSafely() {
        return us_acts() == null ? Collections.emptyList() : us_acts();
    }
}
