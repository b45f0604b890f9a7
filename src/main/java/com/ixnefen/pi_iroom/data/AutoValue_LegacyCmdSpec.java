package com.ixnefen.pi_iroom.data;

import com.google.gson.b.a;
import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.c;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Concrete LegacyCmdSpec type that declares no fields of its own. It passes every value to
 * $AutoValue_LegacyCmdSpec and adds the Gson type adapter below.
 */
final class AutoValue_LegacyCmdSpec extends $AutoValue_LegacyCmdSpec {
  /**
   * Arguments go to super strictly by position. Most of them are adjacent ints, so swapping two
   * still compiles but silently mixes fields up; read() at the end must use this same order.
   */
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
   * Maps LegacyCmdSpec to and from a JSON object with 25 keys. The key strings in write() must
   * match the case labels in read(), or a value will not survive a round trip.
   */
  public static final class GsonTypeAdapter extends s<LegacyCmdSpec> {
    private final e gson;
    /**
     * These field adapters are fetched from gson on first use and then cached. The
     * check-then-store is not locked, so two threads may each fetch one and the later store wins.
     * volatile makes the stored reference visible to other threads. One int adapter serves all 11
     * int fields, and one string adapter serves all 7 string fields.
     */
    private volatile s<Integer> intAdapter;
    private volatile s<ArrayList<CmdTargetSpec>> arrayListCmdTargetSpecAdapter;
    private volatile s<PushTargetConfigSpec> pushTargetConfigSpecAdapter;
    private volatile s<Boolean> booleanAdapter;
    private volatile s<String> stringAdapter;
    private volatile s<List<UserAxMode>> listUserAxModeAdapter;
    private volatile s<List<UserPushProfile>> listUserPushProfileAdapter;

