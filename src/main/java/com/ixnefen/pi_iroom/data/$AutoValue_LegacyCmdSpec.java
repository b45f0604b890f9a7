/*
 * Holds one set of command settings for LegacyCmdSpec: thirteen primitive properties and twelve
 * nullable reference properties, all stored in final fields by the constructor and read back
 * through accessors. The nested Builder collects values one setter at a time. Its build checks
 * that every primitive property was given and then passes all twenty-five values on to
 * AutoValue_LegacyCmdSpec. equals and hashCode both use every property, so two specs with the same
 * values compare equal and hash alike as long as the lists they hold are not changed. toString
 * prints all properties in one fixed order.
 */
package com.ixnefen.pi_iroom.data;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Abstract class that gives LegacyCmdSpec's abstract accessors their stored values. Instances come
 * from the Builder below, which calls AutoValue_LegacyCmdSpec rather than this class directly.
 */
abstract class $AutoValue_LegacyCmdSpec extends LegacyCmdSpec {

    /**
     * The primitive properties can never be absent on a built object, because the constructor
     * takes them as primitives. The Builder refuses to build until each of them has been set.
     */
    private final int room_size;
    private final int reason;
    private final int push_mode;
    private final boolean force_start;
    private final int play_mode;
    private final int play_stream_mode;
    private final int leave_origin_behavior;
    private final int targets_filter_mode;
    private final int scene_play_type;
    private final int room_ax_mode;
    private final int self_ax_mode;
    private final int recv_self_ve_ax_mode;
    private final boolean loopback;
    /**
     * Each reference property may be null. The constructor stores it without a check, and
     * toString, equals and hashCode each handle null on their own.
     */
    @Nullable
    private final ArrayList<CmdTargetSpec> push_targets;
    @Nullable
    private final PushTargetConfigSpec push_config;
    @Nullable
    private final ArrayList<CmdTargetSpec> play_targets;
    @Nullable
    private final String trans_seg_domain;
    @Nullable
    private final String push_url_turnp;
    @Nullable
    private final String cdn_play_url;
    @Nullable
    private final List<UserAxMode> ax_modes;
    @Nullable
    private final String self_push_profile;
    @Nullable
    private final List<UserPushProfile> room_push_profiles;
    @Nullable
    private final String room_default_push_profile;
    @Nullable
    private final String play_ve_name;
    @Nullable
    private final String play_br_name;

    /**
     * The parameter order differs from the field declaration order and matches the order that
     * build passes arguments in. Many neighbouring parameters share the type int, so swapping two
     * of them still compiles but silently exchanges their values. Keep this list, build and any
     * other positional caller in step.
     */
    $AutoValue_LegacyCmdSpec(
            int room_size,
            int reason,
            int push_mode,
            @Nullable ArrayList<CmdTargetSpec> push_targets,
            @Nullable PushTargetConfigSpec push_config,
            int play_mode,
            @Nullable ArrayList<CmdTargetSpec> play_targets,
            boolean force_start,
            int play_stream_mode,
            @Nullable String trans_seg_domain,
            @Nullable String push_url_turnp,
            @Nullable String cdn_play_url,
            int leave_origin_behavior,
            int targets_filter_mode,
            int scene_play_type,
            int room_ax_mode,
            int self_ax_mode,
            int recv_self_ve_ax_mode,
            @Nullable List<UserAxMode> ax_modes,
            @Nullable String self_push_profile,
            @Nullable List<UserPushProfile> room_push_profiles,
            @Nullable String room_default_push_profile,
            @Nullable String play_ve_name,
            @Nullable String play_br_name,
            boolean loopback) {
        this.room_size = room_size;
        this.reason = reason;
        this.push_mode = push_mode;
        // The list reference is kept exactly as passed, with no copy made here. Changes the caller
        // later makes to that list will show up through the accessor, toString, equals and
        // hashCode.
        this.push_targets = push_targets;
        this.push_config = push_config;
        this.play_mode = play_mode;
        this.play_targets = play_targets;
        this.force_start = force_start;
        this.play_stream_mode = play_stream_mode;
        this.trans_seg_domain = trans_seg_domain;
        this.push_url_turnp = push_url_turnp;
        this.cdn_play_url = cdn_play_url;
        this.leave_origin_behavior = leave_origin_behavior;
        this.targets_filter_mode = targets_filter_mode;
        this.scene_play_type = scene_play_type;
        this.room_ax_mode = room_ax_mode;
        this.self_ax_mode = self_ax_mode;
        this.recv_self_ve_ax_mode = recv_self_ve_ax_mode;
        this.ax_modes = ax_modes;
        this.self_push_profile = self_push_profile;
        this.room_push_profiles = room_push_profiles;
        this.room_default_push_profile = room_default_push_profile;
        this.play_ve_name = play_ve_name;
        this.play_br_name = play_br_name;
        this.loopback = loopback;
    }

