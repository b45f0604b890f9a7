/*
 * Describes one push target as an immutable value. It holds nullable string fields for
 * identifiers, URL and payload, a long rid, four ints, a force_start flag, and an optional nested
 * PushTargetConfigSpec carrying encoding settings. The nested Builder requires only rid, slot,
 * diffnum, sid, mode and force_start, and leaves every object-typed property free to be null.
 * equals and hashCode cover all fifteen properties and pass into the nested config's own equals
 * and hashCode. toBuilder starts a modified copy.
 */
package com.ixnefen.pi_iroom.data;

import javax.annotation.Nullable;

/**
 * All fifteen properties are final fields set once in the constructor; the nested config is held
 * by reference.
 */
abstract class $AutoValue_PushTargetSpec extends PushTargetSpec {

    @Nullable
    private final String key;

    private final long rid;

    @Nullable
    private final String srid;

    @Nullable
    private final String from_uid;

    @Nullable
    private final String to_uid;

    private final int slot;

    private final int diffnum;

    private final int sid;

    private final int mode;

    @Nullable
    private final String url;

    @Nullable
    private final String push_pzb_data;

    private final boolean force_start;

    @Nullable
    private final PushTargetConfigSpec push_config;

    @Nullable
    private final String ve_name;

    @Nullable
    private final String br_name;

    @Override
    @Nullable
    public String key() {
        return key;
    }

    /**
     * Although marked deprecated, rid is still one of the properties build() requires, so a
     * Builder that never calls rid(...) fails there.
     */
    @Deprecated
    @Override
    public long rid() {
        return rid;
    }

    @Override
    @Nullable
    public String srid() {
        return srid;
    }

    @Override
    @Nullable
    public String from_uid() {
        return from_uid;
    }

    @Override
    @Nullable
    public String to_uid() {
        return to_uid;
    }

    @Override
    public int slot() {
        return slot;
    }

    @Override
    public int diffnum() {
        return diffnum;
    }

    @Override
    public int sid() {
        return sid;
    }

    @Override
    public int mode() {
        return mode;
    }

    @Override
    @Nullable
    public String url() {
        return url;
    }

    @Override
    @Nullable
    public String push_pzb_data() {
        return push_pzb_data;
    }

    @Override
    public boolean force_start() {
        return force_start;
    }

    @Override
    @Nullable
    public PushTargetConfigSpec push_config() {
        return push_config;
    }

    @Override
    @Nullable
    public String ve_name() {
        return ve_name;
    }

    @Override
    @Nullable
    public String br_name() {
        return br_name;
    }

    /**
     * Performs no validation; any of the object-typed arguments may be null, and the primitives
     * take whatever values are passed.
     */
    $AutoValue_PushTargetSpec(
            @Nullable
            String key,
            long rid,
            @Nullable
            String srid,
            @Nullable
            String from_uid,
            @Nullable
            String to_uid,
            int slot,
            int diffnum,
            int sid,
            int mode,
            @Nullable
            String url,
            @Nullable
            String push_pzb_data,
            boolean force_start,
            @Nullable
            PushTargetConfigSpec push_config,
            @Nullable
            String ve_name,
            @Nullable
            String br_name) {
        this.key = key;
        this.rid = rid;
        this.srid = srid;
        this.from_uid = from_uid;
        this.to_uid = to_uid;
        this.slot = slot;
        this.diffnum = diffnum;
        this.sid = sid;
        this.mode = mode;
        this.url = url;
        this.push_pzb_data = push_pzb_data;
        this.force_start = force_start;
        this.push_config = push_config;
        this.ve_name = ve_name;
        this.br_name = br_name;
    }

    /**
     * The nested push_config is rendered through its own toString, so its full field list appears
     * inside this one, and null strings print as null.
     */
    @Override
    public String toString() {
        return "PushTargetSpec{"
                + "key=" + key + ", "
                + "rid=" + rid + ", "
                + "srid=" + srid + ", "
                + "from_uid=" + from_uid + ", "
                + "to_uid=" + to_uid + ", "
                + "slot=" + slot + ", "
                + "diffnum=" + diffnum + ", "
                + "sid=" + sid + ", "
                + "mode=" + mode + ", "
                + "url=" + url + ", "
                + "push_pzb_data=" + push_pzb_data + ", "
                + "force_start=" + force_start + ", "
                + "push_config=" + push_config + ", "
                + "ve_name=" + ve_name + ", "
                + "br_name=" + br_name
                + "}";
    }

