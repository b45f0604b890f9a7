/*
 * Value type pairing a uid and an optional ve_name with an int ax_mode, plus a Gson TypeAdapter
 * for it. The JSON names are uid, ve_name and ax_mode, while write reads them through the
 * accessors uid(), veName() and axMode(). write always emits all three names, nulls included. read
 * fills the fields from members in any order and leaves 0 or null for anything missing. String and
 * Integer adapters are fetched from gson once and cached in volatile fields.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

final class AutoValue_UserAxMode extends $AutoValue_UserAxMode {

  AutoValue_UserAxMode(final String uid, @Nullable final String ve_name, final int ax_mode) {
    super(uid, ve_name, ax_mode);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<UserAxMode> {

    private final Gson gson;
    private volatile TypeAdapter<String> string_adapter;
    /**
     * volatile makes an adapter stored by one thread visible to others. A race only fetches the
     * same type twice.
     */
    private volatile TypeAdapter<Integer> int__adapter;

    public GsonTypeAdapter(final Gson gson) {
      this.gson = gson;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final UserAxMode object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("uid");
      if (object.uid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.uid());
      }
      // The JSON name keeps the underscore even though the accessor is veName(), and read matches
      // the same underscored name.
      jsonWriter.name("ve_name");
      if (object.veName() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.veName());
      }
      jsonWriter.name("ax_mode");
      // ax_mode is a primitive, so it is always written as a number and never as null.
      TypeAdapter<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
      }
      int__adapter.write(jsonWriter, object.axMode());
      jsonWriter.endObject();
    }

    @Override
    public UserAxMode read(final JsonReader jsonReader) throws IOException {
      // A JSON null in place of the object gives back null.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String uid = null;
      String ve_name = null;
      int ax_mode = 0;

      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // Skipping null members matters most for ax_mode, whose Integer result is unboxed into an
        // int. {"ax_mode":null} therefore leaves it at 0.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "uid":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.getAdapter(String.class);
              }
              uid = string_adapter.read(jsonReader);
              continue;
            }
          case "ve_name":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.getAdapter(String.class);
              }
              ve_name = string_adapter.read(jsonReader);
              continue;
            }
          case "ax_mode":
            {
              TypeAdapter<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
              }
              ax_mode = int__adapter.read(jsonReader);
              continue;
            }
          default:
            {
              // Any other name is ignored together with its whole value.
              jsonReader.skipValue();
            }
        }
      }
      jsonReader.endObject();
      // Absent members reach the constructor as null strings or as ax_mode 0.
      return new AutoValue_UserAxMode(uid, ve_name, ax_mode);
    }
  }
}