    @Override
    public int room_size() {
        return room_size;
    }

    @Override
    public int reason() {
        return reason;
    }

    @Override
    public int push_mode() {
        return push_mode;
    }

    @Nullable
    @Override
    public ArrayList<CmdTargetSpec> push_targets() {
        return push_targets;
    }

    @Nullable
    @Override
    public PushTargetConfigSpec push_config() {
        return push_config;
    }

    @Override
    public int play_mode() {
        return play_mode;
    }

    @Nullable
    @Override
    public ArrayList<CmdTargetSpec> play_targets() {
        return play_targets;
    }

    @Override
    public boolean force_start() {
        return force_start;
    }

    @Override
    public int play_stream_mode() {
        return play_stream_mode;
    }

    @Nullable
    @Override
    public String trans_seg_domain() {
        return trans_seg_domain;
    }

    @Nullable
    @Override
    public String push_url_turnp() {
        return push_url_turnp;
    }

    @Nullable
    @Override
    public String cdn_play_url() {
        return cdn_play_url;
    }

    @Override
    public int leave_origin_behavior() {
        return leave_origin_behavior;
    }

    @Override
    public int targets_filter_mode() {
        return targets_filter_mode;
    }

    @Override
    public int scene_play_type() {
        return scene_play_type;
    }

    @Override
    public int room_ax_mode() {
        return room_ax_mode;
    }

    @Override
    public int self_ax_mode() {
        return self_ax_mode;
    }

    @Override
    public int recv_self_ve_ax_mode() {
        return recv_self_ve_ax_mode;
    }

    @Nullable
    @Override
    public List<UserAxMode> ax_modes() {
        return ax_modes;
    }

    @Nullable
    @Override
    public String self_push_profile() {
        return self_push_profile;
    }

    @Nullable
    @Override
    public List<UserPushProfile> room_push_profiles() {
        return room_push_profiles;
    }

    @Nullable
    @Override
    public String room_default_push_profile() {
        return room_default_push_profile;
    }

    @Nullable
    @Override
    public String play_ve_name() {
        return play_ve_name;
    }

    @Nullable
    @Override
    public String play_br_name() {
        return play_br_name;
    }

    @Override
    public boolean loopback() {
        return loopback;
    }

    /**
     * Prints every property in constructor order. A null reference prints as "null", and lists and
     * nested specs print through their own toString.
     */
    @Override
    public String toString() {
        return "LegacyCmdSpec{"
                + "room_size=" + room_size + ", "
                + "reason=" + reason + ", "
                + "push_mode=" + push_mode + ", "
                + "push_targets=" + push_targets + ", "
                + "push_config=" + push_config + ", "
                + "play_mode=" + play_mode + ", "
                + "play_targets=" + play_targets + ", "
                + "force_start=" + force_start + ", "
                + "play_stream_mode=" + play_stream_mode + ", "
                + "trans_seg_domain=" + trans_seg_domain + ", "
                + "push_url_turnp=" + push_url_turnp + ", "
                + "cdn_play_url=" + cdn_play_url + ", "
                + "leave_origin_behavior=" + leave_origin_behavior + ", "
                + "targets_filter_mode=" + targets_filter_mode + ", "
                + "scene_play_type=" + scene_play_type + ", "
                + "room_ax_mode=" + room_ax_mode + ", "
                + "self_ax_mode=" + self_ax_mode + ", "
                + "recv_self_ve_ax_mode=" + recv_self_ve_ax_mode + ", "
                + "ax_modes=" + ax_modes + ", "
                + "self_push_profile=" + self_push_profile + ", "
                + "room_push_profiles=" + room_push_profiles + ", "
                + "room_default_push_profile=" + room_default_push_profile + ", "
                + "play_ve_name=" + play_ve_name + ", "
                + "play_br_name=" + play_br_name + ", "
                + "loopback=" + loopback
                + "}";
    }

