/*
 * Converts LegacyCmdSpec values to and from JSON objects through Gson's streaming API, with
 * AutoValue_LegacyCmdSpec as the concrete type that read builds. GsonTypeAdapter.write emits all
 * 25 properties under fixed snake_case keys. read walks an object's entries in any order, assigns
 * each known key to a local, and calls the package-private constructor once with all of them after
 * the object closes. Both directions share per-instance adapter fields. These are looked up from
 * the Gson instance on first use and reused afterwards, so one GsonTypeAdapter serves any number
 * of calls.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Concrete class that read instantiates. It is final and package-private, so code outside the
 * package cannot name it or call its constructor directly.
 */
final class AutoValue_LegacyCmdSpec extends $AutoValue_LegacyCmdSpec {
  AutoValue_LegacyCmdSpec(
      final int room_size,
      final int reason,
      final int push_mode,
      @Nullable final ArrayList<CmdTargetSpec> push_targets,
      @Nullable final PushTargetConfigSpec push_config,
      final int play_mode,
      @Nullable final ArrayList<CmdTargetSpec> play_targets,
      final boolean force_start,
      final int play_stream_mode,
      @Nullable final String trans_seg_domain,
      @Nullable final String push_url_turnp,
      @Nullable final String cdn_play_url,
      final int leave_origin_behavior,
      final int targets_filter_mode,
      final int scene_play_type,
      final int room_ax_mode,
      final int self_ax_mode,
      final int recv_self_ve_ax_mode,
      @Nullable final List<UserAxMode> ax_modes,
      @Nullable final String self_push_profile,
      @Nullable final List<UserPushProfile> room_push_profiles,
      @Nullable final String room_default_push_profile,
      @Nullable final String play_ve_name,
      @Nullable final String play_br_name,
      final boolean loopback) {
    // This constructor does nothing besides this call, so any storing or checking of the values
    // belongs to the superclass constructor.
    super(
        room_size,
        reason,
        push_mode,
        push_targets,
        push_config,
        play_mode,
        play_targets,
        force_start,
        play_stream_mode,
        trans_seg_domain,
        push_url_turnp,
        cdn_play_url,
        leave_origin_behavior,
        targets_filter_mode,
        scene_play_type,
        room_ax_mode,
        self_ax_mode,
        recv_self_ve_ax_mode,
        ax_modes,
        self_push_profile,
        room_push_profiles,
        room_default_push_profile,
        play_ve_name,
        play_br_name,
        loopback);
  }

  /**
   * Gson TypeAdapter for LegacyCmdSpec, bound to one Gson instance. Nested types (the
   * CmdTargetSpec lists, PushTargetConfigSpec, and the UserAxMode and UserPushProfile lists) are
   * resolved through that Gson. Their JSON form is therefore whatever adapters that Gson holds for
   * them.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<LegacyCmdSpec> {
    /**
     * Source of every nested adapter. It is set once in the constructor and never reassigned.
     */
    private final Gson gson;
    /**
     * Lazily filled caches, one per distinct property type rather than one per property.
     * intAdapter serves all 11 int keys, stringAdapter all 7 String keys, and booleanAdapter both
     * boolean keys. arrayListCmdTargetSpecAdapter serves both push_targets and play_targets.
     * volatile makes an adapter stored by one thread visible to the others. If two threads race,
     * each may call gson.getAdapter and store its result, and the later store replaces the earlier
     * one.
     */
    private volatile TypeAdapter<Integer> intAdapter;
    private volatile TypeAdapter<ArrayList<CmdTargetSpec>> arrayListCmdTargetSpecAdapter;
    private volatile TypeAdapter<PushTargetConfigSpec> pushTargetConfigSpecAdapter;
    private volatile TypeAdapter<Boolean> booleanAdapter;
    private volatile TypeAdapter<String> stringAdapter;
    private volatile TypeAdapter<List<UserAxMode>> listUserAxModeAdapter;
    private volatile TypeAdapter<List<UserPushProfile>> listUserPushProfileAdapter;

    /**
     * Performs no lookups up front; every cache field stays null until a write or read first needs
     * that type.
     */
    public GsonTypeAdapter(final Gson gson) {
      this.gson = gson;
    }

