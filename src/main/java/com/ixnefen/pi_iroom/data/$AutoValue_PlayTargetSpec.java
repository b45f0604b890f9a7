/*
 * Implements PlayTargetSpec as an immutable value of twenty-five properties: nine required
 * primitives (rid, mode, sid, slot, diffnum, push_tcs_mode, play_stream_mode, force_start,
 * render_mode) and sixteen nullable references, including boxed stream_group and ve_slot.
 * Instances come from the Builder, either fresh or seeded by toBuilder from an existing value, and
 * build checks the nine primitives before calling a constructor whose parameter order differs from
 * the field order. Equality and hashing cover every field, including the deprecated ones, with
 * null matching only null. Lists are kept by reference, so they must not be changed after they are
 * handed over if hash-based lookups are to stay consistent.
 */
package com.ixnefen.pi_iroom.data;

import com.ixnefen.pi_iroom.utils.TextUtils;
import java.util.List;
import java.util.Locale;
import javax.annotation.Nullable;

/**
 * Value fields, accessors, equals, hashCode and toString of PlayTargetSpec.
 */
abstract class $AutoValue_PlayTargetSpec extends PlayTargetSpec {

  /**
   * Deprecated in its accessor but still required by build and still part of equals and hashCode.
   */
  private final long rid;
  private final String srid;
  private final String key;
  private final int mode;
  private final int sid;
  private final int slot;
  private final int diffnum;
  private final String from_uid;
  private final String to_uid;
  private final int push_tcs_mode;
  private final String link_url;
  private final String link_pzb_data;
  private final String enc_url;
  private final String enc_pzb_data;
  private final String link_extra_params;
  /**
   * The url and pzb_data lists are stored as given and compared element by element in order.
   */
  private final List<String> url;
  private final List<String> pzb_data;
  private final int play_stream_mode;
  /**
   * Stored as a primitive, so it always has a value; the Builder uses Boolean to tell whether it
   * was set.
   */
  private final boolean force_start;
  private final int render_mode;
  private final String render_mode_param;
  private final String ve_name;
  private final String br_name;
  /**
   * Boxed and nullable, unlike the primitive int fields, so null is a distinct state that equals
   * and hashCode handle.
   */
  private final Long stream_group;
  /**
   * Compared with Integer.equals, so two ve_slot values of 3 match even when they are different
   * Integer objects.
   */
  private final Integer ve_slot;

  /**
   * Parameter order differs from field order and from the accessor order; build passes its
   * arguments in this exact sequence, and because many parameters share types (eleven String,
   * eight int), a reorder on one side alone would compile and silently swap values.
   */
  $AutoValue_PlayTargetSpec(
      @Nullable String key,
      long rid,
      @Nullable String srid,
      @Nullable Long stream_group,
      @Nullable Integer ve_slot,
      @Nullable String from_uid,
      @Nullable String to_uid,
      int slot,
      int diffnum,
      int sid,
      int mode,
      int push_tcs_mode,
      @Nullable List<String> url,
      @Nullable List<String> pzb_data,
      @Nullable String link_extra_params,
      boolean force_start,
      int play_stream_mode,
      @Nullable String ve_name,
      @Nullable String br_name,
      int render_mode,
      @Nullable String render_mode_param,
      @Nullable String enc_pzb_data,
      @Nullable String enc_url,
      @Nullable String link_pzb_data,
      @Nullable String link_url) {
    // No null checks: every reference parameter is @Nullable and primitives cannot be null.
    this.key = key;
    this.rid = rid;
    this.srid = srid;
    this.stream_group = stream_group;
    this.ve_slot = ve_slot;
    this.from_uid = from_uid;
    this.to_uid = to_uid;
    this.slot = slot;
    this.diffnum = diffnum;
    this.sid = sid;
    this.mode = mode;
    this.push_tcs_mode = push_tcs_mode;
    this.url = url;
    this.pzb_data = pzb_data;
    this.link_extra_params = link_extra_params;
    this.force_start = force_start;
    this.play_stream_mode = play_stream_mode;
    this.ve_name = ve_name;
    this.br_name = br_name;
    this.render_mode = render_mode;
    this.render_mode_param = render_mode_param;
    this.enc_pzb_data = enc_pzb_data;
    this.enc_url = enc_url;
    this.link_pzb_data = link_pzb_data;
    this.link_url = link_url;
  }