    public GsonTypeAdapter(final e gson) {
      this.gson = gson;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(final c out, final LegacyCmdSpec value) throws IOException {
      // A null spec is handled before any object is opened, so it becomes the single out.f() call
      // and nothing else.
      if (value == null) {
        out.f();
        return;
      }
      // Every key is written on every call, in this fixed order. A null nullable field still
      // writes its key, followed by out.f(), rather than being left out.
      out.d();
      out.a("room_size");
      // The int fields are primitives, so they are always written, including 0. They never take
      // the null branch used for the object fields.
      s<Integer> intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.a(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.room_size());
      out.a("reason");
      // The field is read again before each use, so an adapter stored by another thread in the
      // meantime is picked up.
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.a(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.reason());
      out.a("push_mode");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.a(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.push_mode());
      out.a("push_targets");
      // The adapter is fetched only when a value exists. A spec whose optional fields are all null
      // never triggers the list or config lookups.
      if (value.push_targets() == null) {
        out.f();
      } else {
        s<ArrayList<CmdTargetSpec>> arrayListCmdTargetSpecAdapter = this.arrayListCmdTargetSpecAdapter;
        if (arrayListCmdTargetSpecAdapter == null) {
          // The parameterized lookup has no static ArrayList<CmdTargetSpec> type, so the cast is
          // unchecked, hence @SuppressWarnings. The same cached adapter also serves play_targets.
          arrayListCmdTargetSpecAdapter = (s) gson.a(a.getParameterized(ArrayList.class,
                  CmdTargetSpec.class));
          this.arrayListCmdTargetSpecAdapter = arrayListCmdTargetSpecAdapter;
        }
        arrayListCmdTargetSpecAdapter.write(out, value.push_targets());
      }
      out.a("push_config");
      if (value.push_config() == null) {
        out.f();
      } else {
        s<PushTargetConfigSpec> pushTargetConfigSpecAdapter = this.pushTargetConfigSpecAdapter;
        if (pushTargetConfigSpecAdapter == null) {
          pushTargetConfigSpecAdapter = gson.a(PushTargetConfigSpec.class);
          this.pushTargetConfigSpecAdapter = pushTargetConfigSpecAdapter;
        }
        pushTargetConfigSpecAdapter.write(out, value.push_config());
      }
      out.a("play_mode");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.a(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.play_mode());
      out.a("play_targets");
      if (value.play_targets() == null) {
        out.f();
      } else {
        s<ArrayList<CmdTargetSpec>> arrayListCmdTargetSpecAdapter = this.arrayListCmdTargetSpecAdapter;
        if (arrayListCmdTargetSpecAdapter == null) {
          arrayListCmdTargetSpecAdapter = (s) gson.a(a.getParameterized(ArrayList.class,
                  CmdTargetSpec.class));
          this.arrayListCmdTargetSpecAdapter = arrayListCmdTargetSpecAdapter;
        }
        arrayListCmdTargetSpecAdapter.write(out, value.play_targets());
      }
      out.a("force_start");
      s<Boolean> booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = gson.a(Boolean.class);
        this.booleanAdapter = booleanAdapter;
      }
      booleanAdapter.write(out, value.force_start());
      out.a("play_stream_mode");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.a(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.play_stream_mode());
      out.a("trans_seg_domain");
      if (value.trans_seg_domain() == null) {
        out.f();
      } else {
        s<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.a(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.trans_seg_domain());
      }
      out.a("push_url_turnp");
      if (value.push_url_turnp() == null) {
        out.f();
      } else {
        s<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.a(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.push_url_turnp());
      }
      out.a("cdn_play_url");
      if (value.cdn_play_url() == null) {
        out.f();
      } else {
        s<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.a(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.cdn_play_url());
      }
      out.a("leave_origin_behavior");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.a(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.leave_origin_behavior());
      out.a("targets_filter_mode");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.a(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.targets_filter_mode());
      out.a("scene_play_type");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.a(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.scene_play_type());
      out.a("room_ax_mode");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.a(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.room_ax_mode());
      out.a("self_ax_mode");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.a(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.self_ax_mode());
      out.a("recv_self_ve_ax_mode");
      intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.a(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(out, value.recv_self_ve_ax_mode());
      out.a("ax_modes");
      if (value.ax_modes() == null) {
        out.f();
      } else {
        s<List<UserAxMode>> listUserAxModeAdapter = this.listUserAxModeAdapter;
        if (listUserAxModeAdapter == null) {
          // This is keyed on List rather than ArrayList, because ax_modes is declared as a List.
          // It is a different cached adapter from the one used for the target lists.
          listUserAxModeAdapter = (s) gson.a(a.getParameterized(List.class,
                  UserAxMode.class));
          this.listUserAxModeAdapter = listUserAxModeAdapter;
        }
        listUserAxModeAdapter.write(out, value.ax_modes());
      }
      out.a("self_push_profile");
      if (value.self_push_profile() == null) {
        out.f();
      } else {
        s<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.a(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.self_push_profile());
      }
      out.a("room_push_profiles");
      if (value.room_push_profiles() == null) {
        out.f();
      } else {
        s<List<UserPushProfile>> listUserPushProfileAdapter = this.listUserPushProfileAdapter;
        if (listUserPushProfileAdapter == null) {
          listUserPushProfileAdapter = (s) gson
              .a(a.getParameterized(List.class,
                      UserPushProfile.class));
          this.listUserPushProfileAdapter = listUserPushProfileAdapter;
        }
        listUserPushProfileAdapter.write(out, value.room_push_profiles());
      }
      out.a("room_default_push_profile");
      if (value.room_default_push_profile() == null) {
        out.f();
      } else {
        s<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.a(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.room_default_push_profile());
      }
      out.a("play_ve_name");
      if (value.play_ve_name() == null) {
        out.f();
      } else {
        s<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.a(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.play_ve_name());
      }
      out.a("play_br_name");
      if (value.play_br_name() == null) {
        out.f();
      } else {
        s<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.a(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.play_br_name());
      }
      out.a("loopback");
      booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = gson.a(Boolean.class);
        this.booleanAdapter = booleanAdapter;
      }
      booleanAdapter.write(out, value.loopback());
      // Closes the object opened by out.d(). Every path after the null check reaches this point.
      out.e();
    }

