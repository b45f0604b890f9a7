/*
 * Converts MergeInfoSpec values to and from JSON objects with two keys: primary_sroom, a String,
 * and srooms, an ArrayList of Strings. AutoValue_MergeInfoSpec is the concrete type that read
 * builds. GsonTypeAdapter caches the String and list adapters it gets from its Gson instance on
 * first use and shares them between write and read. read takes keys in any order, leaves an absent
 * or null key as null, and calls the constructor once the object closes.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

import javax.annotation.Nullable;

final class AutoValue_MergeInfoSpec extends $AutoValue_MergeInfoSpec {
  AutoValue_MergeInfoSpec(
      final String primary_sroom,
      @Nullable final ArrayList<String> srooms) {
    super(primary_sroom, srooms);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<MergeInfoSpec> {
    private final Gson gson;
    private volatile TypeAdapter<String> stringAdapter;
    private volatile TypeAdapter<ArrayList<String>> arrayListStringAdapter;

    public GsonTypeAdapter(final Gson gson) {
      this.gson = gson;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(final JsonWriter out, final MergeInfoSpec value) throws IOException {
      if (value == null) {
        out.nullValue();
        return;
      }
      out.beginObject();
      out.name("primary_sroom");
      // primary_sroom is null-checked here just like srooms. A null value writes the key followed
      // by out.nullValue().
      if (value.primary_sroom() == null) {
        out.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(out, value.primary_sroom());
      }
      out.name("srooms");
      if (value.srooms() == null) {
        out.nullValue();
      } else {
        TypeAdapter<ArrayList<String>> arrayListStringAdapter = this.arrayListStringAdapter;
        if (arrayListStringAdapter == null) {
          // The raw cast turns the TypeAdapter<?> returned for the parameterized token into the
          // ArrayList<String> type the field holds.
          arrayListStringAdapter = (TypeAdapter) gson.getAdapter(TypeToken.getParameterized(ArrayList.class, String.class));
          this.arrayListStringAdapter = arrayListStringAdapter;
        }
        arrayListStringAdapter.write(out, value.srooms());
      }
      out.endObject();
    }

    @Override
    @SuppressWarnings("unchecked")
    public MergeInfoSpec read(final com.google.gson.stream.JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      in.beginObject();
      String primary_sroom = null;
      ArrayList<String> srooms = null;
      // Duplicate keys overwrite earlier ones. For example, {"srooms":["a"],"srooms":["b","c"]}
      // yields the list ["b","c"]. A null value is consumed before matching and leaves the local
      // null.
      while (in.hasNext()) {
        final String _name = in.nextName();
        if (in.peek() == JsonToken.NULL) {
          in.nextNull();
          continue;
        }
        switch (_name) {
          case "primary_sroom": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            primary_sroom = stringAdapter.read(in);
            continue;
          }
          case "srooms": {
            TypeAdapter<ArrayList<String>> arrayListStringAdapter = this.arrayListStringAdapter;
            if (arrayListStringAdapter == null) {
              arrayListStringAdapter = (TypeAdapter) gson.getAdapter(TypeToken.getParameterized(ArrayList.class, String.class));
              this.arrayListStringAdapter = arrayListStringAdapter;
            }
            srooms = arrayListStringAdapter.read(in);
            continue;
          }
          // Unlisted keys go to in.skipValue() and change neither field.
          default: {
            in.skipValue();
          }
        }
      }
      in.endObject();
      // An empty object {} reaches this call with both primary_sroom and srooms null.
      return new AutoValue_MergeInfoSpec(primary_sroom, srooms);
    }
  }
}