  /**
   * Marked deprecated but still fully functional, and toBuilder copies it into the new builder.
   */
  @Deprecated
  @Override
  public long rid() {
    return rid;
  }

  /**
   * Returns null when srid was never set; srid is optional, unlike rid.
   */
  @Nullable
  @Override
  public String srid() {
    return srid;
  }

  @Nullable
  @Override
  public String key() {
    return key;
  }

  @Override
  public int mode() {
    return mode;
  }

  @Override
  public int sid() {
    return sid;
  }

  @Override
  public int slot() {
    return slot;
  }

  @Override
  public int diffnum() {
    return diffnum;
  }

  @Nullable
  @Override
  public String from_uid() {
    return from_uid;
  }

  @Nullable
  @Override
  public String to_uid() {
    return to_uid;
  }

  @Override
  public int push_tcs_mode() {
    return push_tcs_mode;
  }

  /**
   * The four deprecated string accessors still feed equals, hashCode, toString and toBuilder like
   * any other field.
   */
  @Deprecated
  @Nullable
  @Override
  public String link_url() {
    return link_url;
  }

  @Deprecated
  @Nullable
  @Override
  public String link_pzb_data() {
    return link_pzb_data;
  }

  @Deprecated
  @Nullable
  @Override
  public String enc_url() {
    return enc_url;
  }

  @Deprecated
  @Nullable
  @Override
  public String enc_pzb_data() {
    return enc_pzb_data;
  }

  @Nullable
  @Override
  public String link_extra_params() {
    return link_extra_params;
  }

  /**
   * Returns the stored list itself, so a caller that changes it changes this value's equality and
   * hash.
   */
  @Nullable
  @Override
  public List<String> url() {
    return url;
  }

  @Nullable
  @Override
  public List<String> pzb_data() {
    return pzb_data;
  }

  @Override
  public int play_stream_mode() {
    return play_stream_mode;
  }

  @Override
  public boolean force_start() {
    return force_start;
  }

  @Override
  public int render_mode() {
    return render_mode;
  }

  @Nullable
  @Override
  public String render_mode_param() {
    return render_mode_param;
  }

  @Nullable
  @Override
  public String ve_name() {
    return ve_name;
  }

  @Nullable
  @Override
  public String br_name() {
    return br_name;
  }

  /**
   * Returns the boxed Long, possibly null, so callers that unbox it must check first.
   */
  @Nullable
  @Override
  public Long stream_group() {
    return stream_group;
  }

  /**
   * May be null; unboxing without a check throws NullPointerException.
   */
  @Nullable
  @Override
  public Integer ve_slot() {
    return ve_slot;
  }

  /**
   * Prints fields in declaration order, which differs from the constructor order; nulls print as
   * "null".
   */
  @Override
  public String toString() {
    return "PlayTargetSpec{"
        + "rid=" + rid + ", "
        + "srid=" + srid + ", "
        + "key=" + key + ", "
        + "mode=" + mode + ", "
        + "sid=" + sid + ", "
        + "slot=" + slot + ", "
        + "diffnum=" + diffnum + ", "
        + "from_uid=" + from_uid + ", "
        + "to_uid=" + to_uid + ", "
        + "push_tcs_mode=" + push_tcs_mode + ", "
        + "link_url=" + link_url + ", "
        + "link_pzb_data=" + link_pzb_data + ", "
        + "enc_url=" + enc_url + ", "
        + "enc_pzb_data=" + enc_pzb_data + ", "
        + "link_extra_params=" + link_extra_params + ", "
        + "url=" + url + ", "
        + "pzb_data=" + pzb_data + ", "
        + "play_stream_mode=" + play_stream_mode + ", "
        + "force_start=" + force_start + ", "
        + "render_mode=" + render_mode + ", "
        + "render_mode_param=" + render_mode_param + ", "
        + "ve_name=" + ve_name + ", "
        + "br_name=" + br_name + ", "
        + "stream_group=" + stream_group + ", "
        + "ve_slot=" + ve_slot
        + "}";
  }