    /**
     * Emits one JSON object. The int and boolean keys are written with no null check, so a spec
     * whose room_size is 0 still writes "room_size":0 rather than leaving the key out. Property
     * order in the output follows the sequence of blocks below, not the constructor.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void write(final JsonWriter out, final LegacyCmdSpec value) throws IOException {
      // A null spec is handled before any object is opened, so it becomes the single out.nullValue() call
      // and nothing else.
      if (value == null) {
        out.nullValue();
        return;
      }
      // Every key is written on every call, in this fixed order. A null nullable field still
      // writes its key, followed by out.nullValue(), rather than being left out.
      out.beginObject();
      out.name("room_size");
      // Reads the volatile field once into a local, and calls getAdapter only if that local is
      // still null, then stores the result. After the first call, this costs a single field read.
      // The same read-check-store step comes before every nested write and read below.
      TypeAdapter<Integer> intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.room_size());
      out.name("reason");
      // Re-reads the cache before each int key, even though the local already holds the adapter
      // after the first key. Each key's block therefore works on its own and can be moved without
      // depending on the blocks above it.
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.reason());
      out.name("push_mode");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.push_mode());
      out.name("push_targets");
      // The null check happens before the adapter is touched. A null push_targets therefore never
      // resolves the list adapter, and that adapter is only ever asked to write non-null lists.
      if (value.push_targets() == null) {
        out.nullValue();
      } else {
        TypeAdapter<ArrayList<CmdTargetSpec>> arrayListCmdTargetSpecAdapter = this.arrayListCmdTargetSpecAdapter;
        if (arrayListCmdTargetSpecAdapter == null) {
          // TypeToken.getParameterized returns a wildcard-typed token, so getAdapter yields
          // TypeAdapter<?>. The raw (TypeAdapter) cast is what allows assignment to the
          // ArrayList<CmdTargetSpec> field, and the method's @SuppressWarnings covers the
          // resulting unchecked warning. The token names ArrayList rather than List, so Gson picks
          // the adapter for that exact type.
          arrayListCmdTargetSpecAdapter = (TypeAdapter) gson.getAdapter(TypeToken.getParameterized(ArrayList.class,
                  CmdTargetSpec.class));
          this.arrayListCmdTargetSpecAdapter = arrayListCmdTargetSpecAdapter;
        }
        arrayListCmdTargetSpecAdapter.write(out, value.push_targets());
      }
      out.name("push_config");
      if (value.push_config() == null) {
        out.nullValue();
      } else {
        TypeAdapter<PushTargetConfigSpec> pushTargetConfigSpecAdapter = this.pushTargetConfigSpecAdapter;
        if (pushTargetConfigSpecAdapter == null) {
          pushTargetConfigSpecAdapter = gson.getAdapter(PushTargetConfigSpec.class);
          this.pushTargetConfigSpecAdapter = pushTargetConfigSpecAdapter;
        }
        pushTargetConfigSpecAdapter.write(out, value.push_config());
      }
      out.name("play_mode");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.play_mode());
      out.name("play_targets");
      if (value.play_targets() == null) {
        out.nullValue();
      } else {
        // play_targets shares the cached adapter with push_targets. Whichever of the two is the
        // first non-null list fills the cache, and the other reuses it.
        TypeAdapter<ArrayList<CmdTargetSpec>> arrayListCmdTargetSpecAdapter = this.arrayListCmdTargetSpecAdapter;
        if (arrayListCmdTargetSpecAdapter == null) {
          arrayListCmdTargetSpecAdapter = (TypeAdapter) gson.getAdapter(TypeToken.getParameterized(ArrayList.class,
                  CmdTargetSpec.class));
          this.arrayListCmdTargetSpecAdapter = arrayListCmdTargetSpecAdapter;
        }
        arrayListCmdTargetSpecAdapter.write(out, value.play_targets());
      }
      out.name("force_start");
      // booleanAdapter is declared here for force_start and is reassigned, not redeclared, for
      // loopback at the end of the method.
      TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = gson.getAdapter(Boolean.class);
        this.booleanAdapter = booleanAdapter;
      }
      booleanAdapter.write(out, value.force_start());
      out.name("play_stream_mode");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.play_stream_mode());
      out.name("trans_seg_domain");
      if (value.trans_seg_domain() == null) {
        out.nullValue();
      } else {
        // Each String field declares its own block-scoped local, so the seven String blocks stay
        // independent of one another while sharing the one stringAdapter field.
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.trans_seg_domain());
      }
      out.name("push_url_turnp");
      if (value.push_url_turnp() == null) {
        out.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.push_url_turnp());
      }
      out.name("cdn_play_url");
      if (value.cdn_play_url() == null) {
        out.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.cdn_play_url());
      }
      out.name("leave_origin_behavior");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.leave_origin_behavior());
      out.name("targets_filter_mode");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.targets_filter_mode());
      out.name("scene_play_type");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.scene_play_type());
      out.name("room_ax_mode");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.room_ax_mode());
      out.name("self_ax_mode");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.self_ax_mode());
      out.name("recv_self_ve_ax_mode");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.recv_self_ve_ax_mode());
      out.name("ax_modes");
      if (value.ax_modes() == null) {
        out.nullValue();
      } else {
        TypeAdapter<List<UserAxMode>> listUserAxModeAdapter = this.listUserAxModeAdapter;
        if (listUserAxModeAdapter == null) {
          // Unlike the target lists, this token is List<UserAxMode>. write accepts any List
          // implementation, and on read the concrete list type is whatever Gson's List handling
          // builds.
          listUserAxModeAdapter = (TypeAdapter) gson.getAdapter(TypeToken.getParameterized(List.class,
                  UserAxMode.class));
          this.listUserAxModeAdapter = listUserAxModeAdapter;
        }
        listUserAxModeAdapter.write(out, value.ax_modes());
      }
      out.name("self_push_profile");
      if (value.self_push_profile() == null) {
        out.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.self_push_profile());
      }
      out.name("room_push_profiles");
      if (value.room_push_profiles() == null) {
        out.nullValue();
      } else {
        TypeAdapter<List<UserPushProfile>> listUserPushProfileAdapter = this.listUserPushProfileAdapter;
        if (listUserPushProfileAdapter == null) {
          // Same List-typed token pattern as ax_modes, here with UserPushProfile elements and its
          // own cache field.
          listUserPushProfileAdapter = (TypeAdapter) gson
              .getAdapter(TypeToken.getParameterized(List.class,
                      UserPushProfile.class));
          this.listUserPushProfileAdapter = listUserPushProfileAdapter;
        }
        listUserPushProfileAdapter.write(out, value.room_push_profiles());
      }
      out.name("room_default_push_profile");
      if (value.room_default_push_profile() == null) {
        out.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.room_default_push_profile());
      }
      out.name("play_ve_name");
      if (value.play_ve_name() == null) {
        out.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.play_ve_name());
      }
      out.name("play_br_name");
      if (value.play_br_name() == null) {
        out.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.play_br_name());
      }
      out.name("loopback");
      // Reuses the Boolean adapter cached for force_start. loopback is the last key written before
      // the object closes.
      booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = gson.getAdapter(Boolean.class);
        this.booleanAdapter = booleanAdapter;
      }
      booleanAdapter.write(out, value.loopback());
      // Closes the object opened by out.beginObject(). Every path after the null check reaches this point.
      out.endObject();
    }

    /**
     * Accepts keys in any order and ignores unknown ones, decoding each known value with the same
     * cached adapters that write uses. All values stay in locals until the object closes. If a
     * nested read throws part-way through, no spec is built at all.
     */
    @Override
    @SuppressWarnings("unchecked")
    public LegacyCmdSpec read(final com.google.gson.stream.JsonReader in) throws IOException {
      // A top-level JSON null is consumed with in.nextNull(), and the result is null rather than a spec
      // filled with defaults.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      // Any top-level token other than null or an object start, such as a JSON array, makes
      // beginObject throw IllegalStateException.
      in.beginObject();
      // These defaults apply to keys that are absent or null: 0 for ints, false for booleans, and
      // null for object types. For example, {"reason":2} reads as reason 2, room_size 0,
      // force_start false and push_targets null.
      int room_size = 0;
      int reason = 0;
      int push_mode = 0;
      ArrayList<CmdTargetSpec> push_targets = null;
      PushTargetConfigSpec push_config = null;
      int play_mode = 0;
      ArrayList<CmdTargetSpec> play_targets = null;
      boolean force_start = false;
      int play_stream_mode = 0;
      String trans_seg_domain = null;
      String push_url_turnp = null;
      String cdn_play_url = null;
      int leave_origin_behavior = 0;
      int targets_filter_mode = 0;
      int scene_play_type = 0;
      int room_ax_mode = 0;
      int self_ax_mode = 0;
      int recv_self_ve_ax_mode = 0;
      List<UserAxMode> ax_modes = null;
      String self_push_profile = null;
      List<UserPushProfile> room_push_profiles = null;
      String room_default_push_profile = null;
      String play_ve_name = null;
      String play_br_name = null;
      boolean loopback = false;
      // Duplicate keys are not rejected; each occurrence assigns again, so the last non-null value
      // wins. For example, {"room_size":4,"room_size":7} gives 7.
      while (in.hasNext()) {
        final String _name = in.nextName();
        // A null value is consumed here before the switch, for any key including unknown ones. A
        // nullable key with null keeps its default null, and an int or boolean key keeps 0 or
        // false. For example, with {"room_size":4,"room_size":null} the second entry is skipped
        // and room_size stays 4.
        if (in.peek() == JsonToken.NULL) {
          in.nextNull();
          continue;
        }
        // Key matching is exact and case-sensitive through String equality, so "Room_Size" falls
        // to default and is skipped.
        switch (_name) {
          case "room_size": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            // The Integer result is unboxed into the int local. Because of the null-token check
            // above, a JSON null never reaches this read.
            room_size = intAdapter.read(in);
            continue;
          }
          case "reason": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            reason = intAdapter.read(in);
            continue;
          }
          case "push_mode": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            push_mode = intAdapter.read(in);
            continue;
          }
          case "push_targets": {
            TypeAdapter<ArrayList<CmdTargetSpec>> arrayListCmdTargetSpecAdapter = this.arrayListCmdTargetSpecAdapter;
            if (arrayListCmdTargetSpecAdapter == null) {
              arrayListCmdTargetSpecAdapter = (TypeAdapter) gson
                  .getAdapter(TypeToken.getParameterized(ArrayList.class,
                          CmdTargetSpec.class));
              this.arrayListCmdTargetSpecAdapter = arrayListCmdTargetSpecAdapter;
            }
            // The list adapter consumes the whole array, including each CmdTargetSpec element
            // decoded through Gson. It leaves the reader positioned for the next key.
            push_targets = arrayListCmdTargetSpecAdapter.read(in);
            continue;
          }
          case "push_config": {
            TypeAdapter<PushTargetConfigSpec> pushTargetConfigSpecAdapter = this.pushTargetConfigSpecAdapter;
            if (pushTargetConfigSpecAdapter == null) {
              pushTargetConfigSpecAdapter = gson.getAdapter(PushTargetConfigSpec.class);
              this.pushTargetConfigSpecAdapter = pushTargetConfigSpecAdapter;
            }
            push_config = pushTargetConfigSpecAdapter.read(in);
            continue;
          }
          case "play_mode": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            play_mode = intAdapter.read(in);
            continue;
          }
          case "play_targets": {
            TypeAdapter<ArrayList<CmdTargetSpec>> arrayListCmdTargetSpecAdapter = this.arrayListCmdTargetSpecAdapter;
            if (arrayListCmdTargetSpecAdapter == null) {
              arrayListCmdTargetSpecAdapter = (TypeAdapter) gson
                  .getAdapter(TypeToken.getParameterized(ArrayList.class,
                          CmdTargetSpec.class));
              this.arrayListCmdTargetSpecAdapter = arrayListCmdTargetSpecAdapter;
            }
            play_targets = arrayListCmdTargetSpecAdapter.read(in);
            continue;
          }
          case "force_start": {
            TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = gson.getAdapter(Boolean.class);
              this.booleanAdapter = booleanAdapter;
            }
            // The Boolean result is unboxed into force_start. As with the ints, a JSON null was
            // already consumed before the switch.
            force_start = booleanAdapter.read(in);
            continue;
          }
          case "play_stream_mode": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            play_stream_mode = intAdapter.read(in);
            continue;
          }
          case "trans_seg_domain": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            trans_seg_domain = stringAdapter.read(in);
            continue;
          }
          case "push_url_turnp": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            push_url_turnp = stringAdapter.read(in);
            continue;
          }
          case "cdn_play_url": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            cdn_play_url = stringAdapter.read(in);
            continue;
          }
          case "leave_origin_behavior": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            leave_origin_behavior = intAdapter.read(in);
            continue;
          }
          case "targets_filter_mode": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            targets_filter_mode = intAdapter.read(in);
            continue;
          }
          case "scene_play_type": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            scene_play_type = intAdapter.read(in);
            continue;
          }
          case "room_ax_mode": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            room_ax_mode = intAdapter.read(in);
            continue;
          }
          case "self_ax_mode": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            self_ax_mode = intAdapter.read(in);
            continue;
          }
          case "recv_self_ve_ax_mode": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            recv_self_ve_ax_mode = intAdapter.read(in);
            continue;
          }
          case "ax_modes": {
            TypeAdapter<List<UserAxMode>> listUserAxModeAdapter = this.listUserAxModeAdapter;
            if (listUserAxModeAdapter == null) {
              listUserAxModeAdapter = (TypeAdapter) gson
                  .getAdapter(TypeToken.getParameterized(List.class,
                          UserAxMode.class));
              this.listUserAxModeAdapter = listUserAxModeAdapter;
            }
            // Decodes through the List-typed adapter, so ax_modes holds whatever List
            // implementation Gson produced for List<UserAxMode>.
            ax_modes = listUserAxModeAdapter.read(in);
            continue;
          }
          case "self_push_profile": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            self_push_profile = stringAdapter.read(in);
            continue;
          }
          case "room_push_profiles": {
            TypeAdapter<List<UserPushProfile>> listUserPushProfileAdapter = this.listUserPushProfileAdapter;
            if (listUserPushProfileAdapter == null) {
              listUserPushProfileAdapter = (TypeAdapter) gson
                  .getAdapter(TypeToken.getParameterized(List.class,
                          UserPushProfile.class));
              this.listUserPushProfileAdapter = listUserPushProfileAdapter;
            }
            room_push_profiles = listUserPushProfileAdapter.read(in);
            continue;
          }
          case "room_default_push_profile": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            room_default_push_profile = stringAdapter.read(in);
            continue;
          }
          case "play_ve_name": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            play_ve_name = stringAdapter.read(in);
            continue;
          }
          case "play_br_name": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            play_br_name = stringAdapter.read(in);
            continue;
          }
          case "loopback": {
            TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = gson.getAdapter(Boolean.class);
              this.booleanAdapter = booleanAdapter;
            }
            loopback = booleanAdapter.read(in);
            continue;
          }
          // Unlisted keys go to in.skipValue() and change no field. This is the last branch, so control
          // falls through to the next loop iteration.
          default: {
            // skipValue consumes a nested array or object whole, so an unknown key with a
            // structured value does not leave the reader inside it.
            in.skipValue();
          }
        }
      }
      // Closes the object opened by in.beginObject(), once in.hasNext() reports no more entries.
      in.endObject();
      // Passes the locals by position in constructor order. With 11 ints, 7 Strings and 2 booleans
      // among the arguments, swapping two of the same type still compiles, so any change to the
      // constructor's parameter list must be mirrored here position by position.
      return new AutoValue_LegacyCmdSpec(room_size, reason, push_mode,
          push_targets, push_config, play_mode, play_targets, force_start,
          play_stream_mode, trans_seg_domain, push_url_turnp, cdn_play_url,
          leave_origin_behavior, targets_filter_mode, scene_play_type,
          room_ax_mode, self_ax_mode, recv_self_ve_ax_mode, ax_modes,
          self_push_profile, room_push_profiles, room_default_push_profile,
          play_ve_name, play_br_name, loopback);
    }
  }
}