    /**
     * Accepts any LegacyCmdSpec, not only this class, because it reads the other side through its
     * accessors. Two specs built from equal values are equal even when they are separate objects.
     */
    @Override
    public boolean equals(Object o) {
        // A spec compared with itself returns true at once, without walking all twenty-five
        // properties.
        if (o == this) {
            return true;
        }
        // A null argument fails instanceof and falls through to false, as does any object that is
        // not a LegacyCmdSpec.
        if (o instanceof LegacyCmdSpec) {
            LegacyCmdSpec that = (LegacyCmdSpec) o;
            // Primitives are compared with ==. References are compared null-safely: two nulls
            // match, and a null never matches a non-null. The && chain stops at the first property
            // that differs.
            return (this.room_size == that.room_size())
                    && (this.reason == that.reason())
                    && (this.push_mode == that.push_mode())
                    && (this.push_targets == null ? that.push_targets() == null : this.push_targets.equals(that.push_targets()))
                    && (this.push_config == null ? that.push_config() == null : this.push_config.equals(that.push_config()))
                    && (this.play_mode == that.play_mode())
                    && (this.play_targets == null ? that.play_targets() == null : this.play_targets.equals(that.play_targets()))
                    && (this.force_start == that.force_start())
                    && (this.play_stream_mode == that.play_stream_mode())
                    && (this.trans_seg_domain == null ? that.trans_seg_domain() == null : this.trans_seg_domain.equals(that.trans_seg_domain()))
                    && (this.push_url_turnp == null ? that.push_url_turnp() == null : this.push_url_turnp.equals(that.push_url_turnp()))
                    && (this.cdn_play_url == null ? that.cdn_play_url() == null : this.cdn_play_url.equals(that.cdn_play_url()))
                    && (this.leave_origin_behavior == that.leave_origin_behavior())
                    && (this.targets_filter_mode == that.targets_filter_mode())
                    && (this.scene_play_type == that.scene_play_type())
                    && (this.room_ax_mode == that.room_ax_mode())
                    && (this.self_ax_mode == that.self_ax_mode())
                    && (this.recv_self_ve_ax_mode == that.recv_self_ve_ax_mode())
                    && (this.ax_modes == null ? that.ax_modes() == null : this.ax_modes.equals(that.ax_modes()))
                    && (this.self_push_profile == null ? that.self_push_profile() == null : this.self_push_profile.equals(that.self_push_profile()))
                    && (this.room_push_profiles == null ? that.room_push_profiles() == null : this.room_push_profiles.equals(that.room_push_profiles()))
                    && (this.room_default_push_profile == null ? that.room_default_push_profile() == null : this.room_default_push_profile.equals(that.room_default_push_profile()))
                    && (this.play_ve_name == null ? that.play_ve_name() == null : this.play_ve_name.equals(that.play_ve_name()))
                    && (this.play_br_name == null ? that.play_br_name() == null : this.play_br_name.equals(that.play_br_name()))
                    && (this.loopback == that.loopback());
        }
        return false;
    }