  /**
   * Compares with any PlayTargetSpec through its accessors, so the other side may be a different
   * implementation.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Null and objects of other types fall through to false.
    if (o instanceof PlayTargetSpec) {
      PlayTargetSpec that = (PlayTargetSpec) o;
      // Primitives compare with ==, references with a null-aware equals; the boxed stream_group
      // and ve_slot therefore compare by value, not by identity.
      return (this.rid == that.rid())
          && ((this.srid == null ? that.srid() == null : this.srid.equals(that.srid())))
          && ((this.key == null ? that.key() == null : this.key.equals(that.key())))
          && (this.mode == that.mode())
          && (this.sid == that.sid())
          && (this.slot == that.slot())
          && (this.diffnum == that.diffnum())
          && ((this.from_uid == null ? that.from_uid() == null : this.from_uid.equals(that.from_uid())))
          && ((this.to_uid == null ? that.to_uid() == null : this.to_uid.equals(that.to_uid())))
          && (this.push_tcs_mode == that.push_tcs_mode())
          && ((this.link_url == null ? that.link_url() == null : this.link_url.equals(that.link_url())))
          && ((this.link_pzb_data == null ? that.link_pzb_data() == null : this.link_pzb_data.equals(that.link_pzb_data())))
          && ((this.enc_url == null ? that.enc_url() == null : this.enc_url.equals(that.enc_url())))
          && ((this.enc_pzb_data == null ? that.enc_pzb_data() == null : this.enc_pzb_data.equals(that.enc_pzb_data())))
          && ((this.link_extra_params == null ? that.link_extra_params() == null : this.link_extra_params.equals(that.link_extra_params())))
          && ((this.url == null ? that.url() == null : this.url.equals(that.url())))
          && ((this.pzb_data == null ? that.pzb_data() == null : this.pzb_data.equals(that.pzb_data())))
          && (this.play_stream_mode == that.play_stream_mode())
          && (this.force_start == that.force_start())
          && (this.render_mode == that.render_mode())
          && ((this.render_mode_param == null ? that.render_mode_param() == null : this.render_mode_param.equals(that.render_mode_param())))
          && ((this.ve_name == null ? that.ve_name() == null : this.ve_name.equals(that.ve_name())))
          && ((this.br_name == null ? that.br_name() == null : this.br_name.equals(that.br_name())))
          && ((this.stream_group == null ? that.stream_group() == null : this.stream_group.equals(that.stream_group())))
          && ((this.ve_slot == null ? that.ve_slot() == null : this.ve_slot.equals(that.ve_slot())));
    }
    return false;
  }

  /**
   * Mixes all twenty-five fields in the same order equals checks them, so equal values always hash
   * equally.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit rid into 32 bits by XORing its halves; for rid 1 the high half is 0 and the
    // result is 1.
    h$ ^= (int) ((this.rid >>> 32) ^ this.rid);
    h$ *= 1000003;
    h$ ^= (srid == null) ? 0 : srid.hashCode();
    h$ *= 1000003;
    h$ ^= (key == null) ? 0 : key.hashCode();
    h$ *= 1000003;
    h$ ^= this.mode;
    h$ *= 1000003;
    h$ ^= this.sid;
    h$ *= 1000003;
    h$ ^= this.slot;
    h$ *= 1000003;
    h$ ^= this.diffnum;
    h$ *= 1000003;
    h$ ^= (from_uid == null) ? 0 : from_uid.hashCode();
    h$ *= 1000003;
    h$ ^= (to_uid == null) ? 0 : to_uid.hashCode();
    h$ *= 1000003;
    h$ ^= this.push_tcs_mode;
    h$ *= 1000003;
    h$ ^= (link_url == null) ? 0 : link_url.hashCode();
    h$ *= 1000003;
    h$ ^= (link_pzb_data == null) ? 0 : link_pzb_data.hashCode();
    h$ *= 1000003;
    h$ ^= (enc_url == null) ? 0 : enc_url.hashCode();
    h$ *= 1000003;
    h$ ^= (enc_pzb_data == null) ? 0 : enc_pzb_data.hashCode();
    h$ *= 1000003;
    h$ ^= (link_extra_params == null) ? 0 : link_extra_params.hashCode();
    h$ *= 1000003;
    h$ ^= (url == null) ? 0 : url.hashCode();
    h$ *= 1000003;
    h$ ^= (pzb_data == null) ? 0 : pzb_data.hashCode();
    h$ *= 1000003;
    h$ ^= this.play_stream_mode;
    h$ *= 1000003;
    // Uses 1231 for true and 1237 for false, matching Boolean.hashCode.
    h$ ^= this.force_start ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.render_mode;
    h$ *= 1000003;
    h$ ^= (render_mode_param == null) ? 0 : render_mode_param.hashCode();
    h$ *= 1000003;
    h$ ^= (ve_name == null) ? 0 : ve_name.hashCode();
    h$ *= 1000003;
    h$ ^= (br_name == null) ? 0 : br_name.hashCode();
    h$ *= 1000003;
    // A null stream_group contributes 0; otherwise Long.hashCode folds its halves as was done for
    // rid.
    h$ ^= (stream_group == null) ? 0 : stream_group.hashCode();
    h$ *= 1000003;
    h$ ^= (ve_slot == null) ? 0 : ve_slot.hashCode();
    return h$;
  }

  /**
   * Returns a builder seeded with every field of this value, so calling build on it with no
   * changes yields an equal instance, and changing one setter produces a modified copy.
   */
  @Override
  public PlayTargetSpec.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Buffers values until build; setters may be called in any order and repeated, with the last
   * call winning.
   */
  static final class Builder extends PlayTargetSpec.Builder {
    /**
     * Required primitives are boxed here so that null means unset; build rejects a null in any of
     * the nine.
     */
    private Long rid;
    private String srid;
    private String key;
    private Integer mode;
    private Integer sid;
    private Integer slot;
    private Integer diffnum;
    private String from_uid;
    private String to_uid;
    private Integer push_tcs_mode;
    private String link_url;
    private String link_pzb_data;
    private String enc_url;
    private String enc_pzb_data;
    private String link_extra_params;
    private List<String> url;
    private List<String> pzb_data;
    private Integer play_stream_mode;
    /**
     * Boolean rather than boolean so an unset force_start can be told apart from false.
     */
    private Boolean force_start;
    private Integer render_mode;
    private String render_mode_param;
    private String ve_name;
    private String br_name;
    private Long stream_group;
    private Integer ve_slot;