    @Override
    @SuppressWarnings("unchecked")
    public LegacyCmdSpec read(final com.google.gson.stream.a in) throws IOException {
      // A top-level JSON null is consumed with in.j(), and the result is null rather than a spec
      // filled with defaults.
      if (in.f() == JsonToken.NULL) {
        in.j();
        return null;
      }
      in.c();
      // These defaults hold when a key is absent or its value is JSON null: 0 for ints, false for
      // booleans, null for everything else. For example, {"reason":3} gives reason 3, room_size 0,
      // loopback false and push_targets null.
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
      // Entries are handled in stream order. If a key appears twice, the later value overwrites
      // the earlier one.
      while (in.e()) {
        final String _name = in.g();
        // JSON null is skipped before the switch. This keeps the default, and it also stops a null
        // from an Integer or Boolean adapter from being unboxed into an int or boolean local,
        // which would throw NullPointerException.
        if (in.f() == JsonToken.NULL) {
          in.j();
          continue;
        }
        // Matching is exact and case-sensitive. "Room_size" would fall to the default branch and
        // leave room_size at 0.
        switch (_name) {
          case "room_size": {
            s<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.a(Integer.class);
              this.intAdapter = intAdapter;
            }
            room_size = intAdapter.read(in);
            continue;
          }
          case "reason": {
            s<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.a(Integer.class);
              this.intAdapter = intAdapter;
            }
            reason = intAdapter.read(in);
            continue;
          }
          case "push_mode": {
            s<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.a(Integer.class);
              this.intAdapter = intAdapter;
            }
            push_mode = intAdapter.read(in);
            continue;
          }
          case "push_targets": {
            s<ArrayList<CmdTargetSpec>> arrayListCmdTargetSpecAdapter = this.arrayListCmdTargetSpecAdapter;
            if (arrayListCmdTargetSpecAdapter == null) {
              arrayListCmdTargetSpecAdapter = (s) gson
                  .a(a.getParameterized(ArrayList.class,
                          CmdTargetSpec.class));
              this.arrayListCmdTargetSpecAdapter = arrayListCmdTargetSpecAdapter;
            }
            push_targets = arrayListCmdTargetSpecAdapter.read(in);
            continue;
          }
          case "push_config": {
            s<PushTargetConfigSpec> pushTargetConfigSpecAdapter = this.pushTargetConfigSpecAdapter;
            if (pushTargetConfigSpecAdapter == null) {
              pushTargetConfigSpecAdapter = gson.a(PushTargetConfigSpec.class);
              this.pushTargetConfigSpecAdapter = pushTargetConfigSpecAdapter;
            }
            push_config = pushTargetConfigSpecAdapter.read(in);
            continue;
          }
          case "play_mode": {
            s<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.a(Integer.class);
              this.intAdapter = intAdapter;
            }
            play_mode = intAdapter.read(in);
            continue;
          }
          case "play_targets": {
            s<ArrayList<CmdTargetSpec>> arrayListCmdTargetSpecAdapter = this.arrayListCmdTargetSpecAdapter;
            if (arrayListCmdTargetSpecAdapter == null) {
              arrayListCmdTargetSpecAdapter = (s) gson
                  .a(a.getParameterized(ArrayList.class,
                          CmdTargetSpec.class));
              this.arrayListCmdTargetSpecAdapter = arrayListCmdTargetSpecAdapter;
            }
            play_targets = arrayListCmdTargetSpecAdapter.read(in);
            continue;
          }
          case "force_start": {
            s<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = gson.a(Boolean.class);
              this.booleanAdapter = booleanAdapter;
            }
            force_start = booleanAdapter.read(in);
            continue;
          }
          case "play_stream_mode": {
            s<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.a(Integer.class);
              this.intAdapter = intAdapter;
            }
            play_stream_mode = intAdapter.read(in);
            continue;
          }
          case "trans_seg_domain": {
            s<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.a(String.class);
              this.stringAdapter = stringAdapter;
            }
            trans_seg_domain = stringAdapter.read(in);
            continue;
          }
          case "push_url_turnp": {
            s<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.a(String.class);
              this.stringAdapter = stringAdapter;
            }
            push_url_turnp = stringAdapter.read(in);
            continue;
          }
          case "cdn_play_url": {
            s<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.a(String.class);
              this.stringAdapter = stringAdapter;
            }
            cdn_play_url = stringAdapter.read(in);
            continue;
          }
          case "leave_origin_behavior": {
            s<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.a(Integer.class);
              this.intAdapter = intAdapter;
            }
            leave_origin_behavior = intAdapter.read(in);
            continue;
          }
          case "targets_filter_mode": {
            s<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.a(Integer.class);
              this.intAdapter = intAdapter;
            }
            targets_filter_mode = intAdapter.read(in);
            continue;
          }
          case "scene_play_type": {
            s<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.a(Integer.class);
              this.intAdapter = intAdapter;
            }
            scene_play_type = intAdapter.read(in);
            continue;
          }
          case "room_ax_mode": {
            s<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.a(Integer.class);
              this.intAdapter = intAdapter;
            }
            room_ax_mode = intAdapter.read(in);
            continue;
          }
          case "self_ax_mode": {
            s<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.a(Integer.class);
              this.intAdapter = intAdapter;
            }
            self_ax_mode = intAdapter.read(in);
            continue;
          }
          case "recv_self_ve_ax_mode": {
            s<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.a(Integer.class);
              this.intAdapter = intAdapter;
            }
            recv_self_ve_ax_mode = intAdapter.read(in);
            continue;
          }
          case "ax_modes": {
            s<List<UserAxMode>> listUserAxModeAdapter = this.listUserAxModeAdapter;
            if (listUserAxModeAdapter == null) {
              listUserAxModeAdapter = (s) gson
                  .a(a.getParameterized(List.class,
                          UserAxMode.class));
              this.listUserAxModeAdapter = listUserAxModeAdapter;
            }
            ax_modes = listUserAxModeAdapter.read(in);
            continue;
          }
          case "self_push_profile": {
            s<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.a(String.class);
              this.stringAdapter = stringAdapter;
            }
            self_push_profile = stringAdapter.read(in);
            continue;
          }
          case "room_push_profiles": {
            s<List<UserPushProfile>> listUserPushProfileAdapter = this.listUserPushProfileAdapter;
            if (listUserPushProfileAdapter == null) {
              listUserPushProfileAdapter = (s) gson
                  .a(a.getParameterized(List.class,
                          UserPushProfile.class));
              this.listUserPushProfileAdapter = listUserPushProfileAdapter;
            }
            room_push_profiles = listUserPushProfileAdapter.read(in);
            continue;
          }
          case "room_default_push_profile": {
            s<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.a(String.class);
              this.stringAdapter = stringAdapter;
            }
            room_default_push_profile = stringAdapter.read(in);
            continue;
          }
          case "play_ve_name": {
            s<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.a(String.class);
              this.stringAdapter = stringAdapter;
            }
            play_ve_name = stringAdapter.read(in);
            continue;
          }
          case "play_br_name": {
            s<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.a(String.class);
              this.stringAdapter = stringAdapter;
            }
            play_br_name = stringAdapter.read(in);
            continue;
          }
          case "loopback": {
            s<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = gson.a(Boolean.class);
              this.booleanAdapter = booleanAdapter;
            }
            loopback = booleanAdapter.read(in);
            continue;
          }
          // Unlisted keys go to in.n() and change no field. This is the last branch, so control
          // falls through to the next loop iteration.
          default: {
            in.n();
          }
        }
      }
      // Closes the object opened by in.c(), once in.e() reports no more entries.
      in.d();
      // The arguments are positional and must follow the constructor order exactly. Any field
      // never seen in the input arrives here as its default.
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