    /**
     * Folds every property into one int, in the same order as equals, so equal specs always get
     * equal hashes. For example, starting from 1, the first multiply gives 1000003, and XOR with a
     * room_size of 4 gives 1000007. Later multiplies overflow int and wrap around silently, which
     * is intended and harmless for hashing.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= room_size;
        h$ *= 1000003;
        h$ ^= reason;
        h$ *= 1000003;
        h$ ^= push_mode;
        h$ *= 1000003;
        // A null reference contributes 0, matching the way equals treats two nulls as equal.
        h$ ^= (push_targets == null) ? 0 : this.push_targets.hashCode();
        h$ *= 1000003;
        h$ ^= (push_config == null) ? 0 : this.push_config.hashCode();
        h$ *= 1000003;
        h$ ^= play_mode;
        h$ *= 1000003;
        h$ ^= (play_targets == null) ? 0 : this.play_targets.hashCode();
        h$ *= 1000003;
        // A boolean contributes 1231 for true and 1237 for false, the same values Boolean.hashCode
        // returns.
        h$ ^= force_start ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= play_stream_mode;
        h$ *= 1000003;
        h$ ^= (trans_seg_domain == null) ? 0 : this.trans_seg_domain.hashCode();
        h$ *= 1000003;
        h$ ^= (push_url_turnp == null) ? 0 : this.push_url_turnp.hashCode();
        h$ *= 1000003;
        h$ ^= (cdn_play_url == null) ? 0 : this.cdn_play_url.hashCode();
        h$ *= 1000003;
        h$ ^= leave_origin_behavior;
        h$ *= 1000003;
        h$ ^= targets_filter_mode;
        h$ *= 1000003;
        h$ ^= scene_play_type;
        h$ *= 1000003;
        h$ ^= room_ax_mode;
        h$ *= 1000003;
        h$ ^= self_ax_mode;
        h$ *= 1000003;
        h$ ^= recv_self_ve_ax_mode;
        h$ *= 1000003;
        h$ ^= (ax_modes == null) ? 0 : this.ax_modes.hashCode();
        h$ *= 1000003;
        h$ ^= (self_push_profile == null) ? 0 : this.self_push_profile.hashCode();
        h$ *= 1000003;
        h$ ^= (room_push_profiles == null) ? 0 : this.room_push_profiles.hashCode();
        h$ *= 1000003;
        h$ ^= (room_default_push_profile == null) ? 0 : this.room_default_push_profile.hashCode();
        h$ *= 1000003;
        h$ ^= (play_ve_name == null) ? 0 : this.play_ve_name.hashCode();
        h$ *= 1000003;
        h$ ^= (play_br_name == null) ? 0 : this.play_br_name.hashCode();
        h$ *= 1000003;
        h$ ^= loopback ? 1231 : 1237;
        return h$;
    }

    /**
     * Mutable builder whose primitive properties are kept in boxed types, so null means "not yet
     * set" rather than a default of 0 or false. Each setter returns this so calls can be chained.
     * Calling a setter again overwrites the earlier value.
     */
    static final class Builder extends LegacyCmdSpec.Builder {
        private Integer room_size;
        private Integer reason;
        private Integer push_mode;
        private ArrayList<CmdTargetSpec> push_targets;
        private PushTargetConfigSpec push_config;
        private Integer play_mode;
        private ArrayList<CmdTargetSpec> play_targets;
        private Boolean force_start;
        private Integer play_stream_mode;
        private String trans_seg_domain;
        private String push_url_turnp;
        private String cdn_play_url;
        private Integer leave_origin_behavior;
        private Integer targets_filter_mode;
        private Integer scene_play_type;
        private Integer room_ax_mode;
        private Integer self_ax_mode;
        private Integer recv_self_ve_ax_mode;
        private List<UserAxMode> ax_modes;
        private String self_push_profile;
        private List<UserPushProfile> room_push_profiles;
        private String room_default_push_profile;
        private String play_ve_name;
        private String play_br_name;
        private Boolean loopback;

        /**
         * Every field starts as null, so every primitive property counts as missing until its
         * setter has been called.
         */
        Builder() {
        }