    /**
     * A fresh builder has every field null, so all nine required primitives must be set before
     * build.
     */
    Builder() {
    }

    /**
     * Copies each value through the source's accessors, so every required field becomes non-null
     * and build on this builder cannot fail its checks.
     */
    private Builder(PlayTargetSpec source) {
      // Autoboxes the primitive rid into the Long field.
      this.rid = source.rid();
      this.srid = source.srid();
      this.key = source.key();
      this.mode = source.mode();
      this.sid = source.sid();
      this.slot = source.slot();
      this.diffnum = source.diffnum();
      this.from_uid = source.from_uid();
      this.to_uid = source.to_uid();
      this.push_tcs_mode = source.push_tcs_mode();
      this.link_url = source.link_url();
      this.link_pzb_data = source.link_pzb_data();
      this.enc_url = source.enc_url();
      this.enc_pzb_data = source.enc_pzb_data();
      this.link_extra_params = source.link_extra_params();
      this.url = source.url();
      this.pzb_data = source.pzb_data();
      this.play_stream_mode = source.play_stream_mode();
      // Boxes the boolean, marking force_start as set even when it is false.
      this.force_start = source.force_start();
      this.render_mode = source.render_mode();
      this.render_mode_param = source.render_mode_param();
      this.ve_name = source.ve_name();
      this.br_name = source.br_name();
      this.stream_group = source.stream_group();
      this.ve_slot = source.ve_slot();
    }

    /**
     * Each setter stores one value and returns this for chaining.
     */
    @Override
    public PlayTargetSpec.Builder rid(long rid) {
      this.rid = rid;
      return this;
    }

