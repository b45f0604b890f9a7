package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;

import javax.annotation.Nullable;

final class AutoValue_UserPushProfile extends $AutoValue_UserPushProfile {

  AutoValue_UserPushProfile(
      final String uid, @Nullable final String ve_name, @Nullable final String push_profile) {
    super(uid, ve_name, push_profile);
  }

  public static final class GsonTypeAdapter extends s<UserPushProfile> {

    private final e gson;
    /**
     * Shared by all three fields. It is filled on first use and kept, and volatile lets other
     * threads see the stored adapter.
     */
    private volatile s<String> string_adapter;

    public GsonTypeAdapter(final e gson) {
      this.gson = gson;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final c jsonWriter, final UserPushProfile object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      // Output order is uid, ve_name, push_profile. The JSON names use underscores, while the
      // accessors are veName() and pushProfile().
      jsonWriter.d();
      jsonWriter.a("uid");
      // Every field is null-checked, so the string adapter only gets non-null values.
      if (object.uid() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.uid());
      }
      jsonWriter.a("ve_name");
      if (object.veName() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.veName());
      }
      jsonWriter.a("push_profile");
      if (object.pushProfile() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.pushProfile());
      }
      jsonWriter.e();
    }

    @Override
    public UserPushProfile read(final a jsonReader) throws IOException {
      // JSON null for the whole object returns null.
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      String uid = null;
      String ve_name = null;
      String push_profile = null;

      while (jsonReader.e()) {
        final String _name = jsonReader.g();
        // A null value is skipped before the switch, which leaves that field null just as if it
        // were absent.
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
          continue;
        }
        switch (_name) {
          case "uid":
            {
              s<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.a(String.class);
              }
              uid = string_adapter.read(jsonReader);
              continue;
            }
          case "ve_name":
            {
              s<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.a(String.class);
              }
              ve_name = string_adapter.read(jsonReader);
              continue;
            }
          case "push_profile":
            {
              s<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.a(String.class);
              }
              push_profile = string_adapter.read(jsonReader);
              continue;
            }
          default:
            {
              // Other names are not stored.
              jsonReader.n();
            }
        }
      }
      jsonReader.d();
      // Names may arrive in any order; a repeated name keeps its last value.
      return new AutoValue_UserPushProfile(uid, ve_name, push_profile);
    }
  }
}
