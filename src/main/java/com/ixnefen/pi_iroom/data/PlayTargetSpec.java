/*
 * Describes one playback target as an immutable value that Gson reads and writes through the
 * AutoValue-generated adapter. The static isValid and isValidAfterRefined check a spec against the
 * local uid. The Safely accessors derive fallbacks for the srid, stream group, ve slot and key.
 * getKeySafely builds on getSrid, and noNeedUpdateTo compares those generated keys, along with
 * other fields, to decide whether two specs are equivalent.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

@AutoValue
public abstract class PlayTargetSpec {
    /**
     * Joins the pieces of a key built by getKeySafely. KEY_SPLIT_SEPARATOR holds the same two
     * characters escaped for String.split, because '$' is a regex anchor.
     */
    public static final String KEY_SEPARATOR = "#$";
    public static final String KEY_SPLIT_SEPARATOR = "\\#\\$";
    /**
     * Gives the index of ve_name among the pieces of a generated key split on KEY_SPLIT_SEPARATOR:
     * play, mode, srid, slot, diffnum, from_uid, ve_name and br_name sit at indices 0 to 7. This
     * holds only for keys generated by getKeySafely, and an explicit key() need not follow it.
     */
    public static final int VE_POSITION_IN_KEY = 6;

    public static TypeAdapter<PlayTargetSpec> typeAdapter(Gson gson) {
        return new AutoValue_PlayTargetSpec.GsonTypeAdapter(gson);
    }

    /**
     * Mode 0 is valid only with no to_uid and a non-empty from_uid, and it ignores thisUid. Modes
     * 1 and 2 require to_uid to equal thisUid. Any other mode is invalid. spec must be non-null.
     */
    public static boolean isValid(PlayTargetSpec spec, String thisUid) {
        switch (spec.mode()) {
            case 0:
                return TextUtils.isEmpty(spec.to_uid()) && !TextUtils.isEmpty(spec.from_uid());
            case 1:
            case 2:
                return TextUtils.equals(spec.to_uid(), thisUid);
        }
        return false;
    }

    public static boolean isValidAfterRefined(PlayTargetSpec spec, String thisUid) {
        // url and pzb_data must both be present and the same length before play_stream_mode is
        // used as an index into them.
        if (spec.url() == null || spec.pzb_data() == null || spec.url().size() != spec.pzb_data().size()) {
            return false;
        }
        // play_stream_mode is 1-based. With three urls, values 1 to 3 pass, and 2 selects
        // url().get(1), which must be non-empty. The builder default of 0 always fails here.
        return isValid(spec, thisUid) &&
                1 <= spec.play_stream_mode() && spec.play_stream_mode() <= spec.url().size()
                && spec.play_stream_mode() <= spec.pzb_data().size() &&
                !TextUtils.isEmpty(spec.url().get(spec.play_stream_mode() - 1));
    }

    @Deprecated
    public abstract long rid();

    @Nullable
    public abstract String srid();

    @Nullable
    public abstract String key();

    public abstract int mode();

    public abstract int sid();

    public abstract int slot();

    public abstract int diffnum();

    @Nullable
    public abstract String from_uid();

    @Nullable
    public abstract String to_uid();

    public abstract int push_tcs_mode();

    @Deprecated
    @Nullable
    public abstract String link_url();

    @Deprecated
    @Nullable
    public abstract String link_pzb_data();

    @Deprecated
    @Nullable
    public abstract String enc_url();

    @Deprecated
    @Nullable
    public abstract String enc_pzb_data();

    @Nullable
    public abstract String link_extra_params();

    @Nullable
    public abstract List<String> url();

    @Nullable
    public abstract List<String> pzb_data();

    public abstract int play_stream_mode();

    public abstract boolean force_start();

    public abstract int render_mode();

    @Nullable
    public abstract String render_mode_param();

    @Nullable
    public abstract String ve_name();

    @Nullable
    public abstract String br_name();

    /**
     * Returns a copy with only ve_name replaced. When key() is null this also changes the
     * generated key, since ve_name is one of its pieces.
     */
    public final PlayTargetSpec withVe_name(String ve_name) {
        return toBuilder().ve_name(ve_name).build();
    }

    /**
     * Prefers a non-empty srid, then a positive rid written in decimal (rid 42 gives "42"), and
     * otherwise returns the empty string, never null.
     */
    public String getSrid() {
        if (!TextUtils.isEmpty(srid())) {
            return srid();
        }
        if (rid() > 0) {
            return String.valueOf(rid());
        }
        return "";
    }

    @Nullable
    public abstract Long stream_group();

    public long streamGroupSafely() {
        Long sg = stream_group();
        if ((sg != null && sg != 0)) {
            return sg;
        }
        // Falls back to the hash of getSrid() when stream_group is null or 0. An empty srid with
        // no positive rid hashes to 0.
        return this.getSrid().hashCode();
    }

    @Nullable
    public abstract Integer ve_slot();

    /**
     * Falls back to slot() when ve_slot is null.
     */
    public int veSlotSafely() {
        Integer ve_slot = ve_slot();
        return ve_slot == null ? slot() : ve_slot;
    }

    /**
     * Returns key() unchanged whenever it is non-null, even if it is empty. Otherwise it builds a
     * key from the fields. For example, mode 1, srid "abc", slot 2, diffnum 0, from_uid "u1" and
     * no ve_name give play#$1#$abc#$2#$0#$u1#$default#$default. A null from_uid is written as
     * "null".
     */
    public String getKeySafely() {
        if (this.key() == null) {
            String baseKey = String.format(Locale.ENGLISH,"play%s%d%s%s%s%d%s%d%s%s",
                    KEY_SEPARATOR, mode(), KEY_SEPARATOR, getSrid(), KEY_SEPARATOR, slot(),
                    KEY_SEPARATOR, diffnum(), KEY_SEPARATOR, from_uid());
            // If either name is empty, both are replaced by default, so a generated key never
            // pairs one real name with a placeholder.
            if (TextUtils.isEmpty(ve_name()) || TextUtils.isEmpty(br_name())) {
                return String.format(Locale.ENGLISH, "%s%s%s%s%s", baseKey,
                        KEY_SEPARATOR, "default", KEY_SEPARATOR, "default");
            }
            return String.format(Locale.ENGLISH, "%s%s%s%s%s", baseKey,
                    KEY_SEPARATOR, ve_name(), KEY_SEPARATOR, br_name());
        }
        return key();
    }

    // Whether `this` and `spec` are equivalent, so no update is needed
    public boolean noNeedUpdateTo(PlayTargetSpec spec) {
        // spec must be non-null, since its accessors are called directly after this identity
        // check.
        if (this == spec) {
            return true;
        }
        if (!TextUtils.equals(srid(), spec.srid())) {
            return false;
        }
        if (mode() != spec.mode()) {
            return false;
        }
        if (push_tcs_mode() != spec.push_tcs_mode()) {
            return false;
        }
        if (play_stream_mode() != spec.play_stream_mode()) {
            return false;
        }
        if (!TextUtils.equals(from_uid(), spec.from_uid())) {
            return false;
        }
        if (!TextUtils.equals(ve_name(), spec.ve_name())) {
            return false;
        }
        if (!TextUtils.equals(to_uid(), spec.to_uid())) {
            return false;
        }
        if (!TextUtils.equals(link_extra_params(), spec.link_extra_params())) {
            return false;
        }
        // slot, diffnum and br_name take part only through the generated key, so they are ignored
        // where key() is set. pzb_data, sid, force_start, stream_group and ve_slot are never
        // compared.
        if (!TextUtils.equals(getKeySafely(), spec.getKeySafely())) {
            return false;
        }
        if (render_mode() != spec.render_mode() || !TextUtils.equals(render_mode_param(), spec.render_mode_param())) {
            return false;
        }
        // The two url lists must be both null or both present. Two null lists count as equal.
        if ((url() == null) != (spec.url() == null)) {
            return false;
        }
        if (url() != null) {
            if (url().size() != spec.url().size()) {
                return false;
            }
            for (int i = 0; i < url().size(); i++) {
                // The fifth url (index 4) is compared only from its first '?' onward, so a change
                // before the query does not make the specs differ. If neither entry has a '?',
                // they count as equal whatever their content. The entries must be non-null here.
                if (i + 1 == 5) {
                    // Only the query part of this URL is compared
                    final String url1 = url().get(i);
                    final String url2 = spec.url().get(i);
                    final int idx1 = url1.indexOf('?');
                    final int idx2 = url2.indexOf('?');
                    if ((idx1 >= 0) != (idx2 >= 0)) {
                        return false;
                    }
                    // After the check above, idx1 >= 0 implies idx2 >= 0, so both substrings are
                    // in range.
                    if (idx1 >= 0 && !TextUtils.equals(url1.substring(idx1), url2.substring(idx2))) {
                        return false;
                    }
                } else {
                    if (!TextUtils.equals(url().get(i), spec.url().get(i))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sets every required property. sid and push_tcs_mode start at -1, and play_stream_mode starts
     * at 0, which fails isValidAfterRefined until it is set to a 1-based index.
     */
    public static Builder builder() {
        return new $AutoValue_PlayTargetSpec.Builder()
                .rid(0)
                .slot(0)
                .diffnum(0)
                .mode(0)
                .sid(-1)
                .push_tcs_mode(-1)
                .play_stream_mode(0)
                .force_start(false)
                .render_mode(0)
                ;
    }

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder {

        @Deprecated
        public abstract Builder rid(long rid);

        @ObjectiveCName("srid:")
        public abstract Builder srid(String srid);

        @ObjectiveCName("key:")
        public abstract Builder key(String key);

        @ObjectiveCName("mode:")
        public abstract Builder mode(int mode);

        @ObjectiveCName("sid:")
        public abstract Builder sid(int sid);

        @ObjectiveCName("slot:")
        public abstract Builder slot(int slot);

        @ObjectiveCName("diffnum:")
        public abstract Builder diffnum(int diffnum);

        @ObjectiveCName("from_uid:")
        public abstract Builder from_uid(String from_uid);

        @ObjectiveCName("to_uid:")
        public abstract Builder to_uid(String to_uid);

        @ObjectiveCName("push_tcs_mode:")
        public abstract Builder push_tcs_mode(int push_tcs_mode);

        @Deprecated
        public abstract Builder link_url(String link_url);

        @Deprecated
        public abstract Builder link_pzb_data(String link_pzb_data);

        @Deprecated
        public abstract Builder enc_url(String enc_url);

        @Deprecated
        public abstract Builder enc_pzb_data(String enc_pzb_data);

        @ObjectiveCName("link_extra_params:")
        public abstract Builder link_extra_params(String link_extra_params);

        @ObjectiveCName("url:")
        public abstract Builder url(List<String> url);

        @ObjectiveCName("pzb_data:")
        public abstract Builder pzb_data(List<String> pzb_data);

        @ObjectiveCName("play_stream_mode:")
        public abstract Builder play_stream_mode(int play_stream_mode);

        @ObjectiveCName("force_start:")
        public abstract Builder force_start(boolean force_start);

        @ObjectiveCName("render_mode:")
        public abstract Builder render_mode(int render_mode);

        @ObjectiveCName("render_mode_param:")
        public abstract Builder render_mode_param(String render_mode_param);

        @ObjectiveCName("ve_name:")
        public abstract Builder ve_name(String ve_name);

        @ObjectiveCName("br_name:")
        public abstract Builder br_name(String br_name);

        @ObjectiveCName("stream_group:")
        public abstract Builder stream_group(Long stream_group);

        @ObjectiveCName("ve_slot:")
        public abstract Builder ve_slot(Integer ve_slot);

        public abstract PlayTargetSpec build();

    }
}
