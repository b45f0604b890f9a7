/*
 * Immutable push-target value, read and written as JSON through the Gson adapter from typeAdapter.
 * It names a room, slot, sender and receiver users, a mode and optional push config. Instances
 * come from builder(), which presets rid, slot and diffnum to 0, sid to -1 and force_start to
 * false, or from toBuilder() for changed copies. isValid checks the sender and the mode-specific
 * fields against the logged-in user. getSrid and getKeySafely derive a room id string and a lookup
 * key, and getKeySafely builds its key on top of getSrid.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.Locale;

import javax.annotation.Nullable;

@AutoValue
public abstract class PushTargetSpec {
  public static TypeAdapter<PushTargetSpec> typeAdapter(Gson gson) {
    return new AutoValue_PushTargetSpec.GsonTypeAdapter(gson);
  }

  @Deprecated
  public abstract long rid();

  @Nullable
  public abstract String srid();

  public abstract int slot();

  public abstract int diffnum();

  @Nullable
  public abstract String url();

  @Nullable
  public abstract String from_uid();

  @Nullable
  public abstract String br_name();

  @Nullable
  public abstract String ve_name();

  public abstract int mode();

  @Nullable
  public abstract String to_uid();

  @Nullable
  public abstract String key();

  public abstract int sid();

  public abstract boolean force_start();

  @Nullable
  public abstract PushTargetConfigSpec push_config();

  @Nullable
  public abstract String push_pzb_data();

  public abstract Builder toBuilder();

  @ObjectiveCName("isValid:")
  public boolean isValid(String login_user_id) {
    // Rejects the target when from_uid is null or empty, when it does not match login_user_id, or
    // when url is null or empty, before mode is looked at.
    if (TextUtils.isEmpty(from_uid()) || !TextUtils.equals(from_uid(), login_user_id) || TextUtils.isEmpty(url())) {
      return false;
    }
    // Mode 0 needs no receiver; modes 1 and 2 need a non-empty to_uid; any other mode value is
    // rejected.
    switch (mode()) {
      case 0:
        return true;
      case 1:
      case 2:
        return !TextUtils.isEmpty(to_uid());
      default:
        return false;
    }
  }

  public static Builder builder() {
    // mode has no default here, so it must be set before build(), which AutoValue rejects with an
    // exception otherwise; the nullable strings and push_config default to null.
    return new $AutoValue_PushTargetSpec.Builder().rid(0).slot(0).diffnum(0).sid(-1).force_start(false);
  }

  public String getSrid() {
    if (!TextUtils.isEmpty(srid())) return srid();
    // The deprecated numeric rid is used only when srid is null or empty and rid is positive. For
    // example, srid null and rid 42 gives "42", and rid 0 gives "".
    if (rid() > 0) return String.valueOf(rid());
    return "";
  }

  public String getKeySafely() {
    if (key() == null) {
      // Only a null key triggers derivation. For example, mode 1, srid "7", slot 0, diffnum 2 and
      // sid -1 give "push_1_7_0_2_-1"; Locale.ENGLISH keeps the digits ASCII.
      String key_ = String.format(Locale.ENGLISH, "push_%d_%s_%d_%d_%d", mode(), getSrid(), slot(), diffnum(), sid());
      if (TextUtils.isEmpty(ve_name()) || TextUtils.isEmpty(br_name())) {
        return key_;
      } else {
        return String.format(Locale.ENGLISH, "%s_%s_%s", key_, ve_name(), br_name());
      }
    }
    // An explicit key is returned unchanged, even when it is an empty string.
    return key();
  }


  @AutoValue.Builder
  public abstract static class Builder {
    @Deprecated
    public abstract Builder rid(long val);

    @ObjectiveCName("srid:")
    public abstract Builder srid(String srid);

    @ObjectiveCName("slot:")
    public abstract Builder slot(int val);

    @ObjectiveCName("diffnum:")
    public abstract Builder diffnum(int val);

    @ObjectiveCName("url:")
    public abstract Builder url(String val);

    @ObjectiveCName("from_uid:")
    public abstract Builder from_uid(String val);

    @ObjectiveCName("br_name:")
    public abstract Builder br_name(String val);

    @ObjectiveCName("ve_name:")
    public abstract Builder ve_name(String val);

    @ObjectiveCName("mode:")
    public abstract Builder mode(int val);

    @ObjectiveCName("to_uid:")
    public abstract Builder to_uid(String val);

    @ObjectiveCName("key:")
    public abstract Builder key(String val);

    @ObjectiveCName("sid:")
    public abstract Builder sid(int val);

    @ObjectiveCName("force_start:")
    public abstract Builder force_start(boolean val);

    @ObjectiveCName("push_config:")
    public abstract Builder push_config(PushTargetConfigSpec val);

    @ObjectiveCName("push_pzb_data:")
    public abstract Builder push_pzb_data(String push_pzb_data);

    public abstract PushTargetSpec build();
  }
}
