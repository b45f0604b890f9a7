/*
 * Converts SplitInfoSpec values to and from JSON objects with the keys old_primary_sroom and
 * split, where split is an array of MergeInfoSpec objects. Writing emits both keys in that order,
 * with explicit nulls. Reading accepts them in any order, skips nulls and unknown keys, and builds
 * the value once the object closes. Each nested adapter is fetched from Gson on first use and
 * cached in a volatile field.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

final class AutoValue_SplitInfoSpec extends $AutoValue_SplitInfoSpec {

  AutoValue_SplitInfoSpec(
      final String old_primary_sroom,
      final ArrayList<MergeInfoSpec> split) {
    super(old_primary_sroom, split);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<SplitInfoSpec> {
    private final Gson gson;
    private volatile TypeAdapter<String> stringAdapter;
    /**
     * This is keyed by the concrete ArrayList type, so Gson builds an ArrayList when reading,
     * which matches the constructor parameter. Each element goes through whatever adapter Gson has
     * for MergeInfoSpec.
     */
    private volatile TypeAdapter<ArrayList<MergeInfoSpec>> mergeInfoSpecArrayListAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter jsonWriter, SplitInfoSpec object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("old_primary_sroom");
      if (object.old_primary_sroom() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
        if (stringTypeAdapter == null) {
          this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
        }
        stringTypeAdapter.write(jsonWriter, object.old_primary_sroom());
      }
      jsonWriter.name("split");
      if (object.split() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<ArrayList<MergeInfoSpec>> mergeInfoSpecArrayListTypeAdapter = this.mergeInfoSpecArrayListAdapter;
        if (mergeInfoSpecArrayListTypeAdapter == null) {
          // getParameterized returns an untyped token, so this cast is unchecked; the method's
          // warning suppression covers it.
          this.mergeInfoSpecArrayListAdapter = mergeInfoSpecArrayListTypeAdapter = (TypeAdapter<ArrayList<MergeInfoSpec>>) this.gson.getAdapter(com.google.gson.reflect.TypeToken.getParameterized(ArrayList.class, MergeInfoSpec.class));
        }
        mergeInfoSpecArrayListTypeAdapter.write(jsonWriter, object.split());
      }
      jsonWriter.endObject();
    }

    @Override
    @SuppressWarnings("unchecked")
    public SplitInfoSpec read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null reads back as a null SplitInfoSpec rather than an empty one.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String old_primary_sroom = null;
      ArrayList<MergeInfoSpec> split = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A member sent as null leaves its local at null, the same as if the key were absent.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "old_primary_sroom": {
            TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
            if (stringTypeAdapter == null) {
              this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
            }
            old_primary_sroom = stringTypeAdapter.read(jsonReader);
            break;
          }
          case "split": {
            TypeAdapter<ArrayList<MergeInfoSpec>> mergeInfoSpecArrayListTypeAdapter = this.mergeInfoSpecArrayListAdapter;
            if (mergeInfoSpecArrayListTypeAdapter == null) {
              this.mergeInfoSpecArrayListAdapter = mergeInfoSpecArrayListTypeAdapter = (TypeAdapter<ArrayList<MergeInfoSpec>>) this.gson.getAdapter(com.google.gson.reflect.TypeToken.getParameterized(ArrayList.class, MergeInfoSpec.class));
            }
            split = mergeInfoSpecArrayListTypeAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are skipped along with their value. If split or old_primary_sroom appears
          // twice, the last one wins.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_SplitInfoSpec(old_primary_sroom, split);
    }
  }
}