        /**
         * The int is autoboxed into the Integer field. That makes the property non-null and
         * satisfies build's check for it.
         */
        @Override
        public LegacyCmdSpec.Builder room_size(int room_size) {
            this.room_size = room_size;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder reason(int reason) {
            this.reason = reason;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder push_mode(int push_mode) {
            this.push_mode = push_mode;
            return this;
        }

        /**
         * Passing null here is accepted and simply leaves the property null in the built spec;
         * build does not check reference properties.
         */
        @Override
        public LegacyCmdSpec.Builder push_targets(@Nullable ArrayList<CmdTargetSpec> push_targets) {
            this.push_targets = push_targets;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder push_config(@Nullable PushTargetConfigSpec push_config) {
            this.push_config = push_config;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder play_mode(int play_mode) {
            this.play_mode = play_mode;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder play_targets(@Nullable ArrayList<CmdTargetSpec> play_targets) {
            this.play_targets = play_targets;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder force_start(boolean force_start) {
            this.force_start = force_start;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder play_stream_mode(int play_stream_mode) {
            this.play_stream_mode = play_stream_mode;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder trans_seg_domain(@Nullable String trans_seg_domain) {
            this.trans_seg_domain = trans_seg_domain;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder push_url_turnp(@Nullable String push_url_turnp) {
            this.push_url_turnp = push_url_turnp;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder cdn_play_url(@Nullable String cdn_play_url) {
            this.cdn_play_url = cdn_play_url;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder leave_origin_behavior(int leave_origin_behavior) {
            this.leave_origin_behavior = leave_origin_behavior;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder targets_filter_mode(int targets_filter_mode) {
            this.targets_filter_mode = targets_filter_mode;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder scene_play_type(int scene_play_type) {
            this.scene_play_type = scene_play_type;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder room_ax_mode(int room_ax_mode) {
            this.room_ax_mode = room_ax_mode;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder self_ax_mode(int self_ax_mode) {
            this.self_ax_mode = self_ax_mode;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder recv_self_ve_ax_mode(int recv_self_ve_ax_mode) {
            this.recv_self_ve_ax_mode = recv_self_ve_ax_mode;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder ax_modes(@Nullable List<UserAxMode> ax_modes) {
            this.ax_modes = ax_modes;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder self_push_profile(@Nullable String self_push_profile) {
            this.self_push_profile = self_push_profile;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder room_push_profiles(@Nullable List<UserPushProfile> room_push_profiles) {
            this.room_push_profiles = room_push_profiles;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder room_default_push_profile(@Nullable String room_default_push_profile) {
            this.room_default_push_profile = room_default_push_profile;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder play_ve_name(@Nullable String play_ve_name) {
            this.play_ve_name = play_ve_name;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder play_br_name(@Nullable String play_br_name) {
            this.play_br_name = play_br_name;
            return this;
        }

        @Override
        public LegacyCmdSpec.Builder loopback(boolean loopback) {
            this.loopback = loopback;
            return this;
        }

        /**
         * Checks the thirteen primitive properties in a fixed order, then constructs the spec.
         * Reference properties are never checked and may stay null.
         */
        @Override
        public LegacyCmdSpec build() {
            // Collects the name of each unset property, each with a leading space. For example, if
            // only reason and loopback were never set, the exception message reads "Missing
            // required properties: reason loopback".
            String missing = "";
            if (this.room_size == null) {
                missing += " room_size";
            }
            if (this.reason == null) {
                missing += " reason";
            }
            if (this.push_mode == null) {
                missing += " push_mode";
            }
            if (this.play_mode == null) {
                missing += " play_mode";
            }
            if (this.force_start == null) {
                missing += " force_start";
            }
            if (this.play_stream_mode == null) {
                missing += " play_stream_mode";
            }
            if (this.leave_origin_behavior == null) {
                missing += " leave_origin_behavior";
            }
            if (this.targets_filter_mode == null) {
                missing += " targets_filter_mode";
            }
            if (this.scene_play_type == null) {
                missing += " scene_play_type";
            }
            if (this.room_ax_mode == null) {
                missing += " room_ax_mode";
            }
            if (this.self_ax_mode == null) {
                missing += " self_ax_mode";
            }
            if (this.recv_self_ve_ax_mode == null) {
                missing += " recv_self_ve_ax_mode";
            }
            if (this.loopback == null) {
                missing += " loopback";
            }
            // Throws before any object is created, so a partly filled spec is never returned.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing the Integer and Boolean fields cannot fail here, because the checks above
            // guarantee they are non-null. The builder keeps its own references afterwards.
            // Building twice shares the same list instances between both specs, and changing a
            // list after build changes the built spec too.
            return new AutoValue_LegacyCmdSpec(
                    this.room_size,
                    this.reason,
                    this.push_mode,
                    this.push_targets,
                    this.push_config,
                    this.play_mode,
                    this.play_targets,
                    this.force_start,
                    this.play_stream_mode,
                    this.trans_seg_domain,
                    this.push_url_turnp,
                    this.cdn_play_url,
                    this.leave_origin_behavior,
                    this.targets_filter_mode,
                    this.scene_play_type,
                    this.room_ax_mode,
                    this.self_ax_mode,
                    this.recv_self_ve_ax_mode,
                    this.ax_modes,
                    this.self_push_profile,
                    this.room_push_profiles,
                    this.room_default_push_profile,
                    this.play_ve_name,
                    this.play_br_name,
                    this.loopback);
        }

    }

}
