package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Holds uid, ve_name and ax_mode. The JSON names ve_name and ax_mode are read from veName() and
 * axMode() when writing.
 */
final class AutoValue_UserAxMode extends $AutoValue_UserAxMode {

  AutoValue_UserAxMode(final String uid, @Nullable final String ve_name, final int ax_mode) {
    super(uid, ve_name, ax_mode);
  }

  public static final class GsonTypeAdapter extends s<UserAxMode> {

    private final e gson;
    /**
     * One string adapter is shared by uid and ve_name and cached on first use, like the Integer
     * one.
     */
    private volatile s<String> string_adapter;
    private volatile s<Integer> int__adapter;

    public GsonTypeAdapter(final e gson) {
      this.gson = gson;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final c jsonWriter, final UserAxMode object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      // Output order is uid, ve_name, ax_mode. ax_mode is a primitive, so it is always written, 0
      // included.
      jsonWriter.d();
      jsonWriter.a("uid");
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
      jsonWriter.a("ax_mode");
      s<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.a(Integer.class);
      }
      int__adapter.write(jsonWriter, object.axMode());
      jsonWriter.e();
    }

    @Override
    public UserAxMode read(final a jsonReader) throws IOException {
      // A JSON null in place of the object returns null.
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      String uid = null;
      String ve_name = null;
      // Stays 0 when ax_mode is missing or JSON null, so a 0 here cannot be told apart from an
      // absent value.
      int ax_mode = 0;

      while (jsonReader.e()) {
        final String _name = jsonReader.g();
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
          continue;
        }
        // The order of names in the input does not matter; a repeated name keeps the last value.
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
          case "ax_mode":
            {
              s<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                this.int__adapter = int__adapter = gson.a(Integer.class);
              }
              ax_mode = int__adapter.read(jsonReader);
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
      return new AutoValue_UserAxMode(uid, ve_name, ax_mode);
    }
  }
}