    /**
     * Passing null clears srid, since it is optional.
     */
    @Override
    public PlayTargetSpec.Builder srid(@Nullable String srid) {
      this.srid = srid;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder key(@Nullable String key) {
      this.key = key;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder mode(int mode) {
      this.mode = mode;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder sid(int sid) {
      this.sid = sid;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder slot(int slot) {
      this.slot = slot;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder diffnum(int diffnum) {
      this.diffnum = diffnum;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder from_uid(@Nullable String from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder to_uid(@Nullable String to_uid) {
      this.to_uid = to_uid;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder push_tcs_mode(int push_tcs_mode) {
      this.push_tcs_mode = push_tcs_mode;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder link_url(@Nullable String link_url) {
      this.link_url = link_url;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder link_pzb_data(@Nullable String link_pzb_data) {
      this.link_pzb_data = link_pzb_data;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder enc_url(@Nullable String enc_url) {
      this.enc_url = enc_url;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder enc_pzb_data(@Nullable String enc_pzb_data) {
      this.enc_pzb_data = enc_pzb_data;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder link_extra_params(@Nullable String link_extra_params) {
      this.link_extra_params = link_extra_params;
      return this;
    }

    /**
     * Stores the caller's list as is.
     */
    @Override
    public PlayTargetSpec.Builder url(@Nullable List<String> url) {
      this.url = url;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder pzb_data(@Nullable List<String> pzb_data) {
      this.pzb_data = pzb_data;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder play_stream_mode(int play_stream_mode) {
      this.play_stream_mode = play_stream_mode;
      return this;
    }

    /**
     * Any call, true or false, satisfies the force_start requirement in build.
     */
    @Override
    public PlayTargetSpec.Builder force_start(boolean force_start) {
      this.force_start = force_start;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder render_mode(int render_mode) {
      this.render_mode = render_mode;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder render_mode_param(@Nullable String render_mode_param) {
      this.render_mode_param = render_mode_param;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder ve_name(@Nullable String ve_name) {
      this.ve_name = ve_name;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder br_name(@Nullable String br_name) {
      this.br_name = br_name;
      return this;
    }

    /**
     * Accepts null so that a value copied by toBuilder can be reset to absent.
     */
    @Override
    public PlayTargetSpec.Builder stream_group(@Nullable Long stream_group) {
      this.stream_group = stream_group;
      return this;
    }

    @Override
    public PlayTargetSpec.Builder ve_slot(@Nullable Integer ve_slot) {
      this.ve_slot = ve_slot;
      return this;
    }

    /**
     * Checks the nine required primitives, collecting every missing name before throwing, then
     * hands all fields to the constructor.
     */
    @Override
    public PlayTargetSpec build() {
      // Each missing name is appended with a leading space; with only rid and mode set the message
      // ends "Missing required properties: sid slot diffnum push_tcs_mode play_stream_mode
      // force_start render_mode".
      String missing = "";
      // Checks run in field order, which fixes the order of names in the message.
      if (this.rid == null) {
        missing += " rid";
      }
      if (this.mode == null) {
        missing += " mode";
      }
      if (this.sid == null) {
        missing += " sid";
      }
      if (this.slot == null) {
        missing += " slot";
      }
      if (this.diffnum == null) {
        missing += " diffnum";
      }
      if (this.push_tcs_mode == null) {
        missing += " push_tcs_mode";
      }
      if (this.play_stream_mode == null) {
        missing += " play_stream_mode";
      }
      if (this.force_start == null) {
        missing += " force_start";
      }
      if (this.render_mode == null) {
        missing += " render_mode";
      }
      // An empty string means every required value was set; the nullable references are never
      // checked.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments follow the constructor's parameter order, beginning with key and ending with
      // link_url; the boxed required values are unboxed here and cannot be null after the check
      // above.
      return new AutoValue_PlayTargetSpec(
          this.key,
          this.rid,
          this.srid,
          this.stream_group,
          this.ve_slot,
          this.from_uid,
          this.to_uid,
          this.slot,
          this.diffnum,
          this.sid,
          this.mode,
          this.push_tcs_mode,
          this.url,
          this.pzb_data,
          this.link_extra_params,
          this.force_start,
          this.play_stream_mode,
          this.ve_name,
          this.br_name,
          this.render_mode,
          this.render_mode_param,
          this.enc_pzb_data,
          this.enc_url,
          this.link_pzb_data,
          this.link_url);
    }
  }
}