    /**
     * Accepts any PushTargetSpec and compares through its accessors; strings match
     * case-sensitively with String.equals, and push_config is compared by value through
     * PushTargetConfigSpec.equals rather than by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PushTargetSpec) {
            PushTargetSpec that = (PushTargetSpec) o;
            return ((this.key == null) ? (that.key() == null) : this.key.equals(that.key()))
                    && (this.rid == that.rid())
                    && ((this.srid == null) ? (that.srid() == null) : this.srid.equals(that.srid()))
                    && ((this.from_uid == null) ? (that.from_uid() == null) : this.from_uid.equals(that.from_uid()))
                    && ((this.to_uid == null) ? (that.to_uid() == null) : this.to_uid.equals(that.to_uid()))
                    && (this.slot == that.slot())
                    && (this.diffnum == that.diffnum())
                    && (this.sid == that.sid())
                    && (this.mode == that.mode())
                    && ((this.url == null) ? (that.url() == null) : this.url.equals(that.url()))
                    && ((this.push_pzb_data == null) ? (that.push_pzb_data() == null) : this.push_pzb_data.equals(that.push_pzb_data()))
                    && (this.force_start == that.force_start())
                    && ((this.push_config == null) ? (that.push_config() == null) : this.push_config.equals(that.push_config()))
                    && ((this.ve_name == null) ? (that.ve_name() == null) : this.ve_name.equals(that.ve_name()))
                    && ((this.br_name == null) ? (that.br_name() == null) : this.br_name.equals(that.br_name()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Same multiply-then-XOR pattern as the config class, with 1000003 as the multiplier and 0
        // for each null object field.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (key == null) ? 0 : this.key.hashCode();
        h$ *= 1000003;
        // Folds the 64-bit rid into 32 bits by XORing its upper and lower halves; for rid
        // 4294967297 the halves are 1 and 1, so it contributes 0 just as rid 0 does.
        h$ ^= (int) ((rid >>> 32) ^ rid);
        h$ *= 1000003;
        h$ ^= (srid == null) ? 0 : this.srid.hashCode();
        h$ *= 1000003;
        h$ ^= (from_uid == null) ? 0 : this.from_uid.hashCode();
        h$ *= 1000003;
        h$ ^= (to_uid == null) ? 0 : this.to_uid.hashCode();
        h$ *= 1000003;
        h$ ^= slot;
        h$ *= 1000003;
        h$ ^= diffnum;
        h$ *= 1000003;
        h$ ^= sid;
        h$ *= 1000003;
        h$ ^= mode;
        h$ *= 1000003;
        h$ ^= (url == null) ? 0 : this.url.hashCode();
        h$ *= 1000003;
        h$ ^= (push_pzb_data == null) ? 0 : this.push_pzb_data.hashCode();
        h$ *= 1000003;
        // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode returns.
        h$ ^= force_start ? 1231 : 1237;
        h$ *= 1000003;
        // Delegates to the nested config's hashCode, so two targets whose configs are equal by
        // value still hash alike.
        h$ ^= (push_config == null) ? 0 : this.push_config.hashCode();
        h$ *= 1000003;
        h$ ^= (ve_name == null) ? 0 : this.ve_name.hashCode();
        h$ *= 1000003;
        h$ ^= (br_name == null) ? 0 : this.br_name.hashCode();
        return h$;
    }

    @Override
    public PushTargetSpec.Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * The six primitive properties are held boxed so null marks them as unset; the object-typed
     * fields have no such marker, and null there is accepted as a final value.
     */
    static final class Builder extends PushTargetSpec.Builder {
        private String key;
        private Long rid;
        private String srid;
        private String from_uid;
        private String to_uid;
        private Integer slot;
        private Integer diffnum;
        private Integer sid;
        private Integer mode;
        private String url;
        private String push_pzb_data;
        private Boolean force_start;
        private PushTargetConfigSpec push_config;
        private String ve_name;
        private String br_name;
        Builder() {
        }
        /**
         * Primitives are autoboxed to non-null values, so a Builder from toBuilder() always passes
         * build()'s required checks; the nested config is shared, not copied.
         */
        private Builder(PushTargetSpec source) {
            this.key = source.key();
            this.rid = source.rid();
            this.srid = source.srid();
            this.from_uid = source.from_uid();
            this.to_uid = source.to_uid();
            this.slot = source.slot();
            this.diffnum = source.diffnum();
            this.sid = source.sid();
            this.mode = source.mode();
            this.url = source.url();
            this.push_pzb_data = source.push_pzb_data();
            this.force_start = source.force_start();
            this.push_config = source.push_config();
            this.ve_name = source.ve_name();
            this.br_name = source.br_name();
        }
        @Override
        public PushTargetSpec.Builder key(@Nullable String key) {
            this.key = key;
            return this;
        }
        @Override
        public PushTargetSpec.Builder rid(long rid) {
            this.rid = rid;
            return this;
        }
        @Override
        public PushTargetSpec.Builder srid(@Nullable String srid) {
            this.srid = srid;
            return this;
        }
        @Override
        public PushTargetSpec.Builder from_uid(@Nullable String from_uid) {
            this.from_uid = from_uid;
            return this;
        }
        @Override
        public PushTargetSpec.Builder to_uid(@Nullable String to_uid) {
            this.to_uid = to_uid;
            return this;
        }
        @Override
        public PushTargetSpec.Builder slot(int slot) {
            this.slot = slot;
            return this;
        }
        @Override
        public PushTargetSpec.Builder diffnum(int diffnum) {
            this.diffnum = diffnum;
            return this;
        }
        @Override
        public PushTargetSpec.Builder sid(int sid) {
            this.sid = sid;
            return this;
        }
        @Override
        public PushTargetSpec.Builder mode(int mode) {
            this.mode = mode;
            return this;
        }
        @Override
        public PushTargetSpec.Builder url(@Nullable String url) {
            this.url = url;
            return this;
        }
        @Override
        public PushTargetSpec.Builder push_pzb_data(@Nullable String push_pzb_data) {
            this.push_pzb_data = push_pzb_data;
            return this;
        }
        /**
         * Boxing means that even false counts as set, since only a null Boolean is reported
         * missing.
         */
        @Override
        public PushTargetSpec.Builder force_start(boolean force_start) {
            this.force_start = force_start;
            return this;
        }
        @Override
        public PushTargetSpec.Builder push_config(@Nullable PushTargetConfigSpec push_config) {
            this.push_config = push_config;
            return this;
        }
        @Override
        public PushTargetSpec.Builder ve_name(@Nullable String ve_name) {
            this.ve_name = ve_name;
            return this;
        }
        @Override
        public PushTargetSpec.Builder br_name(@Nullable String br_name) {
            this.br_name = br_name;
            return this;
        }
        /**
         * Checks only the six primitive-backed properties; for example, new
         * Builder().key("k").build() throws Missing required properties: rid slot diffnum sid mode
         * force_start.
         */
        @Override
        public PushTargetSpec build() {
            String missing = "";
            if (this.rid == null) {
                missing += " rid";
            }
            if (this.slot == null) {
                missing += " slot";
            }
            if (this.diffnum == null) {
                missing += " diffnum";
            }
            if (this.sid == null) {
                missing += " sid";
            }
            if (this.mode == null) {
                missing += " mode";
            }
            if (this.force_start == null) {
                missing += " force_start";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing rid, the ints and force_start into the constructor cannot throw here
            // because each was checked for null above.
            return new AutoValue_PushTargetSpec(
                key,
                rid,
                srid,
                from_uid,
                to_uid,
                slot,
                diffnum,
                sid,
                mode,
                url,
                push_pzb_data,
                force_start,
                push_config,
                ve_name,
                br_name);
        }
    }
}
